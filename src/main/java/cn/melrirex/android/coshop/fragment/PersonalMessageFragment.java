/*
 * Shows the signed-in user's profile (name, ID card number, phone, bank name and bank card number)
 * and lets the user edit and save it. On init it reads the stored user id and phone from SPUtils,
 * then either requests the profile from the server or redraws one it already holds. Every reply
 * arrives in the single callback `back`, which branches on the request key: 0 is the save, 1 is
 * the profile fetch, 2 is the bank list for the picker and 3 is the bank list used to find the
 * saved bank's id. The bankId field links the picker and that lookup to the save, and a save is
 * refused until bankId is set. The edit and cancel buttons switch the fields between read-only and
 * editable through setET and swap which buttons are visible.
 */
package cn.melrirex.android.coshop.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.BankEntity;
import cn.melrirex.android.coshop.entity.PersonalMsgEntity;
import cn.melrirex.android.coshop.entity.ResultEntity;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.RegisterUtils;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.OptionsPickerView;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@InLayer(R.layout.fragment_personal_message)
public class PersonalMessageFragment extends BaseFragment {

    @InAll
    Views views;

    /**
     * Registered user id from preferences. An empty string means there is none, and getUserInfo
     * then sends nothing.
     */
    private String id;

    /**
     * Stays null until a key 1 reply parses. init uses the null to choose between fetching and
     * redrawing, and the key 3 branch reads the saved bank name from it.
     */
    private PersonalMsgEntity personalMsgEntity = null;
    /**
     * Bank list from the last key 2 reply. Its order matches optionsItems, so a picker index
     * selects the matching id here.
     */
    private ArrayList<BankEntity> bankEntities = null;
    private OptionsPickerView optionsPickerView;
    private ArrayList<String> optionsItems = null;
    /**
     * Id of the chosen bank, kept as a string. The picker or the key 3 lookup sets it, and the
     * confirm handler will not send a save while it is null or empty.
     */
    private String bankId;
    private String id_card;
    private String name;
    private String bank_card_input;
    /**
     * name is set on each confirm click and read again in the key 0 reply to store the saved name.
     */
    private String userPhone;

    @Init
    private void init() {
        id = SPUtils.get(mActivity, "coshop__register_return_id", "").toString();
        views.edit.setVisibility(View.GONE);
        views.cancle_edit.setVisibility(View.GONE);
        views.uer_message_confirm.setVisibility(View.GONE);
        // setET never lists this field, so the phone stays non-editable in edit mode too.
        views.userNameContext.setFocusable(false);//设置为无焦点
        userPhone = SPUtils.get(mActivity, "coshop_phone", "").toString();
        // The stored phone is shown at first. showPersonalMsg replaces it with loginId once a
        // profile arrives.
        views.userNameContext.setText(userPhone);
        // If the profile is already held, for example when the fragment is shown again, it is
        // redrawn without a new request.
        if (null == personalMsgEntity) {
            getUserInfo();
        } else {
            showPersonalMsg();
        }
    }

    /**
     * 展示个人信息
     */
    public void showPersonalMsg() {
        // Each field is written only when its value is non-null. A missing value leaves whatever
        // text the widget already shows.
        if (null != personalMsgEntity.getName()) {
            //姓名
            views.name_input.setText(personalMsgEntity.getName());
        }
        if (null != personalMsgEntity.getIdCard()) {
            //身份证号
            views.id_card_input.setText(personalMsgEntity.getIdCard());
        }
        if (null != personalMsgEntity.getLoginId()) {
            // 手机号
            views.userNameContext.setText(personalMsgEntity.getLoginId());
        }
        if (null != personalMsgEntity.getYhmc()) {
            //银行名称
            views.bank_input.setText(personalMsgEntity.getYhmc());
        }
        if (null != personalMsgEntity.getYhkh()) {
            //银行卡号
            views.bank_card_input.setText(personalMsgEntity.getYhkh());
        }
    }

