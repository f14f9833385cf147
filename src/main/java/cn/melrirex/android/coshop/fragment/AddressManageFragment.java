/*
 * Shows the user's saved addresses in a pull-to-refresh list and routes a tap according to where
 * the screen was opened from. Pull-down resets page to 1 and pull-up advances it; getData posts
 * userId, pageNumber and pageCount. The callback then replaces the adapter's list on page 1 or
 * appends to it on later pages through get and showUi. The page field is shared by refresh,
 * getData and the callback, and the callback steps it back when a page is empty or the request
 * fails.
 */
package cn.melrirex.android.coshop.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.adapter.AddressListAdapter;
import cn.melrirex.android.coshop.entity.AddressListEntity;
import cn.melrirex.android.coshop.entity.ComeFromEntity;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;

import com.alibaba.fastjson.JSON;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InBean;
import com.loonandroid.pc.annotation.InBinder;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.InPullRefresh;
import com.loonandroid.pc.annotation.InUI;
import com.loonandroid.pc.annotation.InView;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.handler.Handler_Json;
import com.loonandroid.pc.listener.OnClick;
import com.loonandroid.pc.listener.OnItemClick;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;
import com.loonandroid.pc.refresh.Pull;
import com.loonandroid.pc.refresh.PullToRefreshBase;
import com.loonandroid.pc.tinybus.TinyBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 地址管理页面
 */
@InLayer(R.layout.fragment_addr_mange)
public class AddressManageFragment extends BaseFragment {
	/**
	 * Holds the rows parsed from the latest response; on pages after the first they are appended
	 * to the adapter's list instead of replacing it.
	 */
	private ArrayList<AddressListEntity> mListItems = new ArrayList<AddressListEntity>();

	@InBean(R.layout.address_list_item)
	private AddressListAdapter mAdapter;

	@InBean
	AddressUpdateAndDelFragment addressUpdateAndDelFragment;
	
	@InBean
	private NewAddrFragment newAddrFragment;

	
	PullToRefreshBase<?> refreshView;    //刷新界面
	/**
	 * A 1-based page counter; e.g. if page 3 comes back empty it drops to 2, so the next pull-up
	 * asks for page 3 again.
	 */
	int page = 1;//用于处理分页时的页数
	private int limit = ProPerty.LIMIT; // 每页的数据是5条
	
	private String userId;    //用戶ID
	/**
	 * Empty until init reads it from MainActivity; it decides which branch itemClick takes.
	 */
	private String comeFrom = "";

	@InAll
	Views views;

	static class Views {
		/**
		 * Pulls on this list reach refresh, and taps on its rows reach itemClick.
		 */
		@InView(down = true, pull = true)
		@InBinder(method = "itemClick", listener = OnItemClick.class)
		ListView addr_list;
	}

	@Init
	public void init() {
		if("".equals(comeFrom)) {
			comeFrom = ((MainActivity) getActivity()).getAnyString();
		}
		userId = SPUtils.get(mActivity, "coshop__register_return_id", "").toString();
		// After setData, the field is pointed at what the adapter reports as its data, so both
		// start out as the same list.
		mAdapter.setData(mListItems);
		mListItems = mAdapter.getData();

		// A zero cache hint and a transparent selector stop the list from drawing its own cache
		// background or press highlight.
		views.addr_list.setCacheColorHint(0);
		views.addr_list.setSelector(new ColorDrawable(0));
		views.addr_list.setAdapter(mAdapter);
	}

