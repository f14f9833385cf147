/*
 * Lists the shops of one category near the current location, paged by pull-to-refresh. init()
 * reads the category as FunctionEntity JSON from MainActivity, keeps its id as proSortId, sets the
 * title and attaches the adapter. Each pull calls getData(), which needs the location from
 * App.app.getLocation() and sends latitude, longitude, category and paging to Conf.MER_INDEX. The
 * callback parses the reply into mListItems, and get() replaces the adapter data on page 1 or
 * appends on later pages. Tapping a shop posts ShopGoodListFragment with the shop serialised as
 * JSON.
 */
package cn.melrirex.android.coshop.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.adapter.ShopListAdapter;
import cn.melrirex.android.coshop.application.App;
import cn.melrirex.android.coshop.entity.FunctionEntity;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.ShopListEntity;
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

@InLayer(R.layout.fragment_shop)
public class ShopListFragment extends BaseFragment {
    @InAll
    Views views;

    @InBean(R.layout.shop_list_item)
    private ShopListAdapter mAdapter;

    /**
     * Holds the most recently parsed page; get() hands it to the adapter or appends it to the
     * adapter's data.
     */
    private ArrayList<ShopListEntity> mListItems = new ArrayList<>();
    private int page = 1;
    private int limit = ProPerty.LIMIT;
    /**
     * Category sent with each request; "10000" is the starting value and is kept when the category
     * id is also "10000".
     */
    private String proSortId = "10000";

    PullToRefreshBase<?> refreshView;
    private ReverseGeoCodeResult result = null;
    private String anyString = "";

    @Init
    void init() {
        // The category string is read only while still empty; later init() calls reuse it.
        if (""
                .equals(anyString)) {
            anyString = ((MainActivity) getActivity()).getAnyString();
        }
        FunctionEntity entity = JSON.parseObject(anyString, FunctionEntity.class);
        // For id "3", proSortId becomes "3".
        if (!"10000".equals(entity.getId())) {
            proSortId = entity.getId();
        }

        // With no name, the title from the layout is kept.
        if (entity.getName() != null) {
            views.function_title.setText(entity.getName());
        }

        mAdapter.setData(mListItems);
        mListItems = mAdapter.getData();
        views.shop_listview.setCacheColorHint(0);
        views.shop_listview.setSelector(new ColorDrawable(0));
        views.shop_listview.setAdapter(mAdapter);
    }

    public void itemClick(AdapterView<?> parent, View view, int position,
                          long id) {
        //点击进入店铺列表项以及具体店内商品详情列表
        MainEntity mainEntity = new MainEntity();
        mainEntity.setFragment(shopGoodListFragment);
        mainEntity.setIndex(ProPerty.SHOP_GOOD_LIST_FRAGMENT_NUM);
        // The whole shop entity is serialised; ShopGoodListFragment.init() parses it back into a
        // ShopListEntity.
        String anyString = JSON.toJSONString(mAdapter.getData().get(position));
        mainEntity.setAnyString(anyString);
        TinyBus.send(mainEntity);
    }

    @InPullRefresh
    public void refresh(PullToRefreshBase<?> refreshView, Pull type)
            throws InterruptedException {
        this.refreshView = refreshView;
        // Pull-up asks for the next page and pull-down for the first.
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
        // The field was already set by refresh(); this keeps it at 1 whenever the first page is
        // asked for.
        if (page == 1) {
            this.page = page;
        }
        // The request needs a location; with none, no request is sent, the pull ends and the user
        // is asked to pull down again.
        result = App.app.getLocation();
        if (result != null) {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            L.e(TAG + "----lat>>" + result.getLocation().latitude + "--———-lot>>" + result.getLocation().longitude);
            // Coordinates are sent as decimal strings taken from the reverse geocode result.
            params.put("latitude", String.valueOf(result.getLocation().latitude));
            params.put("longitude", String.valueOf(result.getLocation().longitude));
            params.put("proSortId", String.valueOf(proSortId));
            params.put("pageNumber", page);
            params.put("pageCount", limit);
            // The callback dismisses this dialog on every reply.
            showLoadingDialog();
            MyNetUtils.takeParmToNet(0, Conf.MER_INDEX, params, back);
        } else {
            T.showShort(mActivity, "尝试下拉刷新，再次获得数据");
            // The page was not loaded, so the next pull-up asks for it again.
            this.page--;
            // getData() is called only from refresh(), which sets refreshView first, so it is not
            // null here.
            refreshView.onRefreshComplete();
        }
    }

    AjaxCallBack back = new AjaxCallBack() {

        @Override
        public void callBack(ResponseEntity entity) {
            // The dialog and spinner are ended before the status is checked, so every reply ends
            // them.
            dismissLoadingDialog();
            if (refreshView != null && refreshView.isRefreshing()) {
                refreshView.onRefreshComplete();
            }
            switch (entity.getStatus()) {
                case 1:
                    // 网络异常
                    T.showShort(mActivity, "访问网络异常");
                    // Undoes the pull-up step, so the same page is asked for again on the next
                    // pull-up.
                    page--;
                    break;

                case 0:
                    // 说明网络没问题
                    switch (entity.getKey()) {
                        // Key 0 is the only tag this screen sends.
                        case 0:
                            String result = entity.getContentAsString()
                                    .trim();
                            // An empty, "null" or "[]" body means no more shops; the list is left
                            // unchanged and the next pull-up asks for the same page.
                            if (result == null || "".equals(result) || "null".equals(result) || "[]".equals(result)) {
                                T.showShort(mActivity, "没有更多数据了");
                                page--;
                                return;
                            }
                            // The parsed page replaces mListItems before get() merges it into the
                            // adapter.
                            mListItems = (ArrayList<ShopListEntity>) Handler_Json
                                    .JsonToBean(
                                            ShopListEntity.class,
                                            result);
                            get();
                            break;
                    }
                    break;
            }
        }

        @Override
        public boolean stop() {
            return false;
        }
    };

    @InUI
    public void get() {
        // On page 1 the adapter's data is replaced; on later pages the new shops are appended
        // after the ones shown.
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

    @InListener(ids = {R.id.shut_down, R.id.function_title}, listeners = OnClick.class)
    private void click(View view) {
        // Only shut_down is handled; a tap on function_title does nothing.
        switch (view.getId()) {
            case R.id.shut_down:
                mActivity.onBackPressed();
                break;
        }
    }

    @InBean
    private ShopGoodListFragment shopGoodListFragment;

    /**
     * The list sends item taps to itemClick and allows pulling in both directions, which drives
     * refresh().
     */
    static class Views {
        @InView(down = true, pull = true)
        @InBinder(listener = OnItemClick.class, method = "itemClick")
        ListView shop_listview;
        TextView function_title;
    }

}
