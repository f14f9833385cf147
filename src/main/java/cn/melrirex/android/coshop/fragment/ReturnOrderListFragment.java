/*
 * Lists the user's return orders, filtered by three status tabs and loaded a page at a time. One
 * params map lives for the whole fragment: init stores the user id, and each request overwrites
 * the status filter ckzt, pageNumber and pageCount before posting to the return-order index.
 * Pull-down reloads page 1, pull-up asks for the next page, and a tab tap reloads page 1 with its
 * filter. The callback replaces rows on page 1 and appends them on later pages, stepping page back
 * when a page is empty or fails. Tapping a row sends its JSON, the detail fragment and its index
 * over TinyBus.
 */
package cn.melrirex.android.coshop.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.adapter.ReturnOrderListAdapter;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.ReturnOrderListEntity;
import cn.melrirex.android.coshop.utils.L;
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

@InLayer(R.layout.fragment_return_order_list)
public class ReturnOrderListFragment extends BaseFragment {

	@InBean(R.layout.return_order_list_item)
	private ReturnOrderListAdapter mAdapter;

	@InAll
	private Views views;

	static class Views {
		@InBinder(method = "itemClick", listener = OnItemClick.class)
		@InView(down = true, pull = true)
		ListView return_order_list;
		RadioButton returnning_order;
		RadioButton return_sucess_order;
		RadioButton return_fail_order;
	}

	/**
	 * This one injected detail fragment is passed in every message sent by itemClick.
	 */
	@InBean
	private ReturnOrderDetailFragment returnOrderDetailFragment;

	/**
	 * Kept between requests. Keys are overwritten and never removed, so a filter set by a tab
	 * stays until another value replaces it.
	 */
	private LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
	// 页码
	private int page = 1;
	// 每页个数
	private int limit = ProPerty.LIMIT;
	// 刷新view
	private PullToRefreshBase<?> refreshView;
	// 列表集合
	private ArrayList<ReturnOrderListEntity> mListItems = new ArrayList<ReturnOrderListEntity>();
	/**
	 * Set by a tab tap and cleared by a pull-up or by an empty reply to that tap. It lets an empty
	 * reply clear the list instead of keeping old rows.
	 */
	private boolean isOnclick;

	@Init
	void init() {
		isOnclick = false;
		// The user id is read only here, so every request of this instance sends the same id.
		String userId = SPUtils.get(mActivity, "coshop__register_return_id", "").toString();
		params.put("userId", userId);
		// 载入adapter
		mAdapter.setData(mListItems);
		mListItems = mAdapter.getData();
		// 配置listview
		views.return_order_list.setCacheColorHint(0);
		views.return_order_list.setSelector(new ColorDrawable(0));
		views.return_order_list.setAdapter(mAdapter);

	}

	@InPullRefresh
	public void refresh(PullToRefreshBase<?> refreshView, Pull type) {
		this.refreshView = refreshView;
		switch (type) {
		// Pull-up moves on one page and clears isOnclick, so an empty next page keeps the rows
		// already shown. For example, page 2 becomes 3, and a "[]" reply steps it back to 2.
		case UP:
			page++;
			isOnclick = false;
			break;
		// Pull-down restarts at page 1 but leaves isOnclick as it was.
		case DOWN:
			page = 1;
			break;

		default:
			break;
		}
		// The filter follows the checked tab: 0, 1 or 2 in the order of the three buttons. With
		// none checked, the previous ckzt, if any, is sent again.
		if (views.returnning_order.isChecked()) {
			params.put("ckzt", "0");
		} else if (views.return_sucess_order.isChecked()) {
			params.put("ckzt", "1");
		} else if (views.return_fail_order.isChecked()) {
			params.put("ckzt", "2");
		}

		getDate(page, limit);
	}

