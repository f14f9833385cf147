/*
 * Shows one saved address and lets the user edit it, delete it or make it the default. init takes
 * the address as a JSON string from MainActivity once, parses it with Gson and keeps its id, then
 * showView copies the name, phone, post code and address into the text views. Delete posts addId
 * under request key 0, and set-default posts addId and userId under key 1. The shared callback
 * tells the two replies apart by that key and closes the screen only when msg contains the
 * expected success text. Edit forwards the same JSON string unchanged to modifyAddrFragment.
 */
package cn.melrirex.android.coshop.fragment;

import android.view.View;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.entity.AddressListEntity;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.MsgEntity;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;
import cn.melrirex.android.coshop.utils.address.Province;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InBean;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.InSource;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.listener.OnClick;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;
import com.loonandroid.pc.tinybus.TinyBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 修改/管理地址页面
 */
@InLayer(R.layout.fragment_addr_update_del)
public class AddressUpdateAndDelFragment extends BaseFragment {
	@InBean
	ModifyAddrFragment modifyAddrFragment;
	
	
	@InSource	
	String area_select;
	
	private MsgEntity msgEntity;
	
	private ArrayList<Province> provinces = new ArrayList<Province>();
	private String name = "";	//	收件人
	private String phone = "";    //	电话号码（11位手机号码验证）
	private String area = "";    //	区域    省|市|区|县|镇|路
	private String post = "";    //	邮编（6位数字验证）
	private String addrDetail = "";     //	详细收货地址
	/**
	 * Filled only while empty, so a reused instance keeps the first address it was given.
	 */
	private String entityString = "";
	private String addrName,addrPhone,addrArea,addrPost,addrId;
	private AddressListEntity addressListEntity = null;
	private String userId;

	@InAll
	Views views;

	static class Views {
		TextView addr_name_tv;    //收件人名字
		TextView addr_phone_tv;    //收件人电话号码
		TextView area_tv;    //地址
		TextView addr_post_tv;    //邮编
	}

	@Init
	void init() {
		userId = SPUtils.get(mActivity, "coshop__register_return_id", "").toString();
		if("".equals(entityString)) {
			entityString = ((MainActivity)getActivity()).getAnyString();
		}
		// Parsed only once; addrId comes from this first parse and is what both delete and
		// set-default send.
		if(addressListEntity == null) {
			Gson gson = new Gson();
			addressListEntity = gson.fromJson(entityString, AddressListEntity.class);
			addrId = addressListEntity.getId();
		}

			// Runs on every init and redraws the views from the cached entity.
			showView();

	}

	/**
	 * Reads from addressListEntity, so it must not run before init has parsed the JSON.
	 */
	public void showView(){
		addrArea = addressListEntity.getAddress();
		addrName =	addressListEntity.getReceiveName();
		addrPhone = addressListEntity.getReceivePhone();
		addrPost = addressListEntity.getPostCode();
		
		views.addr_name_tv.setText(addrName);
		views.addr_phone_tv.setText(addrPhone);
		views.addr_post_tv.setText(addrPost);
		views.area_tv.setText(addrArea);
	}

	/**
	 * 对请求获取对象
	 */
	AjaxCallBack back = new AjaxCallBack() {

		@Override
		public boolean stop() {

			return false;
		}

		@Override
		public void callBack(ResponseEntity responseEntity) {
			// 网络访问回调
			dismissLoadingDialog();
			// Status 0 carries a body and 1 a network failure; other statuses do nothing.
			switch (responseEntity.getStatus()) {
				case 0:

					String result = null;

					result = responseEntity.getContentAsString().trim();
					// Key 0 is the delete reply and key 1 the set-default reply, matching the keys
					// passed in click.
					switch (responseEntity.getKey()) {

						case 0:

							if (result != null && !"null".equals(result)) {
								msgEntity = JSON.parseObject(result,MsgEntity.class);
								// Success means the msg contains this exact text, and that msg is
								// shown as the toast; any other msg shows the generic failure
								// toast and keeps the screen open.
								if(msgEntity != null && msgEntity.getMsg().contains("删除收货地址成功")){
									T.showShort(mActivity, msgEntity.getMsg());
									getActivity().onBackPressed();    //关闭Activity
								}else{
									T.showShort(mActivity, "删除失败");
								}
							}

							break;

						case 1:

							if (result != null && !"null".equals(result)) {
								msgEntity = JSON.parseObject(result,MsgEntity.class);
								if(msgEntity != null && msgEntity.getMsg().contains("设置默认地址成功")){
									T.showShort(mActivity, msgEntity.getMsg());
									getActivity().onBackPressed();    //关闭Activity
								}else{
									T.showShort(mActivity, "设置失败");
								}
							}

							break;

					}
					break;

				case 1:

					T.showShort(mActivity, "访问网络异常");
					break;

			}
		}
	};

	@InListener(ids = { R.id.shut_down, R.id.modify_addr, R.id.del_addr_btn,R.id.set_defalt_addr}, listeners = OnClick.class)
	private void click(View v) {
		switch (v.getId()) {
		case R.id.shut_down:
			mActivity.onBackPressed();    //关闭Activity
			break;
		case R.id.modify_addr:
			MainEntity mainEntity = new MainEntity();
			mainEntity.setFragment(modifyAddrFragment);
			mainEntity.setIndex(ProPerty.MODIFY_ADDR_NUM);
			// Forwards the JSON received in init, not values read back from the views.
			mainEntity.setAnyString(entityString);
			TinyBus.send(mainEntity);
			break;
		case R.id.del_addr_btn:

			LinkedHashMap<String, Object> params =  new  LinkedHashMap<String , Object>();
			// Delete sends only the address id, under request key 0.
			params.put("addId", addrId);    //地址id
			MyNetUtils.takeParmToNet(0, Conf.DEL_ADDR,
                    params, back);
			// The dialog stays up until the callback dismisses it, whatever the status.
			showLoadingDialog();

			break;
		case R.id.set_defalt_addr:
			LinkedHashMap<String, Object> params1 =  new  LinkedHashMap<String , Object>();
			params1.put("addId", addrId);    //地址id
			// Set-default also sends the userId read in init, under key 1.
			params1.put("userId", userId);    //用户id
			MyNetUtils.takeParmToNet(1, Conf.GX_MR_ADDR,
                    params1, back);
			showLoadingDialog();
			break;

		default:
			break;
		}
	}
}
