/*
 * Shows a paged list of SpecialOfferListEntity rows fetched for the device's current location, and
 * opens a detail screen when a row is tapped. Each pull calls refresh, which moves the shared page
 * counter and calls getData. getData reads the location from App.app and sends the request. The
 * callback parses the JSON reply and passes it to get, which replaces the adapter's rows on page 1
 * and appends them on later pages. When a load yields no new rows, page is taken back by one so
 * the same page is asked for again.
 */
package cn.melrirex.android.coshop.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.adapter.SpecialOfferListAdapter;
import cn.melrirex.android.coshop.application.App;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.SpecialOfferListEntity;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.T;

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

/**
 * 描述 : 优惠商家列表fragment
 **/
@InLayer(R.layout.fragment_special_offer_list)
public class SpecialOfferListFragment extends BaseFragment {
    @InAll
    Views views;

    @InBean(R.layout.special_offer_list_item)
    private SpecialOfferListAdapter mAdapter;
    /**
     * After init this refers to the adapter's own list; each successful reply replaces it with the
     * freshly parsed page, which get then sets or appends.
     */
    private ArrayList<SpecialOfferListEntity> mListItems = new ArrayList<SpecialOfferListEntity>();

    @InBean
    private GoodDetailFragment goodDetailFragment;

    /**
     * 1-based page number sent as pageNumber: a pull-up adds one, a pull-down resets it to 1, and
     * a failed or empty load takes one off again.
     */
    int page = 1;
    int limit = ProPerty.LIMIT;
    PullToRefreshBase<?> refreshView;

    /**
     * Last location from App.app.getLocation(); null until a location is known. The String named
     * result inside the callback is a separate local that shadows this field.
     */
    private ReverseGeoCodeResult result = null;// 记录当前的经纬度

    @Init
    void init() {
        mAdapter.setData(mListItems);
        mListItems = mAdapter.getData();
        // A transparent cache hint and an empty selector drawable keep rows from showing a colored
        // background while scrolling or when tapped.
        views.special_offer_list.setCacheColorHint(0);
        views.special_offer_list.setSelector(new ColorDrawable(0x0));
        views.special_offer_list.setAdapter(mAdapter);
    }

    /**
     * Opens the detail fragment by posting a MainEntity on TinyBus that carries the tapped good's
     * id. position indexes the adapter's current data.
     */
    public void itemClick(AdapterView<?> parent, View view, int position, long id) {
        MainEntity mainEntity = new MainEntity();
        mainEntity.setFragment(goodDetailFragment);
        mainEntity.setIndex(ProPerty.SHOP_GOOD_DETAIL_FRAGMENT_NUM);
        String anyString = mAdapter.getData().get(position).getId();
        mainEntity.setAnyString(anyString);
        TinyBus.send(mainEntity);
    }

    /**
     * @param refreshView
     * @param type        下拉刷新 上拉加载
     * @throws InterruptedException
     */
    @InPullRefresh
    public void refresh(PullToRefreshBase<?> refreshView, Pull type) throws InterruptedException {
        this.refreshView = refreshView;
        // Example: after two pages have loaded, page is 2. A pull-up makes it 3 and asks for page
        // 3, while a pull-down sets it to 1 and reloads from the start.
        switch (type) {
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
     * 获取优惠店铺，参数：经纬度、pageNumber、pageCount
     */
    private void getData(int page, int limit) {
        if (page == 1) {
            this.page = page;
        }
        result = App.app.getLocation();
        if (null != result) {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            L.e(TAG + "----lat>>" + result.getLocation().latitude + "--———-lot>>" + result.getLocation().longitude);
            params.put("latitude", String.valueOf(result.getLocation().latitude));
            params.put("longitude", String.valueOf(result.getLocation().longitude));
            params.put("pageNumber", page);
            params.put("pageCount", limit);
            showLoadingDialog();
            MyNetUtils.takeParmToNet(0, Conf.GET_REDUCE_SHOP, params, back);
        } else {
            // refreshView was set by refresh just before this call, so the pull animation can be
            // ended even though no request is sent.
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
        public void callBack(ResponseEntity arg0) {
            // Runs for every reply, success or error, so the loading dialog and any running pull
            // animation are closed before the status is examined.
            dismissLoadingDialog();
            if (null != refreshView) {
                if (refreshView.isRefreshing()) {
                    refreshView.onRefreshComplete();
                }
            }

            // Status 0 carries a body to parse under the request key. Status 1 only shows a
            // network-error toast and takes the page back by one.
            switch (arg0.getStatus()) {
                case 0:
                    String result = arg0.getContentAsString().trim();
                    L.e(TAG + "------->>>" + result);
                    switch (arg0.getKey()) {
                        case 0:
                            // An empty body, the literal null or an empty array means there are no
                            // more items: the shown list is left unchanged and the next pull-up asks
                            // for the same page.
                            if (null != result && !"".equals(result) && !"null".equals(result) && !"[]".equals(result)) {
                                // The body is parsed into a new list. On page 1 that list is
                                // cleared and the body parsed a second time, which still leaves
                                // mListItems holding exactly this reply's rows.
                                mListItems = (ArrayList<SpecialOfferListEntity>) Handler_Json.JsonToBean(SpecialOfferListEntity.class, result);
                                if (page == 1) {
                                    mListItems.clear();
                                    mListItems = (ArrayList<SpecialOfferListEntity>) Handler_Json.JsonToBean(SpecialOfferListEntity.class, result);
                                }
                                get();
                            } else {
                                T.showShort(mActivity, "没有更多数据了");
                                page--;
                            }
                            break;
                    }
                    break;
                case 1:
                    T.showShort(mActivity, "访问网络异常");
                    page--;
                    break;
            }
        }
    };

    @InUI
    public void get() {
        // Page 1 swaps the adapter's data for the new rows, and any later page adds them after the
        // rows already shown, so two full pages leave 2 × limit rows on screen.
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

    @InListener(ids = {R.id.shut_down}, listeners = {OnClick.class})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.shut_down:// 返回
                mActivity.onBackPressed();
                break;
        }
    }

    static class Views {

        /**
         * Both pull directions are enabled, so refresh receives DOWN and UP. Item taps are routed
         * to itemClick by the method name given here, so renaming that method breaks the binding.
         */
        @InView(down = true, pull = true)
        @InBinder(listener = OnItemClick.class, method = "itemClick")
        ListView special_offer_list;
    }
}
