/*
 * Hosts the app's screens in one container and switches between them when a MainEntity event
 * arrives on TinyBus. init posts a MainEntity carrying the injected MainFragment, so the first
 * screen is shown through the same event path. A Baidu LocationClient is configured for high
 * accuracy, bd09ll coordinates and a 1000 ms interval, and it is stopped in onStop. A back press
 * on a top-level screen starts a two-press exit.
 */
package cn.melrirex.android.coshop.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.ChangeLocationEntity;
import cn.melrirex.android.coshop.entity.ComeFromEntity;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.fragment.MainFragment;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.NetUtils;
import cn.melrirex.android.coshop.utils.T;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InBean;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.tinybus.Subscribe;
import com.loonandroid.pc.tinybus.TinyBus;

@InLayer(R.layout.activity_main)
public class MainActivity extends BaseActivity {

	static class Views {
	}

	@InAll
	Views views;

	@InBean
	public MainFragment fragment;

	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "bd09ll";
	/**
	 * Set only by event3, when an address-management result comes from "AddressManageFragment".
	 */
	private String resultString = "";

	/**
	 * Updated by event2 only when the event's index is non-zero.
	 */
	private String anyString;

	public String getResultString() {
		return resultString;
	}

	public void setResultString(String resultString) {
		this.resultString = resultString;
	}

	public String getAnyString() {
		return anyString;
	}

	public void setAnyString(String anyString) {
		this.anyString = anyString;
	}

	@Init
	public void init() {
		MainEntity mainEntity = new MainEntity();
		mainEntity.setFragment(fragment);
		TinyBus.send(mainEntity);
		initLocation();
	}

	/**
	 * 停止定位
	 */
	@Override
	public void onStop() {
		mLocationClient.stop();
		super.onStop();
	}

	/**
	 * 更新界面上显示的位置
	 * 
	 * @param event
	 */
	@Subscribe
	public void event(ChangeLocationEntity event) {
		TextView locationView = (TextView) findViewById(R.id.location);
		locationView.setText(event.getLocationChanged());
	}

	private void initLocation() {
		mLocationClient = new LocationClient(this); // 声明locationclient类实例并配置定位参数
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度，默认值gcj02
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		option.setEnableSimulateGps(false);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Only logs latitude and longitude; it does not update the screen.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			L.e(TAG + "----->>" + location.getLatitude() + "-----"
					+ location.getLongitude());
		}
	}

	@Subscribe
	public void event2(MainEntity event) {
		// An index of 0 keeps the previous anyString.
		if (event.getIndex() != 0) {
			setAnyString(event.getAnyString());
		}
		L.e(TAG + "-------->>" + event.getFragment());
		startFragmentAdd(event.getFragment());
		// The connectivity check runs after the fragment is shown. "取消" has a null listener, so it
		// only closes the dialog.
		if (!NetUtils.isConnected(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("设置网络");
			builder.setMessage("网络错误，请检查网络状态");
			builder.setPositiveButton("设置网络",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							NetUtils.openSetting(MainActivity.this);
						}
					});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}
	}

	@Subscribe
	public void event3(ComeFromEntity entity) {
		// Only the address-management flag coming from "AddressManageFragment" is handled; every
		// other flag or source is ignored.
		if(entity != null){
			switch(entity.getFlag()){
			case ProPerty.ADDR_MANAGE_FRAGMENT_NUM:
				if("AddressManageFragment".equals(entity.getComeFrom()))
					setResultString(entity.getAnyString());
				break;
			}
		}
	}

	/**
	 * The fragment's class name serves as both its tag and its back-stack name. If a fragment of
	 * that class already exists, its back-stack entry is popped inclusively, which also removes
	 * every entry above it. For example, showing B on the stack [A, B, C] leaves [A] and then
	 * pushes B, giving [A, B].
	 */
	private void startFragmentAdd(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment to_fragment = fragmentManager.findFragmentByTag(fragment
				.getClass().getName());
		if (to_fragment != null) {
			for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
				FragmentManager.BackStackEntry entry = fragmentManager
						.getBackStackEntryAt(i);
				if (fragment.getClass().getName().equals(entry.getName()))
					fragmentManager.popBackStack(entry.getName(),
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}
		fragmentTransaction.addToBackStack(fragment.getClass().getName());
		fragmentTransaction.replace(R.id.main_layout_container, fragment,
				fragment.getClass().getName()).commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.main_layout_container);
		String fragmentName = fragment.getClass().getName();
		// Fragment names are matched by substring. Any class whose name contains one of these five
		// names counts as top-level.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (fragmentName.contains("MainFragment")
					|| fragmentName.contains("ShoppingCartFragment")
					|| fragmentName.contains("ShareFragment")
					|| fragmentName.contains("MyFragment")
					|| fragmentName.contains("PartnerFragment"))) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closeAll();
	}

	/**
	 * True during the 2-second window after the first back press.
	 */
	boolean isExit;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BACK_APP:
				isExit = false;
				break;
			}
		}
	};
	static final byte BACK_APP = 3;

	/**
	 * The first press shows a toast and schedules BACK_APP to clear isExit after 2000 ms. A second
	 * press inside that window opens the home screen and calls closeAll. For example, presses at 0
	 * s and 1.5 s exit the app, but a second press at 2.5 s counts as a new first press.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			T.showShort(this, "再按一次退出程序");
			handler.sendEmptyMessageDelayed(BACK_APP, 2000);

		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			closeAll();
		}
	}

}
