/*
 * Shows a paged, pull-to-refresh list of convenience entries fetched for the app's current
 * location. A pull-down resets to page 1 and a pull-up moves to the next page. getData posts the
 * coordinates and paging values, and the shared AjaxCallBack parses the JSON reply. get then
 * replaces the adapter's data on page 1, or appends to it on later pages. Tapping an item posts a
 * MainEntity on TinyBus to show the shop goods fragment. Failures and empty replies lower the page
 * counter, so the same page is asked for again.
 */
package cn.melrirex.android.coshop.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.adapter.ConvenienceListAdapter;
import cn.melrirex.android.coshop.application.App;
import cn.melrirex.android.coshop.entity.ConvenienceListEntity;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.T;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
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

@InLayer(R.layout.fragment_convenience_list)
public class ConvenienceListFragment extends BaseFragment {

	@InAll
	Views views;
	@InBean(R.layout.convenience_list_item)
	private ConvenienceListAdapter mAdapter;
	@InBean
	private ShopGoodListFragment shopGoodListFragment;
	private ArrayList<ConvenienceListEntity> mListItems = new ArrayList<ConvenienceListEntity>();

	PullToRefreshBase<?> refreshView;
	int page = 1;
	int limit = ProPerty.LIMIT;
	private ReverseGeoCodeResult result = null;

	@Init
	void init() {
		// Hands the list to the adapter, then reads back whatever list the adapter now holds.
		mAdapter.setData(mListItems);
		mListItems = mAdapter.getData();
		// A zero cache hint and a fully transparent selector keep rows from flashing a background
		// while scrolling or tapping.
		views.convenience_list.setCacheColorHint(0);
		views.convenience_list.setSelector(new ColorDrawable(0));
		views.convenience_list.setAdapter(mAdapter);

	}

	public void itemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		MainEntity entity = new MainEntity();
		entity.setFragment(shopGoodListFragment);
		entity.setIndex(ProPerty.SHOP_GOOD_LIST_FRAGMENT_NUM);
		// The position indexes the adapter's data, and the tapped entry travels as a JSON string
		// in the entity.
		String anyString = JSON.toJSONString(mAdapter.getData().get(arg2));
		entity.setAnyString(anyString);
		TinyBus.send(entity);

	}

	@InPullRefresh()
	public void refresh(PullToRefreshBase<?> refreshView, Pull type) throws InterruptedException {
		this.refreshView = refreshView;

		switch (type) {
		case UP:
			// For example, two pull-ups from a fresh list ask for page 2 and then page 3, and a
			// pull-down goes back to 1.
			page += 1;
			break;
		case DOWN:
			page = 1;
			break;
		}
		getData(page, limit);
	}

	private void getData(int page, int limit) {
		// The parameter shadows the field, so only a page-1 request writes the field here.
		if (page == 1) {
			this.page = page;
		}
		result = App.app.getLocation();
		if (result != null) {
			LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
			L.e(TAG + "----lat>>" + result.getLocation().latitude + "--———-lot>>" + result.getLocation().longitude);
			params.put("latitude", String.valueOf(result.getLocation().latitude));
			params.put("longitude", String.valueOf(result.getLocation().longitude));
			// pageCount comes from ProPerty.LIMIT through the limit field.
			params.put("pageNumber", page);
			params.put("pageCount", limit);
			showLoadingDialog();
			// The reply arrives in back, which checks key 0, the first argument passed here.
			MyNetUtils.takeParmToNet(0, Conf.GET_CONVENIENCE_LIST, params, back);
		} else {
			refreshView.onRefreshComplete();
			T.showShort(mActivity, "尝试下拉刷新，重新获取数据");
			// The page was not loaded, so the next pull-up asks for it again.
			this.page--;
		}
	}

	AjaxCallBack back = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity responseEntity) {
			dismissLoadingDialog();
			// refreshView is set only by a pull refresh, so it can still be null here.
			if (refreshView != null && refreshView.isRefreshing()) {
				refreshView.onRefreshComplete();
			}

			switch (responseEntity.getStatus()) {
			case 0:
				// Trimmed so a whitespace-only body fails the emptiness check below.
				String result = responseEntity.getContentAsString().trim();
				L.e(TAG + "------->>>" + result);
				switch (responseEntity.getKey()) {
				case 0:
					// An empty, "null" or "[]" body means the page is empty; the shown list stays as
					// it was and the next pull-up asks for the same page.
					if (result != null && !"".equals(result) && !"null".equals(result) && !"[]".equals(result)) {
						mListItems = (ArrayList<ConvenienceListEntity>) Handler_Json.JsonToBean(ConvenienceListEntity.class, result);
						get();
					} else {
						T.showShort(mActivity, "没有更多数据了");
						page--;
					}
					break;
				}
				break;
			case 1:
				// Any other status is ignored. Here the toast shows, and page drops so a retry
				// re-requests it; a failed pull-up from page 1 to 2 leaves page at 1.
				T.showShort(mActivity, "访问网络异常");
				page--;
				break;
			}
		}
	};

	@InUI
	public void get() {
		if (page == 1) {
			mAdapter.setData(mListItems);
		} else {
			// On later pages the parsed page is appended to the adapter's own list, while
			// mListItems holds only the new page.
			mAdapter.getData().addAll(mListItems);
		}
		showUi();
	}

	/**
	 * notifyDataSetChanged must run on the UI thread, as get() does.
	 */
	@InUI
	public void showUi() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The close button acts like the back key.
	 */
	@InListener(listeners = OnClick.class, ids = { R.id.shut_down })
	private void click(View view) {
		switch (view.getId()) {
		case R.id.shut_down:
			mActivity.onBackPressed();
			break;

		default:
			break;
		}
	}

	static class Views {
		/**
		 * Enables pull-down refresh on the list and routes item taps to itemClick by name.
		 */
		@InView(pull = true, down = true)
		@InBinder(listener = OnItemClick.class, method = "itemClick")
		ListView convenience_list;
	}
}
