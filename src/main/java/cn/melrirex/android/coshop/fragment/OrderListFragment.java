/*
 * Shows the user's orders in a pull-to-refresh list, paged by page number and page size. Two radio
 * tabs choose whether the request filters to paid orders. Tab clicks and pulls both fill the
 * shared params map and send it to the order endpoint. The back callback parses the reply and
 * either replaces or appends adapter rows through get, or clears them through show. Each request
 * sets page first, and the callback steps it back when no rows arrive. Tapping a row posts a
 * MainEntity on TinyBus naming the detail fragment to open.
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
import cn.melrirex.android.coshop.adapter.OrderListAdapter;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.OrderListEntity;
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

@InLayer(R.layout.fragment_order)
public class OrderListFragment extends BaseFragment {
	static class Views {
		@InView(pull = true, down = true)
		@InBinder(method = "itemClick", listener = OnItemClick.class)
		ListView order_list;
		RadioButton order_unpay;
		RadioButton order_payed;
	}

	@InAll
	Views views;
	@InBean
	UnpayOrderDetailListFragment unpayOrderDetailListFragment;
	@InBean
	PayedOrderDetailListFragment payedOrderDetailListFragment;

	@InBean(R.layout.order_list_item)
	private OrderListAdapter mAdapter;

	/**
	 * Last view that fired a pull, kept so the callback can stop its spinner.
	 */
	PullToRefreshBase<?> refreshView;
	/**
	 * Reused for every request: userId is set once in init, and the other keys are overwritten or
	 * removed per request.
	 */
	LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
	private ArrayList<OrderListEntity> mListItems = new ArrayList<OrderListEntity>();

	private String id;
	private int page = 1;
	private int limit = ProPerty.LIMIT;
	/**
	 * True after a tab click until a pull-up resets it; it lets an empty reply clear the list
	 * instead of keeping the rows of the other tab.
	 */
	private boolean isOnclick;

	@Init
	void init() {
		isOnclick = false;
		id = SPUtils.get(getActivity(), "coshop__register_return_id", "")
				.toString();
		params.put("userId", id);
		// Hands the list to the adapter, then reads it back so mListItems refers to what the
		// adapter returns.
		mAdapter.setData(mListItems);
		mListItems = mAdapter.getData();
		views.order_list.setCacheColorHint(0);
		views.order_list.setSelector(new ColorDrawable(0));
		views.order_list.setAdapter(mAdapter);
	}

	public void itemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		L.e(TAG + "------->>>>" + mAdapter.getData());
		// The tapped row's payState picks the target: exactly "true" opens the paid detail
		// fragment, and any other value opens the unpaid one. The whole row travels along as JSON
		// in anyString.
		String payState = mAdapter.getData().get(arg2).getPayState();
		String anyString = JSON.toJSONString(mAdapter.getData().get(arg2));
		MainEntity entity = new MainEntity();
		L.e(TAG + "------->>>>" + payState + "-----" + anyString);
		if ("true".equals(payState)) {
			L.e(TAG + "-------payState>>>>" + payState);
			entity.setFragment(payedOrderDetailListFragment);
			entity.setIndex(ProPerty.PAYED_ORDER_DETAIL_LIST_FRAGMENT_NUM);
			entity.setAnyString(anyString);
		} else {
			entity.setFragment(unpayOrderDetailListFragment);
			entity.setIndex(ProPerty.UNPAY_ORDER_DETAIL_LIST_FRAGMENT_NUM);
			entity.setAnyString(anyString);
		}
		TinyBus.send(entity);
	}

	@InPullRefresh
	public void refresh(PullToRefreshBase<?> refreshView, Pull type)
			throws InterruptedException {
		this.refreshView = refreshView;
		switch (type) {
		case UP:
			// Example: on page 3 a pull-up asks for page 4; a pull-down always restarts at page 1.
			page++;
			isOnclick = false;
			break;
		case DOWN:
			page = 1;
			break;
		}
		// The checked tab decides the filter: the unpaid tab sends no payState key, and the paid
		// tab sends "true".
		if (views.order_unpay.isChecked()) {
			params.remove("payState");
		} else if (views.order_payed.isChecked()) {
			params.put("payState", "true");
		}
		params.put("pageNumber", String.valueOf(page));
		params.put("pageCount", String.valueOf(limit));
		MyNetUtils.takeParmToNet(0, Conf.GET_ORDER, params, back);
		showLoadingDialog();
	}

	@InUI
	public void show() {
		mListItems.clear();
		mAdapter.setData(mListItems);
		showUi();
	}

	@InUI
	public void get() {
		// Page 1 replaces the adapter rows with the parsed list; later pages append to the rows
		// already shown.
		if (page == 1) {
			mAdapter.setData(mListItems);
		} else {
			mAdapter.getData().addAll(mListItems);
		}
		showUi();
	}

	@InUI
	public void showUi() {
		mAdapter.notifyDataSetChanged();
	}

	AjaxCallBack back = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity entity) {
			dismissLoadingDialog();
			// Ends the pull spinner if one is still running; refreshView stays null until the
			// first pull.
			if (refreshView != null && refreshView.isRefreshing()) {
				refreshView.onRefreshComplete();
			}
			switch (entity.getStatus()) {
			case 0:
				String result = entity.getContentAsString().trim();
				L.e(TAG + "--------result>>" + result);
				switch (entity.getKey()) {
				case 0:
					// An empty "[]" after a tab click clears the list. During paging it only shows
					// the no-more-data toast. A page that brings no rows, or fails, is asked for
					// again by the next pull-up.
					if (result != null && !"null".equals(result)
							&& !"[]".equals(result)) {
						mListItems = (ArrayList<OrderListEntity>) Handler_Json.JsonToBean(
								OrderListEntity.class, result);
						get();
					} else if (isOnclick && "[]".equals(result)) {
						isOnclick = false;
						page--;
						show();
						T.showShort(mActivity, "没有更多数据了");
					} else {
						page--;
						T.showShort(mActivity, "没有更多数据了");
					}
					break;
				}
				break;
			case 1:
				// A network failure leaves the rows as they are and only shows a toast.
				page--;
				T.showShort(mActivity, "访问网络异常");
				break;
			}
		}
	};

	@InListener(ids = { R.id.shut_down, R.id.order_payed, R.id.order_unpay }, listeners = { OnClick.class })
	private void click(View view) {
		switch (view.getId()) {
		case R.id.shut_down:
			mActivity.onBackPressed();
			break;
		case R.id.order_payed:
			// A tab click restarts at page 1 and sets isOnclick, so an empty reply clears the old
			// rows.
			isOnclick = true;
			page = 1;
			params.put("payState", "true");
			params.put("pageNumber", String.valueOf(page));
			params.put("pageCount", String.valueOf(limit));

			MyNetUtils.takeParmToNet(0, Conf.GET_ORDER, params, back);
			showLoadingDialog();
			break;
		case R.id.order_unpay:
			isOnclick = true;
			page = 1;
			// The unpaid tab removes payState rather than sending a value, so its request goes
			// without the paid filter.
			params.remove("payState");
			params.put("pageNumber", String.valueOf(page));
			params.put("pageCount", String.valueOf(limit));
			MyNetUtils.takeParmToNet(0, Conf.GET_ORDER, params, back);
			showLoadingDialog();
			break;
		}
	}
}
