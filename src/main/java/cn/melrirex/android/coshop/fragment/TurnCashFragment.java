/*
 * Lets the user whose id is stored in preferences withdraw part of their balance. init shows zero
 * placeholders, reads that id and asks for the user's details with key 0. The callback's key 0
 * branch stores the balance and total earnings and writes them into the two labels. The withdraw
 * button checks the entered amount against that stored balance before sending a key 1 request. The
 * key 1 reply shows the server's message and fetches the figures again under key 0, so the same
 * branch refreshes the labels.
 */
package cn.melrirex.android.coshop.fragment;

import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.MsgEntity;
import cn.melrirex.android.coshop.entity.PersonalMsgEntity;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;

import com.alibaba.fastjson.JSON;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.listener.OnClick;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;

import java.util.LinkedHashMap;

/**
 * 描述 :提现页面
 **/
@InLayer(R.layout.fragment_turn_cash)
public class TurnCashFragment extends BaseFragment {
    @InAll
    Views views;

    private String turnCashNum;//提现额度
    private String userId;
    private PersonalMsgEntity personalMsgEntity;//个人信息回调实体类
    /**
     * Set only by a key 0 reply, and while it is null the withdraw button refuses with a no-income
     * toast. It is parsed with Integer.parseInt, so it has to be a whole-number string.
     */
    private String balance = null;//提现余额
    private String allMoney=null;//总收益

    @Init
    void init() {
        // Zero placeholders stay visible until the first key 0 reply, and remain if that reply is
        // the literal null.
        views.my_integral.setText(Html.fromHtml("余额:<font color='#FF4081'>0</font>"));
        views.my_allMoney.setText(Html.fromHtml("我的收益:<font color='#FF4081'>0</font>"));
        // The id is read from preferences with an empty default and is sent with both the details
        // and the withdrawal request.
        userId = SPUtils.get(mActivity, "coshop__register_return_id", "").toString();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userId", userId);
        MyNetUtils.takeParmToNet(0, Conf.GET_USER_INFO, params, back);
        showLoadingDialog();
    }

    @InListener(ids = {R.id.turn_cash_btn, R.id.shut_down}, listeners = {OnClick.class})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.shut_down:// 返回
                mActivity.onBackPressed();
                break;
            case R.id.turn_cash_btn://提现
                turnCashNum = views.input_turn_cash_num.getText().toString();
                if (!turnCashNum.isEmpty()) {
                    // Integer.parseInt needs a whole number within int range, e.g. "30"; text such
                    // as "12.5" makes it throw NumberFormatException.
                    int num = Integer.parseInt(turnCashNum);
                    if (balance != null) {
                        int balanceInt = Integer.parseInt(balance);
                        // Example: with balance "50", an input of 30 is sent, while 60 and 0 both
                        // get the amount-too-large toast.
                        if ((num <= balanceInt) & (num != 0)) {
                            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                            params.put("userId", userId);
                            params.put("txJe", turnCashNum);
                            MyNetUtils.takeParmToNet(1, Conf.ADD_TX_RECORD, params, back);
                            showLoadingDialog();
                        } else {
                            T.showShort(mActivity, "提现额度过大");
                        }
                    } else {
                        T.showShort(mActivity, "您还没有收益");
                    }

                } else {
                    T.showShort(mActivity, "提现额度不能为空");
                }
                break;
        }
    }

    static class Views {
        EditText input_turn_cash_num;
        TextView my_integral;
        TextView my_allMoney;
    }

    AjaxCallBack back = new AjaxCallBack() {

        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity arg0) {
            dismissLoadingDialog();
            switch (arg0.getStatus()) {
                case 0:
                    String result = arg0.getContentAsString().trim();
                    switch (arg0.getKey()) {
                        // The same branch serves the first details request and the refresh after a
                        // withdrawal, so both replies are parsed as PersonalMsgEntity.
                        case 0://获取当前余额
                            if (result != null && !"null".equals(result)) {
                                personalMsgEntity = JSON.parseObject(result, PersonalMsgEntity.class);
                                // The balance shown and checked against is incomeAll, while
                                // allMoney only feeds the earnings label.
                                balance = personalMsgEntity.getIncomeAll();
                                allMoney=personalMsgEntity.getAllMoney();
                                if (balance != null) {
                                    views.my_integral.setText(Html.fromHtml("余额:<font color='#FF4081'>" + String.valueOf(balance) + "</font>"));
                                } else {
                                    views.my_integral.setText(Html.fromHtml("余额:<font color='#FF4081'>0</font>"));
                                }
                                if (allMoney != null) {
                                    views.my_allMoney.setText(Html.fromHtml("我的收益:<font color='#FF4081'>" + String.valueOf(allMoney) + "</font>"));
                                } else {
                                    views.my_allMoney.setText(Html.fromHtml("我的收益:<font color='#FF4081'>0</font>"));
                                }
                            } else {
                                T.showShort(mActivity, "没有更多数据了");
                            }
                            break;
                        case 1://提现
                            if (result != null && !"null".equals(result)) {
                                MsgEntity msg = JSON.parseObject(result, MsgEntity.class);
                                T.showShort(mActivity, msg.getMsg());
                                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                                params.put("userId", userId);
                                // Re-requests with key 0 so the labels and the stored balance
                                // follow the withdrawal. This call goes to Conf.USER_INTEGRAL, not
                                // the GET_USER_INFO used by init.
                                MyNetUtils.takeParmToNet(0, Conf.USER_INTEGRAL, params, back);
                                showLoadingDialog();
                            } else {
                                T.showShort(mActivity, "没有更多数据了");
                            }
                            break;
                    }
                    break;
                case 1:
                    // A network failure leaves balance and the labels as they were.
                    T.showShort(mActivity, "访问网络异常");
                    break;
            }
        }
    };
}
