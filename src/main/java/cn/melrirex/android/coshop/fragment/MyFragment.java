/*
 * Shows the account page: login state, profile figures and entries that lead to other screens.
 * init reads the saved phone, password and user id through SPUtils. If either credential is empty
 * it shows a blocking login prompt and hides the logout entry. With a saved user id and no cached
 * profile it requests the profile with key 0, and the callback parses it and calls showMessage.
 * Otherwise showMessage draws at once. Navigation clicks publish a MainEntity carrying the target
 * fragment on TinyBus. Logout clears every saved preference and resets the labels.
 */
package cn.melrirex.android.coshop.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.PersonalMsgEntity;
import cn.melrirex.android.coshop.utils.AlertDialog;
import cn.melrirex.android.coshop.utils.MyNetUtils;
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

@InLayer(R.layout.fragment_my)
public class MyFragment extends BaseFragment {
    @InAll
    Views views;
    @InBean
    private OrderListFragment orderListFragment;
    @InBean
    private IntegralOrderListFragment integralOrderListFragment;//积分商品订单列表
    @InBean
    private ReturnOrderListFragment returnOrderListFragment;
    @InBean
    private LogonFragment logonFragment;
    @InBean
    private PersonalMessageFragment personalMessageFragment;
    @InBean
    private ShoppingCartFragment shoppingCartFragment;
    @InBean
    private MainFragment fragment;//主页面
    @InBean
    private ShareFragment shareFragment;//分销
    @InBean
    private PartnerFragment partnerFragment;//合作伙伴
    @InBean
    private AddressManageFragment addressManageFragment;
    @InBean
    private TurnCashFragment turnCashFragment;
    @InBean
    private TurnCashRecordListFragment turnCashRecordListFragment;
    @InBean
    private WinningRecordFragment winningRecordFragment;
    /**
     * Filled from preferences in init; an empty string means no id is saved.
     */
    private String userId = null;
    private AlertDialog mDialog;//提示未登录对话框
    /**
     * Cached profile; stays null until the callback parses a reply, and then later init runs skip
     * the request.
     */
    private PersonalMsgEntity personalMsgEntity=null;

