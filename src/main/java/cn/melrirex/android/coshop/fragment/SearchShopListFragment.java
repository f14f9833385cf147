/*
 * Searches shops by keyword near the current location and shows them a page at a time. The search
 * button and both pull directions go through getData, which reads the keyword from the text field,
 * starts again at page 1 when it differs from the last one, and posts it with latitude, longitude,
 * page number and page count. Pulls made before any non-empty search only end the refresh
 * animation. The callback replaces rows on page 1 and appends later pages, while empty or failed
 * pages step page back. Tapping a shop sends its JSON with the shop goods fragment over TinyBus.
 */
package cn.melrirex.android.coshop.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.adapter.SearchShoplistAdapter;
import cn.melrirex.android.coshop.application.App;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.SearchShopEntity;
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

@InLayer(R.layout.fragment_search_shop_list)
public class SearchShopListFragment extends BaseFragment {

	@InBean(R.layout.search_shop_list_item)
	private SearchShoplistAdapter mAdapter;

	@InAll
	Views views;

	/**
	 * This one injected goods-list fragment is passed in every message from itemClick.
	 */
	@InBean
	private ShopGoodListFragment shopGoodListFragment;

	static class Views {
		@InBinder(method = "itemClick", listener = OnItemClick.class)
		@InView(down = true, pull = true)
		ListView search_shop_listview;
		EditText search_name;
	}

	// 列表集合数据
	private ArrayList<SearchShopEntity> mListItems = new ArrayList<SearchShopEntity>();
	/**
	 * The last location read from the app object. Null means there is no position yet, and then no
	 * request is sent.
	 */
	private ReverseGeoCodeResult result = null;
	private int page = 1;// 页计数
	private int limit = ProPerty.LIMIT;// 每页限值
	/**
	 * The keyword of the last getData call, not the field's current text. refresh checks it to
	 * decide whether to load.
	 */
	private String searchName = "";
	PullToRefreshBase<?> refreshView;

	@Init
	void init() {

		mAdapter.setData(mListItems);
		mListItems = mAdapter.getData();
		views.search_shop_listview.setCacheColorHint(0);
		views.search_shop_listview.setSelector(new ColorDrawable(0));
		views.search_shop_listview.setAdapter(mAdapter);
	}

	public void itemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		MainEntity mainEntity = new MainEntity();
		mainEntity.setFragment(shopGoodListFragment);
		mainEntity.setIndex(ProPerty.SHOP_GOOD_LIST_FRAGMENT_NUM);
		// The shop at the tapped position is serialized with fastjson and carried as the message
		// string.
		String anyString = JSON.toJSONString(mAdapter.getData().get(arg2));
		mainEntity.setAnyString(anyString);
		TinyBus.send(mainEntity);
	}

	@InPullRefresh
	public void refresh(PullToRefreshBase<?> refreshView, Pull type) throws InterruptedException {
		this.refreshView = refreshView;
		// Pull-up moves to the next page and pull-down goes back to page 1. getData may still
		// reset to 1 for a new keyword.
		switch (type) {
		case UP:
			page++;
			break;
		case DOWN:
			page = 1;
			break;
		default:
			break;
		}
		// Uses the remembered keyword. With text typed but never searched, a pull only ends the
		// animation and loads nothing.
		if (!"".equals(searchName)) {
			getData(page, limit);
		} else {
			if (refreshView != null && refreshView.isRefreshing()) {
				refreshView.onRefreshComplete();
			}
		}
	}

	@InListener(ids = { R.id.shut_down, R.id.search }, listeners = OnClick.class)
	private void click(View view) {
		switch (view.getId()) {
		case R.id.shut_down:
			// Closes the soft keyboard before going back so it is not left open after leaving the
			// search.
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
			}
			mActivity.onBackPressed();
			break;
		case R.id.search:
			// 新的搜索从第一页开始
			page = 1;
			getData(page, limit);
			break;
		default:
			break;
		}
	}

	private void getData(int page, int limit) {
		// The keyword is re-read from the field on every request, pulls included. A keyword other
		// than the last one starts again at page 1, so its rows replace those of the last search.
		String name = views.search_name.getText().toString();
		if (!name.equals(searchName)) {
			// Sets both the field and the parameter. For example, after three pages of one
			// keyword, a pull-up with a new keyword sends page 1, not 4.
			this.page = page = 1;
		}
		searchName = name;
		if (!"".equals(searchName)) {

			result = App.app.getLocation();
			if (result != null) {
				LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
				L.e(TAG + "----lat>>" + result.getLocation().latitude + "--———-lot>>" + result.getLocation().longitude);
				params.put("latitude", String.valueOf(result.getLocation().latitude));
				params.put("longitude", String.valueOf(result.getLocation().longitude));
				params.put("name", searchName);
				// Page number and count go in as numbers here, not as strings.
				params.put("pageNumber", page);
				params.put("pageCount", limit);
				showLoadingDialog();
				MyNetUtils.takeParmToNet(0, Conf.GET_MER_WITH_MAJOR, params, back);
			} else {
				T.showShort(mActivity, "正在定位，稍后再试");
				// The page was not loaded, so the next pull-up asks for it again.
				this.page--;
				refreshView.onRefreshComplete();
			}
		} else {
			// An empty field shows a prompt to enter a keyword and sends nothing.
			T.showShort(mActivity, "请输入关键字");
			refreshView.onRefreshComplete();
		}
	}

	@InUI
	public void get() {
		// Page 1 replaces the rows, including on a new keyword, and later pages are appended.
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
		public void callBack(ResponseEntity responseEntity) {
			// The dialog and refresh animation are ended before the status is read, so they close
			// on every reply.
			dismissLoadingDialog();
			if (refreshView != null && refreshView.isRefreshing()) {
				refreshView.onRefreshComplete();
			}
			switch (responseEntity.getStatus()) {
			case 0:
				// Trimmed so that a padded "[]" or "null" still counts as empty.
				String result = responseEntity.getContentAsString().trim();
				L.e(TAG + "---->>" + result);
				switch (responseEntity.getKey()) {
				case 0:
					// An empty result keeps the rows already shown and only shows the toast; the next
					// pull-up asks for the same page.
					if (result == null || "".equals(result) || "null".equals(result) || "[]".equals(result)) {
						T.showShort(mActivity, "没有更多数据了");
						page--;
						return;
					}
					// The parsed rows replace mListItems, and get() then replaces or appends them
					// according to the page.
					mListItems = (ArrayList) Handler_Json.JsonToBean(SearchShopEntity.class, result);
					get();
					break;
				default:
					break;
				}
				break;
			case 1:
				// Status 1 shows a network-error toast and steps page back. Other non-zero
				// statuses only end the dialog and the animation.
				T.showShort(mActivity, "访问网络异常");
				page--;
				break;
			default:
				break;
			}
		}

		@Override
		public boolean stop() {
			return false;
		}

	};
}
