/*
 * Shows the lines of a single return order in a pull-to-refresh list. init takes a JSON order
 * string from the hosting MainActivity, parses it with Gson and keeps the order id. Every pull
 * then posts that id to the detail endpoint. The shared callback closes the loading dialog and the
 * refresh animation, parses the returned array and passes it through get() to the adapter. page is
 * never changed from 1, so each response replaces the rows rather than adding to them.
 */
package cn.melrirex.android.coshop.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.adapter.ReturnOrderDetailAdapter;
import cn.melrirex.android.coshop.entity.OrderListEntity;
import cn.melrirex.android.coshop.entity.ReturnOrderDetailEntity;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.T;

import com.google.gson.Gson;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InBean;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.InPullRefresh;
import com.loonandroid.pc.annotation.InUI;
import com.loonandroid.pc.annotation.InView;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.handler.Handler_Json;
import com.loonandroid.pc.listener.OnClick;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;
import com.loonandroid.pc.refresh.Pull;
import com.loonandroid.pc.refresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@InLayer(R.layout.fragment_return_order_detail)
public class ReturnOrderDetailFragment extends BaseFragment {
	/**
	 * Holds the order JSON. It is read from the activity only while still empty, so later init
	 * calls on this instance keep the first string.
	 */
	private String entityString = "";
	@InAll
	private Views views;

	@InBean(R.layout.return_order_detail_list_item)
	private ReturnOrderDetailAdapter mAdapter;
	private ArrayList<ReturnOrderDetailEntity> mListItems = new ArrayList<ReturnOrderDetailEntity>();
	private int page = 1;
	/**
	 * Null until the first init parses the order. Once set it is not parsed again, so orderId
	 * stays that of the first order shown by this instance.
	 */
	private OrderListEntity orderListEntity = null;
	private String orderId;
	private PullToRefreshBase<?> refreshView;

	@Init
	void init() {
		if ("".equals(entityString)) {
			// Requires the host to be MainActivity; any other host makes this cast throw.
			entityString = ((MainActivity) getActivity()).getAnyString();
		}
		if (orderListEntity == null) {
			Gson gson = new Gson();
			orderListEntity = gson.fromJson(entityString, OrderListEntity.class);
			orderId = orderListEntity.getId();
		}

		// Reads the list back from the adapter so the field refers to whatever list the adapter
		// now holds.
		mAdapter.setData(mListItems);
		mListItems = mAdapter.getData();

		// A zero cache hint and a transparent selector drawable stop the list from painting a
		// colored background while scrolling or on a pressed row.
		views.return_order_detail.setCacheColorHint(0);
		views.return_order_detail.setSelector(new ColorDrawable(0));
		views.return_order_detail.setAdapter(mAdapter);

	}

	@InPullRefresh
	public void refresh(PullToRefreshBase<?> refreshView, Pull type) throws InterruptedException {
		this.refreshView = refreshView;
		// There is only a default branch, so the pull direction makes no difference and both
		// directions reload the same order.
		switch (type) {
		default:
			break;
		}
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("orderId", orderId);
		showLoadingDialog();
		// The callback handles a successful body only when its key is 0, the first argument given
		// here.
		MyNetUtils.takeParmToNet(0, Conf.SALES_ORDER_PHONE_VIEW, params, back);

	}

	@InListener(ids = R.id.shut_down, listeners = OnClick.class)
	private void click(View view) {
		switch (view.getId()) {
		case R.id.shut_down:
			mActivity.onBackPressed();
			break;

		default:
			break;
		}
	}

	@InUI
	private void get() {
		// Always true here because page stays 1, so the adapter gets the new list instead of an
		// appended one.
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

	AjaxCallBack back = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity responseEntity) {
			// The dialog and the refresh animation are ended before the status is checked, so they
			// also close on failure.
			dismissLoadingDialog();
			if (refreshView != null && refreshView.isRefreshing()) {
				refreshView.onRefreshComplete();
			}
			switch (responseEntity.getStatus()) {
			case 0:
				String jsonArrayList = responseEntity.getContentAsString();
				switch (responseEntity.getKey()) {
				case 0:
					L.e(TAG + "-----------jsonArrayList>>>" + jsonArrayList);
					// The parsed array becomes the new mListItems, and get() then hands this list
					// to the adapter.
					mListItems = (ArrayList) Handler_Json.JsonToBean(ReturnOrderDetailEntity.class, jsonArrayList);
					get();
					break;
				default:
					break;
				}
				break;
			default:
				// Any non-zero status shows a network-error toast and leaves the current rows as
				// they are.
				T.showShort(mActivity, "访问网络异常");
				break;
			}
		}

		@Override
		public boolean stop() {
			return false;
		}

	};

	static class Views {
		@InView(down = true, pull = true)
		ListView return_order_detail;
	}
}
