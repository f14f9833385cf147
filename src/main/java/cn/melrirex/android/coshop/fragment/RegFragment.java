/*
 * Runs the first registration step without an SMS code. It checks the phone and password formats
 * locally, then asks the server with request key 0 whether the phone is already registered. If it
 * is not, the phone and password are stored under temporary preference keys and
 * AreaSelectorActivity is opened. Otherwise the user is told the number is taken.
 */
package cn.melrirex.android.coshop.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.AreaSelectorActivity;
import cn.melrirex.android.coshop.application.App;
import cn.melrirex.android.coshop.entity.ResultEntity;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.RegisterUtils;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;

import com.alibaba.fastjson.JSON;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;

import java.util.LinkedHashMap;

@InLayer(R.layout.fragment_reg)
public class RegFragment extends BaseFragment {

    /**
     * Last values read from the inputs. The callback reads the inputs again before saving.
     */
    private String phone = "";
    private String password = "";

    @InAll
    Views views;

    @Init
    public void init() {

    }

    @InListener(ids = {R.id.go_logon, R.id.shut_down,
            R.id.register_btn}, listeners = {com.loonandroid.pc.listener.OnClick.class})
    private void click(View view) {
        switch (view.getId()) {
            // Both the login link and the close button just go back.
            case R.id.go_logon:
            case R.id.shut_down:
                mActivity.onBackPressed();
                break;
            case R.id.register_btn:
                phone = views.input_useraName.getText().toString();
                password = views.input_password.getText().toString();
                // The phone is checked before the password, so a bad phone hides any password
                // error. The third branch repeats both checks, so it runs whenever both pass.
                if (!RegisterUtils.isMobileNO(phone)) {
                    T.showShort(mActivity, "检测手机号");
                } else if (!RegisterUtils.ispassword(password)) {
                    T.showShort(mActivity, "密码为5到20位字母数字下划线");
                } else if (RegisterUtils.isMobileNO(phone) && RegisterUtils.ispassword(password)) {
                    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                    params.put("phone", phone);
                    MyNetUtils.takeParmToNet(0, Conf.VALIDATE_PHONE, params, back);
                }
                break;
        }
    }

    AjaxCallBack back = new AjaxCallBack() {
        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity responseEntity) {
            dismissLoadingDialog();
            switch (responseEntity.getStatus()) {
                case 0:
                    // The reply is trimmed before parsing.
                    String result = responseEntity.getContentAsString().trim();
                    switch (responseEntity.getKey()) {
                        case 0:
                            ResultEntity resultEntity = JSON.parseObject(result,
                                    ResultEntity.class);
                            // A false result, meaning not registered, is the case that moves on to
                            // the next step.
                            if (!resultEntity.isResult()) {
                                // The fields are read again when the reply arrives, so any edits
                                // made while waiting are the values saved.
                                phone = views.input_useraName.getText().toString();
                                password = views.input_password.getText().toString();
                                SPUtils.put(mActivity, "coshop_temp_phone", phone);
                                SPUtils.put(mActivity, "coshop_temp_password", password);
                                startActivity(new Intent(mActivity, AreaSelectorActivity.class));
                            } else {
                                T.showShort(mActivity, "此手机号已经注册");
                            }
                            break;
                    }

                    break;
                case 1:
                    // This toast uses the application context instead of mActivity.
                    T.show(App.app, "访问服务器发生错误", 1000);
                    break;
                default:
                    break;
            }
        }
    };

    static class Views {
        private EditText input_useraName;
        private EditText input_password;
    }
}
