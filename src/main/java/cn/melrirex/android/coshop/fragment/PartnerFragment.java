/*
 * Shows the signed-in user's partners in a pull-to-refresh list, paged by page and limit and
 * filtered by a type flag taken from two radio buttons ("1" for direct, "0" for indirect). Pull
 * gestures and radio clicks both fill the shared params map and call getData, which posts it. The
 * single callback back then replaces the list on page 1 or appends on later pages, and steps the
 * page back when a reply is empty or the request fails. The bottom-bar buttons switch screens by
 * sending a MainEntity that carries an injected fragment over TinyBus.
 */
package cn.melrirex.android.coshop.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.adapter.PartnerListAdapter;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.PartnerEntity;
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
import com.loonandroid.pc.tinybus.TinyBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 合伙人Fragment
 * 
 */
@InLayer(R.layout.fragment_partner)
public class PartnerFragment extends BaseFragment
{
	@InAll
	Views views;
	/**
	 * Rows of the latest reply. The callback points this field at each newly parsed page before
	 * get() hands it to the adapter.
	 */
	private ArrayList<PartnerEntity> mListItems = new ArrayList<PartnerEntity>();
	@InBean(R.layout.partner_list_item)
	private PartnerListAdapter mAdapter;
	private int page = 1, limit = ProPerty.LIMIT;
	private String userId = "";
	/**
	 * Shared request body reused by every call. appId, type, pageNumber and pageCount keep their
	 * last values between requests, so a pull made while no radio button is checked sends the
	 * earlier type.
	 */
	LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

	@Init
	void init()
	{
		mAdapter.setData(mListItems);
		// Keeps mListItems on whatever list the adapter reports back after setData.
		mListItems = mAdapter.getData();
		views.partner_list.setCacheColorHint(0);
		views.partner_list.setSelector(new ColorDrawable(0));
		views.partner_list.setAdapter(mAdapter);
		isOnclick = false;
	}

	@InUI
	public void showPress()
	{
		views.partner.setPressed(true);
	}

