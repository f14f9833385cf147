/*
 * Shows areas as a sectioned list, one section per AreaSelectorEntity with its children as rows.
 * Tapping a row opens a confirm dialog. On confirm, when changeLocation is "changeLocation", the
 * chosen area is sent on TinyBus and saved, and the activity is finished. Otherwise the temporary
 * phone and password saved in SPUtils are posted with the area id to Conf.REGISTER. The reply
 * arrives in back, which saves the returned user and region data and finishes the activity. The
 * title field carries the tapped area's text from the click to that reply.
 */
package cn.melrirex.android.coshop.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.BaseActivity;
import cn.melrirex.android.coshop.entity.AreaSelectorEntity;
import cn.melrirex.android.coshop.entity.ChangeLocationEntity;
import cn.melrirex.android.coshop.entity.RegisterReturnEntity;
import cn.melrirex.android.coshop.utils.AlertDialog;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.PinnedHeaderList.SectionedBaseAdapter;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;

import com.alibaba.fastjson.JSON;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.InternetConfig;
import com.loonandroid.pc.plug.net.ResponseEntity;
import com.loonandroid.pc.tinybus.TinyBus;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 显示地区选择adapter
 */
public class AreaSelectorAdapter extends SectionedBaseAdapter {
	/**
	 * Each entry is one section, and its getChildren list supplies that section's rows. The
	 * constructor replaces this initial empty list with the caller's list.
	 */
	private List<AreaSelectorEntity> areaSelectorEntities = new ArrayList<AreaSelectorEntity>();
	private AlertDialog mDialog;
	private BaseActivity context;
	private LayoutInflater inflater;
	/**
	 * Set at every row tap and read again when the register reply arrives, so it holds the text of
	 * the most recently tapped area.
	 */
	private String title;
	private String phone;
	private String password;
	/**
	 * Selects the confirm branch. Only the exact value "changeLocation" changes the location; any
	 * other value, null or empty included, registers.
	 */
	private String changeLocation;

	public AreaSelectorAdapter(BaseActivity context,
			List<AreaSelectorEntity> addressEntities, String changeLocation) {
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		this.areaSelectorEntities = addressEntities;
		this.context = context;
		this.changeLocation = changeLocation;
	}

	/**
	 * No item object or id is exposed; each row handles its own tap through the listener set in
	 * getItemView.
	 */
	public Object getItem(int section, int position) {
		return null;

	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return areaSelectorEntities != null ? areaSelectorEntities.size() : 0;
	}

	@Override
	public int getCountForSection(int section) {
		// A section whose children are null has zero rows.
		return areaSelectorEntities.get(section).getChildren() != null ? areaSelectorEntities
				.get(section).getChildren().size() : 0;
	}