    //地址列表子项點擊
	public void itemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only the exact string "comeFromPayMethodFragment" returns the chosen address; any other
		// value, including empty, opens the edit screen.
		if("comeFromPayMethodFragment".equals(comeFrom)){
            ComeFromEntity comeFromEntity = new ComeFromEntity();
            comeFromEntity.setComeFrom("AddressManageFragment");
            comeFromEntity.setFlag(ProPerty.ADDR_MANAGE_FRAGMENT_NUM);
            // arg2 is the tapped position in the adapter's list, and that row is sent as a
            // fastjson string.
            String toPayMethodFragmentString = JSON.toJSONString(mAdapter.getData().get(arg2));
            comeFromEntity.setAnyString(toPayMethodFragmentString);
            TinyBus.send(comeFromEntity);
			// Back is pressed right after the send, so this screen closes as soon as the choice is
			// posted.
			mActivity.onBackPressed();
		}else {
			MainEntity mainEntity = new MainEntity();
			mainEntity.setFragment(addressUpdateAndDelFragment);
			mainEntity.setIndex(ProPerty.ADDR_UPDATE_DEL_NUM);
			String anyString = JSON.toJSONString(mAdapter.getData().get(arg2));
			mainEntity.setAnyString(anyString);
			TinyBus.send(mainEntity);
		}
	}
	
	@InPullRefresh
	public void refresh(PullToRefreshBase<?> refreshView, Pull type)
			throws InterruptedException {
		this.refreshView = refreshView;

		// UP moves to the next page, e.g. 1 to 2, while DOWN restarts at 1 so the callback
		// replaces the list.
		switch (type) {
			case UP:
				page++;
				break;
			case DOWN:
				page = 1;
				break;
		}
		getData(page, limit);
	}
	
	private void getData(int page, int limit) {
		
		// The parameter shadows the field; only page 1 is written back, because refresh has
		// already set the field for later pages.
		if(page == 1) {
			this.page = page;
		}
		
	    LinkedHashMap<String, Object> params =  new  LinkedHashMap<String , Object>();  
	    params.put("userId",	userId);    //用戶ID
		params.put("pageNumber", page);    //页数
		params.put("pageCount", limit);	
		MyNetUtils.takeParmToNet(0, Conf.RECEIVE_ADDRESS,
                params, back);
	}

	
	AjaxCallBack back = new AjaxCallBack() {

		@Override
		public boolean stop() {

			return false;
		}

		@Override
		public void callBack(ResponseEntity responseEntity) {

			dismissLoadingDialog();
			// Ends the pull animation whether or not the request succeeded.
			if (refreshView != null && refreshView.isRefreshing()) {
				refreshView.onRefreshComplete();
			}

			switch (responseEntity.getStatus()) {
			case 0:

				String result = null;

				result = responseEntity.getContentAsString().trim();
					switch (responseEntity.getKey()) {

					case 0:

						// A "null" or "[]" body means no rows: the page goes back, so the next pull-up asks
						// for it again, and the toast is shown.
						if (result != null && !"null".equals(result) && !"[]".equals(result)) {

							//转换对象集合
							mListItems = (ArrayList<AddressListEntity>) Handler_Json.JsonToBean(AddressListEntity.class,result);

							if(page == 1){	//当前页数是第一页时
								mListItems.clear();
								mListItems = (ArrayList<AddressListEntity>) Handler_Json.JsonToBean(AddressListEntity.class,result);
							}
							get();
						} else {
							page--;
							T.showShort(mActivity, "没有更多数据了");
						}
						break;

					}
				break;

			case 1:

				// A failed request also steps back; on page 1 this leaves page at 0, so a
				// following pull-up asks for page 1 again.
				page--;
				T.showShort(mActivity, "访问网络异常");
				break;

			}
		}
	};
	
	/**
	 * On page 1 the adapter's list is replaced; otherwise the new rows go after the existing ones,
	 * e.g. page 2 adds its rows below page 1's.
	 */
	@InUI
	public void get() {

		if (page == 1) {
			mAdapter.setData(mListItems);
		} else {
			mAdapter.getData().addAll(mListItems);
		}
		showUi();

	}

	@InUI
	public void showUi() {

		// Needed after both paths in get, since neither setData nor addAll is followed by a
		// refresh of the list anywhere else.
		mAdapter.notifyDataSetChanged();

	}

	@InListener(ids = { R.id.shut_down, R.id.new_addr }, listeners = OnClick.class)
	private void click(View v) {
		// new_addr posts newAddrFragment with no index or anyString, unlike the edit branch in
		// itemClick.
		MainEntity mainEntity = new MainEntity();
		switch (v.getId()) {
		case R.id.shut_down:
			mActivity.onBackPressed();    //关闭Activity
			break;
		case R.id.new_addr:    //添加新地址
			mainEntity.setFragment(newAddrFragment);
			TinyBus.send(mainEntity);
			break;

		default:
			break;
		}
	}
}
