/*
 * Loads the national region tree from REGION_TREE and shows it in a pinned-header list. When the
 * server answers, the JSON is parsed into AreaSelectorEntity items and handed to the adapter along
 * with the "changeLocation" intent extra. The close button finishes the activity.
 */
package cn.melrirex.android.coshop.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.adapter.AreaSelectorAdapter;
import cn.melrirex.android.coshop.application.App;
import cn.melrirex.android.coshop.entity.AreaSelectorEntity;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.PinnedHeaderList.PinnedHeaderListView;
import cn.melrirex.android.coshop.utils.T;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.listener.OnClick;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

@InLayer(R.layout.activity_area_selector)
public class AreaSelectorActivity extends BaseActivity {

	PinnedHeaderListView areaList;
	
	private AreaSelectorAdapter areaAdapter;
	private ArrayList<AreaSelectorEntity> areaSelectorEntities = null;

	/**
	 * Ensures the header and footer are attached to the list only once, even when showView runs
	 * repeatedly. It is reset in init.
	 */
	private boolean isFirst = false;
	
	private String changeLocation="";
	

	@Init
	private void init() {
		isFirst = false;
		// The extra may be null. It is passed to the adapter unchanged.
		changeLocation = getIntent().getStringExtra("changeLocation");
		if("changeLocation".equals(changeLocation)){
		}
		if (areaSelectorEntities == null) {
			showLoadingDialog();
			// Request key 0 is the value the callback matches through getKey().
			MyNetUtils.noParamToNet(0, Conf.REGION_TREE, back);
		} else {
			showView();
		}
		areaList = (PinnedHeaderListView) findViewById(R.id.area_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@InListener(ids = { R.id.shut_down }, listeners = { OnClick.class })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.shut_down:
			finish();
			break;
		}
	}

	AjaxCallBack back = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		// Status 1 shows an error toast and status 0 parses the body. Any other status only
		// dismisses the loading dialog.
		@Override
		public void callBack(ResponseEntity responseEntity) {
			dismissLoadingDialog();
			switch (responseEntity.getStatus()) {
			// 请求失败
			case 1:
				T.showShort(App.app, "访问服务器发生错误");
				break;
			// 请求成功
			case 0:
				String result = responseEntity.getContentAsString();
				switch (responseEntity.getKey()) {
				case 0:
					areaSelectorEntities = JSON.parseObject(
							result,
							new TypeReference<ArrayList<AreaSelectorEntity>>() {
							});
					// An empty list leaves the list without an adapter, so nothing is shown.
					if (areaSelectorEntities.size() > 0) {
						showView();
					}
					break;
				}
				break;
			}

		}
	};

	/**
	 * The header and footer views are inflated on every call but attached only on the first one.
	 * The adapter is rebuilt each time from the current areaSelectorEntities and changeLocation.
	 */
	public void showView() {
		// 添加头尾是 只用添加一次
		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AutoRelativeLayout header = (AutoRelativeLayout) inflator.inflate(
				R.layout.list_item, null);
		TextView headerText = (TextView) header.findViewById(R.id.textItem);
		headerText.setText("选择省市");
		AutoRelativeLayout footer = (AutoRelativeLayout) inflator.inflate(
				R.layout.list_item, null);
		TextView footerText = (TextView) footer.findViewById(R.id.textItem);
		footerText.setText("已经加载完了");
		if (!isFirst) {
			areaList.addHeaderView(header);
			areaList.addFooterView(footer);
			isFirst = true;
		}
		areaAdapter = new AreaSelectorAdapter(this, areaSelectorEntities,changeLocation);
		areaList.setAdapter(areaAdapter);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		finish();
	}
}
