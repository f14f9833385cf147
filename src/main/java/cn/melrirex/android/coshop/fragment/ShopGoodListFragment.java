/*
 * Shows one shop's header and a pull-to-refresh list that switches between the shop's goods and
 * its reviews. init() parses the shop JSON handed over by MainActivity into a ShopListEntity,
 * fills the header and keeps the shop id. The commentOnclicked flag picks the mode: the endpoint
 * and id parameter for getData(), the adapter attached to the ListView, which callback reply is
 * used, and which list get() updates. A shared page counter is reset to 1 by pull-down or a tab
 * switch, raised by pull-up and lowered again on a network error or an empty reply. The callback
 * parses each reply into the mode's list and calls get(), which replaces the adapter data on page
 * 1 and appends on later pages.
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
import cn.melrirex.android.coshop.adapter.GetCommentAdapter;
import cn.melrirex.android.coshop.adapter.ShopGoodListAdapter;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.ShopGoodListEntity;
import cn.melrirex.android.coshop.entity.ShopListEntity;
import cn.melrirex.android.coshop.entity.ShowCommentEntity;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.MyNetUtils;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@InLayer(R.layout.fragment_shopgood_list)
public class ShopGoodListFragment extends BaseFragment {
    @InAll
    Views views;

    /**
     * 商品列表适配器
     */
    @InBean(R.layout.shop_good_list_item)
    private ShopGoodListAdapter mAdapter;
    /**
     * 评价列表适配器
     */
    @InBean(R.layout.show_comment_list_item)
    private GetCommentAdapter commentAdapter;


    /**
     * Each holds the most recently parsed page of its mode; get() either hands it to the adapter
     * or appends it to the adapter's data.
     */
    private ArrayList<ShopGoodListEntity> mListItems = new ArrayList<>();
    private ArrayList<ShowCommentEntity> commentEntities = new ArrayList<>();
    /**
     * Pages are numbered from 1.
     */
    private int page = 1;
    private int limit = ProPerty.LIMIT;
    /**
     * Both stay empty until init() reads them, and init() parses only when both are still empty,
     * so a later init() keeps the shop already loaded.
     */
    private String anyString = "";

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = null;

    private String shopId = "";
    /**
     * One map reused for every request; getData() removes the other mode's id key first, so only
     * one of merId and userId is ever sent.
     */
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    /**
     * Kept so the callback can end the pull spinner; null until the first pull.
     */
    PullToRefreshBase<?> refreshView;

    private ShopListEntity shopListEntity = null;


    /**
     * 评论商品点击事件
     * 1：商品时 false
     * 2：评论时true点击后
     */
    private boolean commentOnclicked;

    @Init
    public void init() {
        // Every init() starts in goods mode. init() itself sends no request; rows load on a pull
        // or a tab tap.
        commentOnclicked = false;
        options = new DisplayImageOptions.Builder().cacheOnDisc(true).build();

        if ("".equals(anyString) && "".equals(shopId)) {
            // The string is expected to be a ShopListEntity JSON, as ShopListFragment.itemClick
            // builds it.
            anyString = ((MainActivity) getActivity()).getAnyString();
            shopListEntity = JSON.parseObject(anyString, ShopListEntity.class);
            // The numeric shop id is kept as a string; it is sent as merId for reviews and as
            // userId for goods.
            shopId = String.valueOf(shopListEntity.getId());
        }

        if (shopListEntity != null) {
            showShopDetail();
        }

        mAdapter.setData(mListItems);
        mListItems = mAdapter.getData();
        // A transparent cache hint and selector remove the default row highlight.
        views.shop_good_listview.setCacheColorHint(0);
        views.shop_good_listview.setSelector(new ColorDrawable(0));
        views.shop_good_listview.setAdapter(mAdapter);
    }

    public void itemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored in review mode; only goods rows open the detail screen.
        if (!commentOnclicked) {
            MainEntity mainEntity = new MainEntity();
            mainEntity.setFragment(goodDetailFragment);
            mainEntity.setIndex(ProPerty.SHOP_GOOD_DETAIL_FRAGMENT_NUM);
            //此id为GoodsItemId
            String anyString = mAdapter.getData().get(position).getId();
            mainEntity.setAnyString(anyString);
            TinyBus.send(mainEntity);
        }
    }

    @InPullRefresh
    public void refresh(PullToRefreshBase<?> refreshView, Pull type)
            throws InterruptedException {
        this.refreshView = refreshView;
        // Pull-up asks for the next page and pull-down for the first: on page 2, a pull-up
        // requests page 3.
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
        if (page == 1) {
            this.page = page;
        }
        // Both keys are overwritten on each call, so the map always carries the current page and
        // size.
        params.put("pageNumber", page);
        params.put("pageCount", limit);

        // 评价列表与商品列表使用不同的接口和参数
        if (commentOnclicked) {
            params.remove("userId");
            params.put("merId", shopId);
            // The first argument tags the reply: key 0 marks reviews and key 1 marks goods, and
            // the callback branches on it.
            MyNetUtils.takeParmToNet(0, Conf.GET_VS_OF_MERCHANT, params, back);
        } else {
            params.remove("merId");
            params.put("userId", shopId);
            MyNetUtils.takeParmToNet(1, Conf.GOODS_INDEX, params, back);
        }
    }

    /**
     * 为Views赋值
     */
    public void showShopDetail() {
        views.shop_name.setText(shopListEntity.getName());
        // Distance is shown with a metre suffix: 350 becomes "350米".
        views.distance.setText(shopListEntity.getJuli() + "米");
        views.address.setText(shopListEntity.getAddress());
        views.phone.setText(shopListEntity.getPhone());
        // The image URL is the base address joined with the shop's relative image path.
        imageLoader.displayImage(Conf.COSHOP_IMG_URL + shopListEntity.getImage_url(), views.shop_imge, options);
    }

    /**
     * net服务器获得返回值
     */
    AjaxCallBack back = new AjaxCallBack() {

        @Override
        public void callBack(ResponseEntity entity) {
            // The dialog and the pull spinner are both ended before the status is checked, so
            // every reply ends them.
            dismissLoadingDialog();
            if (refreshView != null && refreshView.isRefreshing()) {
                refreshView.onRefreshComplete();
            }

            // Status 1 is a network failure; status values other than 0 and 1 are ignored.
            switch (entity.getStatus()) {
                case 1:
                    // 网络异常
                    T.showShort(mActivity, "访问网络异常");
                    // Undoes the pull-up step, so a failed request for page 3 leaves page at 2 and
                    // the next pull-up asks for page 3 again.
                    page--;
                    break;
                case 0:
                    // 说明网络没问题
                    switch (entity.getKey()) {
                        case 0:
                            // A reply for the mode left meanwhile is dropped: get() fills the
                            // shown mode's list.
                            if (!commentOnclicked) {
                                break;
                            }
                            String result = entity.getContentAsString().trim();
                            L.e(TAG + "----->>>" + result);
                            // An empty, "null" or "[]" body means no more rows; it returns before
                            // get(), so the list stays as it was and the next pull-up asks for the
                            // same page.
                            if (result == null || "".equals(result) || "null".equals(result) || "[]".equals(result)) {
                                T.showShort(mActivity, "没有更多数据了");
                                page--;
                                return;
                            }
                            // The parsed page replaces commentEntities; get() then decides whether
                            // it replaces or extends the adapter data.
                            commentEntities = (ArrayList<ShowCommentEntity>) Handler_Json.JsonToBean(ShowCommentEntity.class, result);
                            get();
                            break;
                        // A goods reply is used only while goods mode is still shown, the same
                        // rule as for reviews.
                        case 1:
                            if (commentOnclicked) {
                                break;
                            }
                            result = entity.getContentAsString().trim();
                            L.e(TAG + "----->>>" + result);
                            if (result == null || "".equals(result) || "null".equals(result) || "[]".equals(result)) {
                                T.showShort(mActivity, "没有更多数据了");
                                page--;
                                return;
                            }
                            // The parsed page replaces mListItems, which get() then hands to or
                            // appends to mAdapter.
                            mListItems = (ArrayList<ShopGoodListEntity>) Handler_Json.JsonToBean(ShopGoodListEntity.class, result);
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
        // On page 1 the adapter's data is replaced; on later pages the new rows are appended, so
        // page 2 with 10 rows adds them after page 1's rows.
        if (commentOnclicked) {
            if (page == 1) {
                commentAdapter.setData(commentEntities);
            } else {
                commentAdapter.getData().addAll(commentEntities);
            }
        } else {
            if (page == 1) {
                mAdapter.setData(mListItems);
            } else {
                mAdapter.getData().addAll(mListItems);
            }
        }
        showUi();
    }

    @InUI
    public void showUi() {
        // Only the adapter for the mode now shown is notified, matching the one attached to the
        // ListView.
        if (commentOnclicked) {
            commentAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 返回、商品列表与评价列表切换
     *
     * @param view
     */
    @InListener(ids = {R.id.back, R.id.shop_good, R.id.comment}, listeners = OnClick.class)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                mActivity.onBackPressed();
                break;
            case R.id.shop_good:
                //此处为false的地方才会重新跳转
                commentOnclicked = false;
                // Resetting to page 1 makes the coming reply replace the list instead of appending
                // to it.
                page = 1;
                // The goods adapter is attached again with the last parsed goods page, which shows
                // until the new reply arrives.
                mAdapter.setData(mListItems);
                mListItems = mAdapter.getData();
                views.shop_good_listview.setCacheColorHint(0);
                views.shop_good_listview.setSelector(new ColorDrawable(0));
                views.shop_good_listview.setAdapter(mAdapter);

                // A request is sent straight away on each switch, without waiting for a pull.
                getData(page, limit);
                break;
            case R.id.comment:
                // Review mode mirrors the goods case: it resets to page 1, attaches commentAdapter
                // and asks for the first page.
                commentOnclicked = true;
                page = 1;
                commentAdapter.setData(commentEntities);
                commentEntities = commentAdapter.getData();
                views.shop_good_listview.setCacheColorHint(0);
                views.shop_good_listview.setSelector(new ColorDrawable(0));
                views.shop_good_listview.setAdapter(commentAdapter);

                getData(page, limit);
                break;
        }
    }

    /**
     * The list sends item taps to itemClick and allows pulling in both directions, which drives
     * refresh().
     */
    static class Views {
        @InBinder(listener = OnItemClick.class, method = "itemClick")
        @InView(down = true, pull = true)
        ListView shop_good_listview;
        TextView shop_name;
        TextView distance;
        TextView address;
        TextView phone;
        CircleImageView shop_imge;
    }

    /**
     * The target posted when a goods row is tapped.
     */
    @InBean
    GoodDetailFragment goodDetailFragment;

}
