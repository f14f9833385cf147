/*
 * Lets the user enter a new delivery address and sends it to the server. The area field opens a
 * province/city/county picker. The first time, the province list is loaded from the bundled
 * address.txt asset by a background InitAreaTask. The save button checks the form fields before
 * getData posts them, with the back callback receiving the reply. The provinces list is shared
 * between that task and the picker and stays filled afterwards, so the asset is parsed again only
 * while the list is still empty.
 */
package cn.melrirex.android.coshop.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.BaseActivity;
import cn.melrirex.android.coshop.entity.MsgEntity;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.RegisterUtils;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;
import cn.melrirex.android.coshop.utils.address.City;
import cn.melrirex.android.coshop.utils.address.CityPickerDialog;
import cn.melrirex.android.coshop.utils.address.County;
import cn.melrirex.android.coshop.utils.address.Province;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.InSource;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.listener.OnClick;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

@InLayer(R.layout.fragment_new_addr)
public class NewAddrFragment extends BaseFragment {
	static class Views {
		EditText addr_name_ed;
		EditText addr_phone_ed;
		EditText addr_post_ed;
		EditText addr_detail;
		TextView area_select;
	}

	@InAll
	Views views;
	/**
	 * Injected string compared with the area text on save: while the area field still shows it, no
	 * area counts as chosen.
	 */
	@InSource
	String area_select;

	/**
	 * Filled by InitAreaTask from the asset and handed to CityPickerDialog; its size decides
	 * whether a tap loads data or opens the picker.
	 */
	private ArrayList<Province> provinces = new ArrayList<Province>();
	private MsgEntity msgEntity;
	private String userId;

	@Init
	void init() {
		// Stored user id, or empty when none was saved; sent as userId with each new address.
		userId = SPUtils.get(mActivity, "coshop__register_return_id", "")
				.toString();
	}

	@InListener(listeners = { OnClick.class }, ids = { R.id.shut_down,
			R.id.area_select, R.id.save_addr })
	private void click(View view) {

		switch (view.getId()) {
		case R.id.shut_down:
			// Hides the soft keyboard before going back so it does not stay open over the previous
			// screen.
			InputMethodManager inputMethodManager = (InputMethodManager) mActivity
					.getSystemService(mActivity.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(mActivity.getWindow()
						.getDecorView().getWindowToken(), 0);
			}
			mActivity.onBackPressed();
			break;
		case R.id.area_select:
			if (provinces.size() > 0) {
				showAddressDialog();
			} else {
				// First tap with no data: the task opens the picker itself in onPostExecute once
				// parsing has filled the list.
				new InitAreaTask(mActivity).execute(0);
			}
			break;
		case R.id.save_addr:
			name = views.addr_name_ed.getText().toString();
			phone = views.addr_phone_ed.getText().toString();
			post = views.addr_post_ed.getText().toString();
			area = views.area_select.getText().toString();
			addrDetail = views.addr_detail.getText().toString();
			// Checks stop at the first failure and show one toast for it; the request is sent only
			// when all of them pass.
			if (name.isEmpty()) {
				T.showShort(mActivity, "检测收货人姓名");
			} else if (!RegisterUtils.isMobileNO(phone)) {
				T.showShort(mActivity, "检测手机号");
			} else if (post.isEmpty() || post.length() < 6) {

				// A postcode shorter than six characters is rejected, e.g. "1234"; "100000"
				// passes, and longer input is not checked here.
				T.showShort(mActivity, "检测邮编");
			} else if (area_select.equals(area)) {
				T.showShort(mActivity, "选择你所在的区域位置");
			} else if ("".equals(addrDetail)) {
				T.showShort(mActivity, "检测详细地址");
			} else {
				getData(name, phone, post, area, addrDetail);
			}

			break;
		}
	}

	/**
	 * Last values read from the form by the save branch; getData receives them as parameters.
	 */
	private String name = "";
	private String phone = "";
	private String area = "";
	private String post = "";
	private String addrDetail = "";

	private void getData(String name, String phone, String post, String area,
			String addrDetail) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("userId", userId);
		// The picked area text is followed directly by the detail text, with no separator between
		// them.
		params.put("address", area + addrDetail);
		params.put("postCode", post);
		params.put("phone", phone);
		params.put("name", name);
		params.put("ifMrAddr", "0");
		// Request key 0 is what the callback's inner switch matches; the loading dialog stays up
		// until callBack runs.
		MyNetUtils.takeParmToNet(0, Conf.ADD_RECEIVE_ADDRESS, params, back);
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
			// Status 0 carries the reply body; status 1 only shows a network-error toast.
			switch (entity.getStatus()) {
			case 0:
				String result = entity.getContentAsString().trim();
				switch (entity.getKey()) {
				case 0:
					// A body of "null" is ignored without any toast.
					if (result != null && !"null".equals(result)) {
						msgEntity = JSON.parseObject(result, MsgEntity.class);
						// Success is recognised only by the success phrase inside the message
						// text; the screen then closes through back.
						if (msgEntity != null
								&& msgEntity.getMsg().contains("添加收货地址成功")) {
							T.showShort(mActivity, "添加收货地址成功！");
							getActivity().onBackPressed();
						} else {
							T.showShort(mActivity, "保存失败");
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

	/**
	 * 显示地址选择对话框
	 */
	private void showAddressDialog() {
		new CityPickerDialog(getActivity(), provinces, null, null, null,
				new CityPickerDialog.onCityPickedListener() {
					@Override
					public void onPicked(Province selectProvince,
							City selectCity, County selectCounty) {
						// Joins the non-null names in province, city, county order with no
						// separator; a missing level adds nothing.
						StringBuilder sb = new StringBuilder();
						sb.append(selectProvince != null ? selectProvince
								.getAreaName() : "").append(
								selectCity != null ? selectCity.getAreaName()
										: "").append(
								selectCounty != null ? selectCounty
										.getAreaName() : "");
						String text = (selectCounty != null ? selectCounty
								.getAreaName() : "");
						// Only the county name decides the branch. If it is null or the text
						// "null", a fixed default area is shown instead of the joined names. A
						// null county gives "" and keeps the joined text.
						if (!"null".equals(text) && text != null) {
							views.area_select.setText(sb);
						} else {
							views.area_select.setText("北京市东城区");
						}
					}
				}).show();
	}

	/**
	 * Parses the address asset off the main thread, with the loading dialog shown until it
	 * finishes.
	 */
	private class InitAreaTask extends AsyncTask<Integer, Integer, Boolean> {

		Activity mContext;

		public InitAreaTask(Activity context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissLoadingDialog();
			// Checks the list rather than the result flag. A read that fails after some provinces
			// were added still opens the picker, and an empty array still reports failure.
			if (provinces.size() > 0) {
				showAddressDialog();
			} else {
				T.show(mActivity, "数据初始化失败", 1000);
			}
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// 解析数据
			String data = "";
			InputStream in = null;
			try {
				in = mContext.getResources().getAssets().open("address.txt");
				int length = in.available();
				byte[] buffer = new byte[length];
				in.read(buffer);
				data = new String(buffer, "UTF-8");
				JSONArray jsonList = new JSONArray(data);
				Gson gson = new Gson();
				for (int i = 0; i < jsonList.length(); i++) {
					try {
						// Each element is decoded separately; one that fails is skipped so the
						// rest still load.
						Province p = gson.fromJson(jsonList.getString(i),
								Province.class);
						provinces.add(p);
					} catch (Exception e2) {
						continue;
					}
				}
				return true;
			} catch (Exception e) {
				return false;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
}