	public void itemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
	}

	/**
	 * Kept so the callback can stop the spinner of the refresh that started the request. A radio
	 * click does not change it, so it stays on the view of the last refresh.
	 */
	PullToRefreshBase<?> refreshView;

	@InPullRefresh
	public void refresh(PullToRefreshBase<?> refreshView, Pull type) throws InterruptedException
	{
		this.refreshView = refreshView;
		switch (type)
		{
		case UP:
			// A pull-up loads the next page and clears isOnclick. An empty reply then takes the page
			// back, shows the toast and keeps the rows already listed.
			page++;
			isOnclick = false;
			break;

		case DOWN:
			page = 1;
			break;
		default:
			break;
		}
		// With no stored user id no request goes out, so the spinner has to be stopped here rather
		// than in the callback.
		userId = SPUtils.get(mActivity, "coshop__register_return_id", "").toString();
		params.put("appId", userId);
		if (!"".equals(userId))
		{

			// 选择切换直接或者是间接之后进来的
			if (views.direct_partern.isChecked())
			{
				params.put("type", "1");
			}
			else if (views.indirect_partner.isChecked())
			{
				params.put("type", "0");
			}
			getData(page, limit);
		}
		else
		{
			if (refreshView != null && refreshView.isRefreshing())
			{
				refreshView.onRefreshComplete();
			}
		}
	}

	private void getData(int page, int limit)
	{
		// Both callers have already set this.page; a call for page 1 only sets it again here.
		if (page == 1)
		{
			this.page = page;
		}
		params.put("pageNumber", page);
		params.put("pageCount", limit);
		showLoadingDialog();
		MyNetUtils.takeParmToNet(0, Conf.APP_USER_PARTNER, params, back);
	}

	@InUI
	public void show()
	{
		// Empties the rows on screen. It runs when a radio click gets back "[]".
		mListItems.clear();
		mAdapter.setData(mListItems);
		showUi();
	}

	@InUI
	public void get()
	{

		// Page 1 swaps in the new rows. A later page, for example page 3, appends its rows after
		// the ones already listed.
		if (page == 1)
		{
			mAdapter.setData(mListItems);
		}
		else
		{
			mAdapter.getData().addAll(mListItems);
		}
		showUi();
	}

	@InUI
	public void showUi()
	{
		mAdapter.notifyDataSetChanged();
		views.partner.setPressed(true);
	}

	/**
	 * 判断点击数据有没有全部请求回来
	 */
	private boolean isOnclick;
	/**
	 * Handles every reply to getData, which always uses key 0. Each reply first closes the loading
	 * dialog and any running refresh spinner.
	 */
	AjaxCallBack back = new AjaxCallBack()
	{

		@Override
		public boolean stop()
		{

			return false;
		}

		@Override
		public void callBack(ResponseEntity responseEntity)
		{
			dismissLoadingDialog();
			if (null != refreshView && refreshView.isRefreshing())
			{
				refreshView.onRefreshComplete();
			}
			switch (responseEntity.getStatus())
			{
			case 0:
				String result = responseEntity.getContentAsString().trim();

				switch (responseEntity.getKey())
				{
				case 0:
					// Only a non-empty JSON array counts as data. A null result, the text "null"
					// and "[]" all take the empty branch.
					if (result != null && !"null".equals(result) && !"[]".equals(result))
					{
						mListItems = (ArrayList<PartnerEntity>) Handler_Json.JsonToBean(PartnerEntity.class, result);
						get();
						showPress();
					}
					else
					{
						// Undoes the page++ of a pull-up, so the next pull asks for the same page
						// again.
						page--;
						// 判断是否是点击的情况下请求回来的
						if (isOnclick)
						{
							// 是数据不够的情况下
							if ("[]".equals(result))
							{
								isOnclick = false;
								show();
								T.showShort(mActivity, "没有更多数据了");
								showPress();
							}
							else
							{
								T.showShort(mActivity, "没有更多数据了");
								showPress();
							}
						}
						else
						{
							T.showShort(mActivity, "没有更多数据了");
							showPress();
						}

					}
					return;
				default:
					showPress();
					return;
				}
			case 1:
				// A failed request also steps the page back by one.
				page--;
				T.showShort(mActivity, "访问网络异常");
				break;
			}
			showPress();
		}
	};

	@InBean
	private ShareFragment shareFragment;
	@InBean
	private MainFragment fragment;
	@InBean
	private ShoppingCartFragment shoppingCartFragment;
	@InBean
	private MyFragment myFragment;

	@InListener(ids =
	{ R.id.homepage, R.id.shopping, R.id.my, R.id.distribution, R.id.direct_partern, R.id.indirect_partner }, listeners = OnClick.class)
	private void click(View view)
	{
		MainEntity mainEntity = new MainEntity();
		switch (view.getId())
		{
		case R.id.homepage:
			mainEntity.setFragment(fragment);
			TinyBus.send(mainEntity);
			break;
		case R.id.shopping:
			mainEntity.setFragment(shoppingCartFragment);
			TinyBus.send(mainEntity);
			break;
		case R.id.my:
			mainEntity.setFragment(myFragment);
			TinyBus.send(mainEntity);
			break;
		case R.id.distribution:
			mainEntity.setFragment(shareFragment);
			TinyBus.send(mainEntity);
			break;
		// Both radio buttons restart at page 1 and set isOnclick. An empty "[]" reply then clears
		// the list rather than keeping the rows of the other type.
		case R.id.direct_partern:
			page = 1;
			isOnclick = true;
			params.put("type", "1");

			getData(page, limit);
			break;
		case R.id.indirect_partner:
			page = 1;
			isOnclick = true;
			params.put("type", "0");
			getData(page, limit);
			break;
		default:
			break;
		}

	}

	static class Views
	{
		@InBinder(listener = OnItemClick.class, method = "itemClick")
		@InView(pull = true, down = true)
		ListView partner_list;
		RadioButton direct_partern;
		RadioButton indirect_partner;
		TextView partner;
	}
}
