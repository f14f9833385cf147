/*
 * Logs a user in with a phone number and password; on success it stores the returned account
 * fields in shared preferences and leaves the screen. init can submit saved credentials
 * automatically, and the log-in button validates both fields first. The register link sends a
 * MainEntity carrying the injected registerFragment over TinyBus. Every reply lands in back, which
 * treats a body containing "input" as a rejected log-in and otherwise parses a
 * RegisterReturnEntity.
 */
package cn.melrirex.android.coshop.fragment;

import android.view.View;
import android.widget.EditText;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.RegisterReturnEntity;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.RegisterUtils;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;

import com.alibaba.fastjson.JSON;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InBean;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.listener.OnClick;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;
import com.loonandroid.pc.tinybus.TinyBus;

import java.util.LinkedHashMap;

/**
 * 登录页
 *
 */
@InLayer(R.layout.fragment_logon)
public class LogonFragment extends BaseFragment {
    /** Kept under "coshop_password" after a log-in, in place of the password, for the screens that check it there. */
    public static final String LOGGED_IN = "logged in";

    /**
     * Injected instance that is handed over TinyBus to whatever shows the register screen.
     */
    @InBean
    private RegisterFragment registerFragment;

    @InAll
    Views views;
    static class Views {
        private EditText input_useraName;
        private EditText input_password;
    }


    @Init
    public void init()
    {
        String phoneNum = SPUtils.get(mActivity,"coshop_phone","").toString();
        String password = SPUtils.get(mActivity,"coshop_password","").toString();

        // Only a password kept by an earlier version can log in again; a log-in replaces it with LOGGED_IN.
        if (!"".equals(phoneNum) && !"".equals(password) && !LOGGED_IN.equals(password)){
            // The fields are filled before the request because the success branch reads the phone
            // number back from them.
            views.input_password.setText(password);
            views.input_useraName.setText(phoneNum);
            // This automatic request skips the format checks that click applies.
            getData(phoneNum,password);
        }

    }

    /**
     * Both are re-read from the input fields on every click and again in the success branch.
     */
    private String inputPassword;
    private String inputUserName;
    @InListener(
            ids = {R.id.register_immediate, R.id.shut_down, R.id.logon_btn},
            listeners = OnClick.class)
    private void click(View view) {
        // Read before the switch, so every button reads them even though only logon_btn uses them.
        inputPassword = views.input_password.getText().toString().trim();
        inputUserName = views.input_useraName.getText().toString().trim();

        switch (view.getId()) {
            case R.id.shut_down:
                mActivity.onBackPressed();
                break;

            case R.id.register_immediate:
                MainEntity mainEntity = new MainEntity();
                // The register screen is opened by whoever listens for MainEntity on TinyBus, not
                // by this fragment.
                mainEntity.setFragment(registerFragment);
                TinyBus.send(mainEntity);
                break;

            case R.id.logon_btn://登录
                // The phone number is checked before the password, so only the first failing check
                // shows a toast.
                if (!RegisterUtils.isMobileNO(inputUserName)) {
                    T.showShort(mActivity, "请检查手机号");
                    return;
                }

                if (!RegisterUtils.ispassword(inputPassword)) {
                    T.showShort(mActivity, "密码为6到20位字母数字下划线");
                    return;
                }
                showLoadingDialog();
                getData(inputUserName, inputPassword);
                break;
            default :
                break;
        }
    }

    private void getData(String inputUserName,String inputPassword){
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("username", inputUserName);
        params.put("password", inputPassword);

        // Key 0 lines up with the only branch in back.
        MyNetUtils.takeParmToNet(0, Conf.LOGIN, params, back);
        showLoadingDialog();
    }

    AjaxCallBack back = new AjaxCallBack() {
        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity entity) {
            dismissLoadingDialog();
            switch (entity.getStatus()) {
                case 0: {
                    String result = entity.getContentAsString()
                            .trim();

                    switch (entity.getKey()) {
                        case 0: {

                            // Here only "null" counts as an empty reply; "[]" falls through to the
                            // checks below.
                            if (result != null && !"null".equals(result)) {

                                // A reply mentioning "input" is taken as a rejected log-in; any
                                // other text is parsed as the account.
                                if (!result.contains("input")){

                                    // Read from the fields rather than from the request's
                                    // arguments, so an automatic log-in stores what init put into
                                    // them.
                                    inputPassword = views.input_password.getText().toString().trim();
                                    inputUserName = views.input_useraName.getText().toString().trim();
                                    SPUtils.put(mActivity, "coshop_phone", inputUserName);
                                    // With this marker stored, init's check skips the automatic
                                    // log-in on the next start.
                                    SPUtils.put(mActivity, "coshop_password", LOGGED_IN);

                                    RegisterReturnEntity registerReturnEntity = JSON.parseObject(result , RegisterReturnEntity.class);
                                    String id = registerReturnEntity.getId();
                                    String loginId = registerReturnEntity.getLoginId();
                                    String name = registerReturnEntity.getName();
                                    String id_card = registerReturnEntity.getIdCard();
                                    String regionId = registerReturnEntity.getRegionId();
                                    String regionName = registerReturnEntity.getRegionName();

                                    //保存返回的数据，然后退出登录页
                                    SPUtils.put(mActivity, "coshop__register_return_id", id);
                                    SPUtils.put(mActivity, "coshop__register_return_loginId", loginId);
                                    // loginId is stored a second time, as the user's phone.
                                    SPUtils.put(mActivity, "coshop__user_phone",loginId);
                                    // Both are written when either one is present, so the other
                                    // can be written even when it is null.
                                    if (name != null || id_card != null){
                                        SPUtils.put(mActivity, "coshop__person_name", name);
                                        SPUtils.put(mActivity, "coshop_person_id_card", id_card);
                                    }
                                    // The region is kept only when id and name are both present
                                    // and neither is the text "null"; otherwise any region stored
                                    // before stays as it was.
                                    if (regionId != null && !"null".equals(regionId) && regionName != null && !"null".equals(regionName)){
                                        SPUtils.put(mActivity, "coshop__region_id", regionId);
                                        SPUtils.put(mActivity, "coshop__region_name", regionName);
                                    }
                                    SPUtils.put(mActivity, "coshop__register_return_id", id);
                                    SPUtils.put(mActivity, "coshop__register_return_loginId", loginId);
                                    // Leaves through the activity's back handling once everything
                                    // is saved.
                                    mActivity.onBackPressed();
                                } else {
                                    T.showShort(mActivity, "请检查用户名密码");
                                }

                            } else {
                                T.showShort(mActivity, "操作失败，请稍后再试");
                            }
                        }
                        break;
                    }
                }
                break;
                case 1: {
                    // Nothing is stored when the request fails.
                    T.showShort(mActivity, "访问网络异常");
                    break;
                }
            }
        }
    };
}
