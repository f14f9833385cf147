/*
 * Lists the user's points orders page by page, with pull-down to reload and pull-up to append.
 * init reads the stored user id and binds the injected adapter to the list. Each pull sets page
 * and calls getData, and its response arrives in back. A non-empty page is parsed into mListItems,
 * then get() either replaces the adapter's data for page 1 or appends to it for later pages. An
 * empty page or a network failure moves page back by one.
 */
package cn.melrirex.android.coshop.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.adapter.IntegralOrderListAdapter;
import cn.melrirex.android.coshop.entity.IntegralOrderListEntity;
import cn.melrirex.android.coshop.utils.L;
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
 * 积分订单列表页
 * 
 */
@InLayer(R.layout.fragment_integral_order_list)
public class IntegralOrderListFragment extends BaseFragment
{
    @InAll
    Views views;
    @InBean(R.layout.integral_order_list_item)
    private IntegralOrderListAdapter mAdapter;
    /**
     * Holds the latest parsed page until get() merges it into the adapter.
     */
    private ArrayList<IntegralOrderListEntity> mListItems = new ArrayList<>();
    /**
     * The page to request next: an UP pull raises it, a DOWN pull resets it to 1, and an empty or
     * failed response lowers it.
     */
    private int page = 1;
    private int limit = ProPerty.LIMIT;
    /**
     * An empty string when no id was stored; it is still sent as userId.
     */
    private String userId;
    @Init
    void init()
    {
        // 获取 userId
        userId = SPUtils.get(mActivity, "coshop__register_return_id","").toString();

        mAdapter.setData(mListItems);
        // mListItems is taken back from the adapter, so both start out on the list the adapter
        // reports.
        mListItems = mAdapter.getData();
        // A transparent cache hint and selector stop rows from showing a colour while scrolling or
        // when pressed.
        views.integral_order_list.setCacheColorHint(0);
        views.integral_order_list.setSelector(new ColorDrawable(0));
        views.integral_order_list.setAdapter(mAdapter);

    }

    public void itemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {

    }

    /**
     * 列表view
     */
    PullToRefreshBase<?> refreshView;

    @InPullRefresh
    public void refresh(PullToRefreshBase<?> refreshView, Pull type) throws InterruptedException
    {
        // Kept so back can end the pull animation once the response arrives.
        this.refreshView = refreshView;
        switch (type)
        {
            // Example: after pages 1 and 2 have loaded, page is 2; an UP pull makes it 3 and
            // requests page 3.
            case UP:
                page++;
                break;
            case DOWN:
                page = 1;
                break;
            default:
                break;
        }
        getData(page, limit);
    }

    private void getData(int pageNumber, int limit)
    {
        // Only a page-1 request writes page back; refresh has already set it on every path that
        // reaches here.
        if (1 == pageNumber)
        {
            this.page = pageNumber;
        }

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("pageNumber", pageNumber);
        params.put("pageCount", limit);
        MyNetUtils.takeParmToNet(0, Conf.INTEGRAL_ORDER_LIST, params, back);
        showLoadingDialog();
    }

    @InUI
    public void get()
    {
        // Page 1 replaces the adapter's data with the new list; later pages are appended to the
        // list the adapter already holds, then the view is redrawn.
        if (1 == page)
        {
            mAdapter.setData(mListItems);
        } else
        {
            mAdapter.getData().addAll(mListItems);
        }
        showUi();
    }

    @InUI
    public void showUi()
    {
        mAdapter.notifyDataSetChanged();
    }

    AjaxCallBack back = new AjaxCallBack() {

        @Override
        public boolean stop()
        {
            return false;
        }

        @Override
        public void callBack(ResponseEntity entity)
        {
            dismissLoadingDialog();
            // refreshView stays null until the first pull, and the isRefreshing check leaves the
            // view alone when no pull is in progress.
            if (null != refreshView && refreshView.isRefreshing())
            {
                refreshView.onRefreshComplete();
            }
            switch (entity.getStatus())
            {
                case 0:
                {
                    String result = entity.getContentAsString().trim();
                    L.e(TAG + "--------->>" + result);

                    switch (entity.getKey()) {
                        case 0: {

                            // A body of "null" or "[]" counts as no more data.
                            if (result != null && !"null".equals(result)&& !"[]".equals(result)) {
                                // The result of JsonToBean is cast to the entity list, and get()
                                // then merges it according to page.
                                mListItems = (ArrayList<IntegralOrderListEntity>)
                                        Handler_Json.JsonToBean(IntegralOrderListEntity.class, result);
                                get();
                            } else {
                                // The next pull-up asks for this page again.
                                page--;
                                // If a DOWN pull comes back empty, page drops to 0, and the next
                                // UP pull requests page 1.
                                T.showShort(mActivity, "没有更多数据了");
                            }
                        }
                        break;
                    }
                }
                break;
                case 1:
                {
                    // The same rollback applies on failure: a failed request for page 3 sets page
                    // back to 2, so the next UP pull asks for 3 again.
                    page--;
                    T.showShort(mActivity, "访问网络异常");
                    break;
                }
            }

        }
    };

    @InListener(ids = R.id.shut_down , listeners = OnClick.class)
    private void click(View view)
    {
        switch (view.getId())
        {
            case R.id.shut_down:
                mActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    static class Views
    {
        /**
         * Item clicks go to itemClick, and both pull directions are turned on for the view whose
         * pulls reach refresh.
         */
        @InBinder(listener = OnItemClick.class, method = "itemClick")
        @InView(down = true, pull = true)
        ListView integral_order_list;
    }
}