	@Override
	public View getItemView(final int section, final int position,
			View convertView, ViewGroup parent) {
		AutoRelativeLayout layout = null;
		// A recycled row is reused as it is, so its text and click listener are replaced below for
		// the new section and position.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (AutoRelativeLayout) inflator.inflate(R.layout.list_item,
					null);
		} else {
			layout = (AutoRelativeLayout) convertView;
		}

		((TextView) layout.findViewById(R.id.textItem))
				.setText(areaSelectorEntities.get(section).getChildren()
						.get(position).getText());

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> itemlist = new ArrayList<String>();
				title = areaSelectorEntities.get(section).getChildren()
						.get(position).getText();
				// Read at tap time and captured by the confirm handler; it is the only area value
				// sent with the register request.
				final int regionId = areaSelectorEntities.get(section)
						.getChildren().get(position).getId();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("您选择的是：")
						.setMessage(title)
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (!"".equals(changeLocation)
												&& "changeLocation"
														.equals(changeLocation)) {
											// 通过TinyBus发送位置变化
											ChangeLocationEntity changeLocationEntity = new ChangeLocationEntity();
											changeLocationEntity
													.setLocationChanged(title);
											TinyBus.send(changeLocationEntity);
											SPUtils.put(context,
													"coshop__change_location",
													title);
											context.finish();
										} else {
											phone = SPUtils.get(context,
													"coshop_temp_phone", "")
													.toString();
											password = SPUtils.get(context,
													"coshop_temp_password", "")
													.toString();

											InternetConfig config = new InternetConfig();
											config.setKey(0);
											// Registration needs both temporary credentials. If
											// either is empty, no request is sent and the user is
											// asked to register again.
											if (!"".equals(phone)
													&& !"".equals(password)) {// 如果手机号码和密码不为空
												LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
												params.put("username", phone);
												params.put("password", password);
												params.put("regionId", regionId);
												// back handles this request's reply, and the loading
												// dialog shown next is dismissed at the start of
												// back.
												MyNetUtils.takeParmToNet(0,
														Conf.REGISTER, params,
														back);
												context.showLoadingDialog();
											} else {
												T.show(context, "请重新注册",
														1000);
											}
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										return;
									}
								});
				mDialog = builder.create();
				mDialog.setCanceledOnTouchOutside(true);
				mDialog.setCancelable(true);
				mDialog.show();
			}
		});

		return layout;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.header_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		((TextView) layout.findViewById(R.id.textItem))
				.setText(areaSelectorEntities.get(section).getText());
		return layout;
	}

	/**
	 * Handles the register reply. Status 1 shows a failure message, and status 0 with key 0
	 * processes the body. Any other status or key only dismisses the loading dialog.
	 */
	AjaxCallBack back = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity responseEntity) {
			context.dismissLoadingDialog();
			String result;
			switch (responseEntity.getStatus()) {
			case 1:
				T.show(context, "获取信息失败！", 1000);
				break;
			case 0:
				result = responseEntity.getContentAsString();
				switch (responseEntity.getKey()) {
				case 0:
					// The body is read three ways. Null or the literal "null" means registration
					// failed, and any body containing "input" means the area has no merchants.
					// Anything else is parsed as a RegisterReturnEntity.
					if (result == null || "null".equals(result)) {
						T.show(context, "注册失败", 1000);
					} else if (result.contains("input")) {
						T.show(context, "抱歉，此区域没有商户", 1000);
					} else {
						RegisterReturnEntity registerReturnEntity = JSON
								.parseObject(result,
										RegisterReturnEntity.class);
						String id = registerReturnEntity.getId();
						String loginId = registerReturnEntity.getLoginId();
						String name = registerReturnEntity.getName();
						String id_card = registerReturnEntity.getIdCard();
						String regionId = registerReturnEntity.getRegionId();
						String regionName = registerReturnEntity
								.getRegionName();
						SPUtils.put(context, "coshop__user_phone", loginId);
						// Name and id card are saved together when at least one of them is
						// non-null, so a name with a null id card still writes both keys.
						if (!(null == name && null == id_card)) {// 姓名或身份证号有一项不为空时更新
							SPUtils.put(context, "coshop__person_name", name);
							SPUtils.put(context, "coshop_person_id_card",
									id_card);
						}
						// The region is saved only when both id and name are real values. A null
						// or "null" in either, for example regionId "12" with regionName null,
						// leaves the saved region unwritten.
						if (!(null == regionId || "null".equals(regionId) || null == regionName || "null"
								.equals(regionName))) {
							SPUtils.put(context, "coshop__region_id", regionId);
							SPUtils.put(context, "coshop__region_name",
									regionName);
						}
						SPUtils.put(context, "coshop__register_return_id", id);
						SPUtils.put(context, "coshop__register_return_loginId",
								loginId);
						// title is the text of the most recently tapped area, saved as the current
						// location alongside the new login.
						SPUtils.put(context, "coshop__change_location", title);
						T.show(context, "注册成功,请重新登录", 1000);
						context.finish();
					}
					break;
				}
				break;
			}
		}
	};
}
