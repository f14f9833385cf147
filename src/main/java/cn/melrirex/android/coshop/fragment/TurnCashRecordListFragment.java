/*
 * Lists the withdrawal records of the user whose id is stored in preferences, page by page.
 * refresh moves the shared page counter on each pull and calls getData, which sends the page, page
 * size and user id under key 0. The callback parses the JSON reply, and get either replaces the
 * adapter's rows on page 1 or appends them. An empty or failed reply takes page back by one so the
 * next pull-up asks for the same page.
 */
package cn.melrirex.android.coshop.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.adapter.TurnCashRecordListAdapter;
import cn.melrirex.android.coshop.entity.TurnCashRecordListEntity;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;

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

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 描述 : 用户提现记录列表Fragment
 */
@InLayer(R.layout.fragment_turn_cash_record)
public class TurnCashRecordListFragment extends BaseFragment{
	@InAll
	Views views;
	private String userId;
	@InBean(R.layout.turn_cash_record_list_item)
	private TurnCashRecordListAdapter mAdapter;
	/**
	 * Points at the adapter's list after init; each successful reply replaces it with the parsed
	 * page before get uses it.
	 */
	private ArrayList<TurnCashRecordListEntity> mListItems = new ArrayList<TurnCashRecordListEntity>();

	@InBean
	private IntegralGoodDetailFragment integralGoodDetailFragment;
	
	int page = 1;
	int limit = ProPerty.LIMIT;
	PullToRefreshBase<?> refreshView;

	@Init
	void init() {
		// Empty-string default when no id is stored; the value is sent with every page request.
		userId = SPUtils.get(mActivity, "coshop__register_return_id", "").toString();
		mAdapter.setData(mListItems);
		mListItems = mAdapter.getData();
		views.turn_cash_record_list.setCacheColorHint(0);
		views.turn_cash_record_list.setSelector(new ColorDrawable(0x0));
		views.turn_cash_record_list.setAdapter(mAdapter);
	}
	
	public void itemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
	/**
	 * @param refreshView
	 * @param type
	 *            下拉刷新 上拉加载
	 * @throws InterruptedException
	 */
	@InPullRefresh
	public void refresh(PullToRefreshBase<?> refreshView, Pull type)
			throws InterruptedException {
		this.refreshView = refreshView;
		switch (type) {
		// Example: with pages 1 to 3 shown, page is 3. A pull-up asks for 4, and a pull-down
		// starts over at 1.
		case UP:
			page += 1;
			break;

		case DOWN:
			page = 1;
			break;

		default:
			break;
		}
		getData(page, limit);
	}
	
	/**
	 * 获取提现记录param:pageNumber,pageCount,userId
	 */
	private void getData(int page, int limit) {
		if (page == 1) {
			this.page = page;
		}
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("pageNumber", page);
		params.put("pageCount", limit);
		params.put("userId", userId);
		MyNetUtils.takeParmToNet(0, Conf.GET_TX_RECORD, params, back);
		// The dialog is closed by callBack, which runs for both success and error statuses.
		showLoadingDialog();

	}
	
	AjaxCallBack back = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity arg0) {
			dismissLoadingDialog();
			// Ends the pull animation only if one is running; refreshView stays null until the
			// first pull.
			if (null != refreshView) {
				if (refreshView.isRefreshing()) {
					refreshView.onRefreshComplete();
				}
			}

			switch (arg0.getStatus()) {
			case 0:
				String result = arg0.getContentAsString().trim();
				switch (arg0.getKey()) {
				case 0:
					// The literal null or an empty array means there are no more records, and the
					// list is left unchanged.
					if (null != result && !"null".equals(result)
							&& !"[]".equals(result)) {
							// Holds only this reply's rows; get decides whether they replace or
							// extend what is shown.
							mListItems = (ArrayList<TurnCashRecordListEntity>) Handler_Json
									.JsonToBean(TurnCashRecordListEntity.class, result);
						get();
					} else {
						// Example: a pull-up raised page from 2 to 3 and page 3 came back as "[]",
						// so page returns to 2.
						page--;
						T.showShort(mActivity, "没有更多数据了");
					}
					break;
				}
				break;
			case 1:
				page--;
				T.showShort(mActivity, "访问网络异常");
				break;
			}
		}
	};


	@InUI
	public void get() {
		// Page 1 hands the new list to the adapter, and later pages are added after the rows
		// already there, so three full pages show 3 × limit rows.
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

	@InListener(ids = { R.id.turn_cash_record_bar, R.id.turn_cash_record_title, R.id.shut_down }, listeners = { OnClick.class })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.shut_down:// 返回
			mActivity.onBackPressed();
			break;
		}
	}

	static class Views {

		/**
		 * Both pull directions call refresh, and item taps reach itemClick through the method name
		 * in this binding.
		 */
		@InView(down=true, pull=true)
		@InBinder(listener = OnItemClick.class, method = "itemClick")
		ListView turn_cash_record_list;
	}
}