    /**
     * Sets both focus flags on the four editable fields. Turning focusable back on does not
     * restore focus in touch mode, so both calls are needed for the fields to become editable
     * again.
     */
    public void setET(boolean b) {
        views.name_input.setFocusable(b);
        views.id_card_input.setFocusable(b);
        views.bank_input.setFocusable(b);
        views.bank_card_input.setFocusable(b);
        views.name_input.setFocusableInTouchMode(b);
        views.id_card_input.setFocusableInTouchMode(b);
        views.bank_input.setFocusableInTouchMode(b);
        views.bank_card_input.setFocusableInTouchMode(b);
    }


    /**
     * Sends request key 1. When id is empty it returns with no request and no dialog.
     */
    public void getUserInfo() {
        if (!"".equals(id)) {
            showLoadingDialog();
            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("userId", id);
            MyNetUtils.takeParmToNet(1, Conf.GET_USER_INFO, params, back);
        }
    }

    /**
     * One handler for close, confirm, bank choice, edit and cancel.
     */
    @InListener(ids = {R.id.shut_down,
            R.id.uer_message_confirm, R.id.bank_input, R.id.edit, R.id.cancle_edit},
            listeners = {
            com.loonandroid.pc.listener.OnClick.class})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shut_down:
                mActivity.onBackPressed();
                break;
            case R.id.uer_message_confirm:
                name = views.name_input.getText().toString();
                id_card = views.id_card_input.getText().toString();
                bank_card_input = views.bank_card_input.getText().toString();
                // If IDCardValidate throws, isIdCard stays empty, so the "ok" check below fails.
                String isIdCard = "";
                try {
                    RegisterUtils registerUtils = new RegisterUtils();
                    isIdCard = registerUtils.IDCardValidate(id_card);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The checks run in order: name present, card length 16 to 19, ID card result
                // "ok", bank chosen. The first check that fails shows its toast and stops. For
                // example, a 15-digit card number gets the card toast even when the ID card is
                // valid.
                if (!"".equals(name) && name.length() != 0) {
                    if (bank_card_input.length() >= 16 && bank_card_input.length() <= 19) {
                        if ("ok".equals(isIdCard)) {
                            if (bankId != null && !"".equals(bankId)) {
                                LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                                params.put("id", id);
                                params.put("idCard", id_card);
                                params.put("name", name);
                                params.put("userBankSort", bankId);
                                params.put("yhkh", bank_card_input);
                                // Key 0 update. The bank is sent as its id under userBankSort, not
                                // as its name.
                                MyNetUtils.takeParmToNet(0, Conf.APPUSER_USER_UPDATE, params, back);
                                showLoadingDialog();
                            } else {
                                T.show(mActivity, "请选择银行", 1000);
                            }
                        } else {
                            // The validator's returned text is shown as the error message.
                            T.show(mActivity, isIdCard, 1000);
                        }
                    } else {
                        T.show(mActivity, "检测银行卡号", 1000);
                    }
                } else {
                    T.show(mActivity, "姓名不能为空", 1000);
                }
                break;
            // The bank list is fetched again on every tap, and the picker is built only when the
            // key 2 reply arrives.
            case R.id.bank_input:
                LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                params.put("type", "3");
                MyNetUtils.takeParmToNet(2, Conf.BANK_SORT, params, back);
                showLoadingDialog();
                break;
            case R.id.edit:
                setET(true);
                views.uer_message_confirm.setVisibility(View.VISIBLE);
                views.edit.setVisibility(View.GONE);
                views.cancle_edit.setVisibility(View.VISIBLE);
                break;
            case R.id.cancle_edit:
                setET(false);
                views.uer_message_confirm.setVisibility(View.GONE);
                views.cancle_edit.setVisibility(View.GONE);
                views.edit.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shared reply handler for every request this fragment sends, routed by the key passed to
     * takeParmToNet.
     */
    AjaxCallBack back = new AjaxCallBack() {
        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity responseEntity) {
            // The loading dialog is dismissed first on every reply. A key 1 reply may then open
            // another one for the key 3 request.
            dismissLoadingDialog();
            // Status 0 is handled by key, status 1 shows a failure toast, and any other status
            // does nothing.
            switch (responseEntity.getStatus()) {
                case 0:
                    String result = responseEntity.getContentAsString();
                    switch (responseEntity.getKey()) {
                        case 0://请求修改的信息
                            ResultEntity resultEntity = JSON.parseObject(result,
                                    ResultEntity.class);
                            if (resultEntity.isResult()) {
                                // Stores the name captured at the last confirm click, then leaves
                                // the screen.
                                SPUtils.put(mActivity,"coshop_person_name",name);// 在个人信息这里拿到名字，
                                mActivity.onBackPressed();
                            } else {
                                T.showShort(mActivity, "操作失败");
                            }
                            break;
                        case 1://请求获取个人信息
                            L.e(TAG + "------>>" + result);
                            // If parsing gives null, only the confirm button is shown below.
                            personalMsgEntity = JSON.parseObject(result, PersonalMsgEntity.class);
                            if (null != personalMsgEntity) {
                                showPersonalMsg();
                                if (null != personalMsgEntity.getYhmc()) {
                                    // The saved bank comes by name only; its id, which the save sends, is looked up in the bank list.
                                    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                                    params.put("type", "3");
                                    MyNetUtils.takeParmToNet(3, Conf.BANK_SORT, params, back);
                                    showLoadingDialog();
                                }
                                views.edit.setVisibility(View.VISIBLE);
                                // If any of name, loginId, card number or bank name is missing,
                                // the form opens for editing right away. The ID card is not part
                                // of this check.
                                if (personalMsgEntity.getName() == null || personalMsgEntity.getLoginId() == null || personalMsgEntity.getYhkh() == null || personalMsgEntity.getYhmc() == null) {
                                    views.uer_message_confirm.setVisibility(View.VISIBLE);
                                    setET(true);
                                } else {
                                    setET(false);
                                    views.uer_message_confirm.setVisibility(View.GONE);
                                }
                            } else {
                                views.uer_message_confirm.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2://银行
                            L.e(result + "-----<<" + TAG);
                            // Replaces the stored list and rebuilds the picker from it.
                            bankEntities = JSON.parseObject(result,
                                    new TypeReference<ArrayList<BankEntity>>() {
                                    });
                            showBank();
                            break;
                        case 3://已存银行的id
                            // Compares each bank's name with the saved bank name. With duplicate
                            // names, the last match sets bankId. With no match, bankId keeps its
                            // previous value.
                            for (BankEntity bank : JSON.parseObject(result, new TypeReference<ArrayList<BankEntity>>() {
                            })) {
                                if (bank.getName().equals(personalMsgEntity.getYhmc())) {
                                    bankId = String.valueOf(bank.getId());
                                }
                            }
                            break;
                    }
                    break;
                case 1:
                    T.show(mActivity, "获取信息失败！", 1000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示银行列表
     */
    public void showBank() {
        // A new picker and item list are built for each key 2 reply.
        optionsPickerView = new OptionsPickerView<String>(getActivity());
        optionsItems = new ArrayList<String>();
        for (BankEntity bank : bankEntities) {
            optionsItems.add(bank.getName());
        }
        optionsPickerView.setPicker(optionsItems);
        optionsPickerView.setCyclic(false);
        optionsPickerView.setSelectOptions(1, 1, 1);
        // 监听确定选择按钮
        optionsPickerView.setOnoptionsSelectListener(
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3) {
                        // options1 indexes both lists. They line up because optionsItems was
                        // filled from bankEntities in the same order.
                        String tx = optionsItems.get(options1);
                        bankId = String.valueOf(bankEntities.get(options1).getId());
                        views.bank_input.setText(tx);
                    }
                });
        optionsPickerView.show();
    }


    /**
     * Field names match the widget ids used in the click listener.
     */
    static class Views {
        EditText name_input;
        EditText userNameContext;
        EditText id_card_input;
        TextView bank_input;
        EditText bank_card_input;
        TextView uer_message_confirm;
        TextView edit;
        TextView cancle_edit;
    }
}