	/**
	 * 拿数据
	 * 
	 * @param page
	 * @param limit
	 */
	private void getDate(int page, int limit) {
		// 配置post提交数据
		params.put("pageNumber", String.valueOf(page));
		params.put("pageCount", String.valueOf(limit));
		// 拿网络数据
		MyNetUtils.takeParmToNet(0, Conf.SALES_ORDER_PHONE_RETURN_ORDER_INDEX, params, back);
		// The callback closes this dialog on every reply, whether it succeeds or not.
		showLoadingDialog();
	}

	public void itemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// The row at the tapped position in the adapter's data is turned into JSON with fastjson
		// and carried as the message's string.
		String anyString = JSON.toJSONString(mAdapter.getData().get(arg2));
		MainEntity mainEntity = new MainEntity();
		mainEntity.setFragment(returnOrderDetailFragment);
		mainEntity.setIndex(ProPerty.RETURN_ORDER_DETAIL_FRAGMENT_NUM);
		mainEntity.setAnyString(anyString);
		TinyBus.send(mainEntity);
	}

	/**
	 * Each tab tap restarts at page 1 with its own filter and sets isOnclick, so an empty first
	 * page clears the list.
	 */
	@InListener(ids = { R.id.shut_down, R.id.returnning_order, R.id.return_sucess_order, R.id.return_fail_order }, listeners = OnClick.class)
	private void click(View view) {
		switch (view.getId()) {
		case R.id.shut_down:
			mActivity.onBackPressed();
			break;
		case R.id.returnning_order:
			page = 1;
			isOnclick = true;
			params.put("ckzt", "0");
			getDate(page, limit);
			break;
		case R.id.return_sucess_order:
			isOnclick = true;
			params.put("ckzt", "1");
			page = 1;
			getDate(page, limit);
			break;
		case R.id.return_fail_order:
			isOnclick = true;
			page = 1;
			params.put("ckzt", "2");
			getDate(page, limit);
			break;
		}
	}

	@InUI
	private void show() {
		// Empties the current list and redraws it; used when a tab's filter returns "[]".
		mListItems.clear();
		mAdapter.setData(mListItems);
		showUi();
	}

	@InUI
	private void get() {
		// Page 1 replaces the rows, and a later page is appended. For example, 10 rows shown plus
		// a page-2 reply of 10 gives 20.
		if (page == 1) {
			mAdapter.setData(mListItems);
		} else {
			mAdapter.getData().addAll(mListItems);
		}
		showUi();
	}

	@InUI
	private void showUi() {
		mAdapter.notifyDataSetChanged();
	}

	private AjaxCallBack back = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity responseEntity) {
			// The dialog and refresh animation are ended first so they close whatever the status.
			dismissLoadingDialog();
			if (refreshView != null && refreshView.isRefreshing()) {
				refreshView.onRefreshComplete();
			}
			switch (responseEntity.getStatus()) {
			case 0:
				String jsonArrayList = responseEntity.getContentAsString();
				L.e(TAG + "-------jsonArrayList>>>" + jsonArrayList);
				switch (responseEntity.getKey()) {
				case 0:

					// "[]" and "null" both mean no items. Only "[]" right after a filter tap
					// clears the list. Otherwise the current rows stay and only the toast is
					// shown. Either way the next pull-up asks for this page again.
					if (("[]").equals(jsonArrayList) || ("null").equals(jsonArrayList)) {
						page--;
						if (isOnclick && ("[]").equals(jsonArrayList)) {
							isOnclick = false;
							show();
							T.showShort(mActivity, "没有更多数据了");
							return;
						}
						T.showShort(mActivity, "没有更多数据了");
						return;
					}
					// The parsed rows replace mListItems, and get() decides whether they replace
					// or extend the adapter's data.
					mListItems = (ArrayList) Handler_Json.JsonToBean(ReturnOrderListEntity.class, jsonArrayList);
					get();
					break;
				default:
					break;
				}
				break;
			default:
				// A failed request steps page back. After a failed page 1 it becomes 0, so the
				// next pull-up asks for page 1 again.
				page--;
				T.showShort(mActivity, "访问网络异常");
				break;
			}
		}

		@Override
		public boolean stop() {
			return false;
		}

	};
}
