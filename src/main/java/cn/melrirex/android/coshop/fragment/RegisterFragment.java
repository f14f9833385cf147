/*
 * Registers a phone number with an SMS code in three chained requests through one callback.
 * Tapping get_validate checks the phone format and asks whether the phone is registered (key 0).
 * If it is not, a 30-second countdown starts and a code is requested (key 1). Tapping register
 * checks the phone, the password and a four-character code, then verifies the code with the server
 * (key 2). On success it stores the phone and password under temporary preference keys and opens
 * AreaSelectorActivity. The timer field is shared across these steps and is cancelled on close, on
 * register and in onStop.
 */
package cn.melrirex.android.coshop.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.AreaSelectorActivity;
import cn.melrirex.android.coshop.application.App;
import cn.melrirex.android.coshop.entity.ResultEntity;
import cn.melrirex.android.coshop.utils.DownTimer;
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

@InLayer(R.layout.fragment_register)
public class RegisterFragment extends BaseFragment {

    private String phone = "";
    private String password = "";
    private String validate = "";

    @InAll
    Views views;

    @Init
    public void init() {

    }

    @InListener(ids = { R.id.go_logon, R.id.shut_down, R.id.register_btn,R.id.get_validate  }, listeners = {
            com.loonandroid.pc.listener.OnClick.class })
    private void click(View view) {
        switch (view.getId()) {
            // Cancels the countdown as well as finishing, so ticks stop updating this fragment's
            // views.
            case R.id.shut_down:
                mActivity.finish();
                if (timer!=null){
                    timer.cancel();
                }
                break;
            case R.id.go_logon:
                mActivity.onBackPressed();
                break;
            case R.id.register_btn:
                // Any running countdown is cancelled before the input checks, even if they then
                // fail.
                if (timer!=null){
                    timer.cancel();
                }
                phone = views.input_useraName.getText().toString();
                password = views.input_password.getText().toString();
                validate = views.input_validate.getText().toString();
                if (!RegisterUtils.isMobileNO(phone)) {
                    T.showShort(mActivity, "检测手机号");
                } else if (!RegisterUtils.ispassword(password)) {
                    T.showShort(mActivity, "密码为5到20位字母数字下划线");
                } else if (!"".equals(validate) && validate.length() == 4) {
                    LinkedHashMap<String,Object> params=new LinkedHashMap<String,Object>();
                    params.put("validateCode",validate);
                    params.put("phone",phone);
                    MyNetUtils.takeParmToNet(2, Conf.VALIDATE_CODE,params,back);
                }else{
                    T.showShort(mActivity, "输入四位验证码");
                }
                break;
            case R.id.get_validate:
                phone = views.input_useraName.getText().toString();
                // Only the phone is needed to request a code. The password is checked later, at
                // register time.
                if ("".equals(phone) || !RegisterUtils.isMobileNO(phone)) {
                    T.showShort(mActivity, "检测手机号");
                }else{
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
                    String result = responseEntity.getContentAsString()
                            .trim();
                    switch (responseEntity.getKey()){
                        case 0://检测手机
                            ResultEntity resultEntity = JSON.parseObject(result,
                                    ResultEntity.class);
                            // When the phone is free, the countdown starts at once, before the key
                            // 1 code request is answered.
                            if (!resultEntity.isResult()){
                                startTime();
                                phone = views.input_useraName.getText().toString();
                                LinkedHashMap<String,Object> params=new LinkedHashMap<String,Object>();
                                params.put("phone",phone);
                                MyNetUtils.takeParmToNet(1, Conf.GAIN_VALIDATE_CODE,params,back);
                            }else {
                                T.showShort(mActivity,"此手机号已经注册");
                            }
                            break;
                        case 1:
                            ResultEntity entity=JSON.parseObject(result,ResultEntity.class);
                            // Only a successful code request shows a toast. A failed one is
                            // silent.
                            if (entity.isResult()){
                                T.showShort(mActivity,"等待接受短信");
                            }
                            break;
                        case 2:
                            ResultEntity codeResult=JSON.parseObject(result,ResultEntity.class);
                            // The code matched. The fields are read again so the current inputs
                            // are what gets stored.
                            if (codeResult.isResult()){
                                phone = views.input_useraName.getText().toString();
                                password = views.input_password.getText().toString();
                                SPUtils.put(mActivity,"coshop_temp_phone",phone);
                                SPUtils.put(mActivity,"coshop_temp_password",password);
                                startActivity(new Intent(getActivity(),AreaSelectorActivity.class));
                            }else{
                                T.showShort(mActivity,"验证码有误，请重新获取");
                            }
                            break;
                    }
                    break;
                case 1:
                    T.show(App.app, "访问服务器发生错误", 1000);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 启动30秒倒计时
     */
    private DownTimer timer;
    /**
     * Creates a new DownTimer for each call, replacing the field: 30000 ms total with 1000 ms
     * ticks. Each tick disables and grays the button and shows whole seconds by integer division,
     * so 27500 ms remaining shows "27秒". onFinish restores the label, the click and the color.
     */
    private void startTime() {
        timer = new DownTimer();
        timer.setTotalTime(30000);
        timer.setIntervalTime(1000);
        timer.setTimerLiener(new DownTimer.TimeListener() {
            @Override
            public void onInterval(long remainTime) {
                views.get_validate.setClickable(false);
                views.get_validate.setBackgroundColor(getResources().getColor(R.color.gray));
                views.get_validate.setText((remainTime/1000)+"秒");

            }

            @Override
            public void onFinish() {
                views.get_validate.setText("获取验证码");
                views.get_validate.setClickable(true);
                views.get_validate.setBackgroundColor(getResources().getColor(R.color.logon_way_normal));
            }
        });
        timer.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timer!=null){
            timer.cancel();
        }
    }

    static class Views {
        private EditText input_useraName;
        private EditText input_password;
        private EditText input_validate;
        private TextView get_validate;
    }
}