    @Init
    void init() {
        String hasUserName=SPUtils.get(mActivity,"coshop_phone","").toString();
        String hasPwd=SPUtils.get(mActivity,"coshop_password","").toString();
        userId=SPUtils.get(mActivity,"coshop__register_return_id","").toString();
        // Both credentials must be non-empty to count as logged in; otherwise the prompt opens at
        // once.
        if("".equals(hasUserName)||"".equals(hasPwd)){
            checkLogonStatus();
            views.exit_logon.setVisibility(View.GONE);
        }else{
            if(!"".equals(hasUserName)&&!"".equals(hasPwd)){
                views.exit_logon.setVisibility(View.VISIBLE);//显示退出登录
            }
        }
        //网络请求个人信息
        if(!"".equals(userId)&&personalMsgEntity==null){
            LinkedHashMap<String,Object> params = new LinkedHashMap<>();
            params.put("userId",userId);
            MyNetUtils.takeParmToNet(0, Conf.GET_USER_INFO,params,back);
        }else{
            showMessage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the "my" tab label drawn as pressed each time the page returns.
        views.my.setPressed(true);
    }

    /**
     * 展示用户信息
     */
    public void showMessage(){
        // Each null field falls back on its own to 0 or an empty name. With no profile at all, all
        // three labels take those defaults.
        if(personalMsgEntity!=null){
            if(personalMsgEntity.getIntegral()!=null){
                views.my_integral.setText("我的积分："+personalMsgEntity.getIntegral());
            }else{
                views.my_integral.setText("我的积分：0");
            }
            if(personalMsgEntity.getLoginId()!=null){
                views.user_name.setText("用  户  名："+personalMsgEntity.getLoginId());
            }else{
                views.user_name.setText("用  户  名：");
            }
            if(personalMsgEntity.getAllMoney()!=null){
                views.my_balance.setText("我的收益："+personalMsgEntity.getAllMoney());
            }else{
                views.my_balance.setText("我的收益：0");
            }
        }else{
            views.my_balance.setText("我的收益：0");
            views.my_integral.setText("我的积分：0");
            views.user_name.setText("用  户  名：");
        }
    }

    /**
     * The dialog ignores back presses and outside taps, so only its two buttons close it. Confirm
     * sends the login fragment on TinyBus; cancel closes it through mDialog, which is assigned
     * before show.
     */
    public void checkLogonStatus() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示")
                .setMessage("您还未登录，去登录？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainEntity mainEntity = new MainEntity();
                        mainEntity.setFragment(logonFragment);
                        TinyBus.send(mainEntity);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                });
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * 网络请求回调
     */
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
                    String result=responseEntity.getContentAsString().trim();
                    switch (responseEntity.getKey()){
                        case 0:
                            // "null" or an empty object counts as no data. A toast shows and the
                            // labels keep their current values.
                            if(result==null||"null".equals(result)||"{}".equals(result)) {
                                T.showShort(mActivity,"没有更多数据了");
                                return;
                            }
                            personalMsgEntity = JSON.parseObject(result, PersonalMsgEntity.class);
                            showMessage();
                            break;
                    }
                    break;
                case 1:
                    T.showShort(mActivity,"访问网络异常");
                    break;
            }
        }
    };

    @InListener(ids = {R.id.shopping, R.id.partner, R.id.distribution, R.id.mange_address, R.id.return_order, R.id.my_order, R.id.integral_order, R.id.homepage,
            R.id.turn_cash_record, R.id.my_title, R.id.person_information, R.id.record, R.id.exit_logon, R.id.my_head, R.id.turn_cash, R.id.user_name, R.id.my_balance}, listeners = {OnClick.class})
    private void click(View v) {
        // A fresh MainEntity is built per click. Registered ids with no case below, such as
        // my_head, my_title, user_name and my_balance, do nothing when tapped.
        MainEntity mainEntity = new MainEntity();
        switch (v.getId()){
            case R.id.homepage:
                mainEntity.setFragment(fragment);
                TinyBus.send(mainEntity);
                break;
            case R.id.partner:
                mainEntity.setFragment(partnerFragment);
                TinyBus.send(mainEntity);
                break;
            case R.id.shopping:
                mainEntity.setFragment(shoppingCartFragment);
                TinyBus.send(mainEntity);
                break;
            case R.id.distribution:
                mainEntity.setFragment(shareFragment);
                TinyBus.send(mainEntity);
                break;
            case R.id.mange_address:
                mainEntity.setFragment(addressManageFragment);//地址管理
                TinyBus.send(mainEntity);
                break;
            case R.id.my_order:
                mainEntity.setFragment(orderListFragment);
                TinyBus.send(mainEntity);
                break;
            case R.id.integral_order:
                mainEntity.setFragment(integralOrderListFragment);//积分商品订单
                TinyBus.send(mainEntity);
                break;
            case R.id.return_order:
                mainEntity.setFragment(returnOrderListFragment);
                TinyBus.send(mainEntity);
                break;
            case R.id.turn_cash:
                mainEntity.setFragment(turnCashFragment);//转现
                TinyBus.send(mainEntity);
                break;
            case R.id.turn_cash_record:
                mainEntity.setFragment(turnCashRecordListFragment);//转现列表
                TinyBus.send(mainEntity);
                break;
            case R.id.person_information:
                mainEntity.setFragment(personalMessageFragment);
                TinyBus.send(mainEntity);
                break;
            case R.id.record:
                mainEntity.setFragment(winningRecordFragment);
                TinyBus.send(mainEntity);
                break;
            case R.id.exit_logon:
                //清空信息
                SPUtils.clear(mActivity);
                views.my_balance.setText("我的收益：0");
                views.my_integral.setText("我的积分：0");
                views.user_name.setText("用户名：");
                views.exit_logon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * my is the tab label marked pressed in onResume. The other three labels show balance, points
     * and name.
     */
    static class Views {
        TextView my;
        TextView my_balance, my_integral,user_name;
        TextView exit_logon;
    }
}
