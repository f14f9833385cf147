/*
 * Shows a two-pane points-goods screen: a left list of sorts fetched from the product-sort
 * endpoint and a right list of goods for the chosen sort. On first init it requests the sorts.
 * When the view is rebuilt with sortList already kept, it redraws both lists from the kept data
 * without a request. Every response lands in the shared back callback, which tells sort results
 * from goods results by the response key. A sort response fills the left list and at once loads
 * page 1 of goods. Tapping a sort highlights its row, stores its id in sortId and reloads goods,
 * which needs a cached location.
 */
package cn.melrirex.android.coshop.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.adapter.IntegralGoodSecondSortListAdapter;
import cn.melrirex.android.coshop.adapter.IntegralGoodSortAdapter;
import cn.melrirex.android.coshop.application.App;
import cn.melrirex.android.coshop.entity.IntegralGoodListEntity;
import cn.melrirex.android.coshop.entity.IntegralGoodSecondSortEntity;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.T;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.listener.OnClick;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 积分优选商品列表页
 * 
 */
@InLayer(R.layout.fragment_integral_good_list2)
public class IntegralGoodList2Fragment extends BaseFragment
{
    @InAll
    Views views;

    private IntegralGoodSortAdapter sortAdapter;
    /**
     * Stays null until the first sort response parses, and init uses that null to choose between
     * fetching and redrawing.
     */
    private ArrayList<IntegralGoodListEntity> sortList = null;
    /**
     * Goods from the last goods response; null until one arrives, which init checks before
     * redrawing the right list.
     */
    private ArrayList<IntegralGoodSecondSortEntity> secondSortEntities = null;
    /**
     * Id of the tapped sort, sent as proSortId; it is null until a row is tapped, so the goods
     * request fired right after the sort response sends a null proSortId.
     */
    private String sortId;
    /**
     * Only getData writes this, and only to reset it to 1; the pull listener leaves it alone.
     */
    int page = 1;
    int limit = ProPerty.LIMIT;
    private ReverseGeoCodeResult result = null;
    /**
     * Reused by every goods request, so each call overwrites the same five keys; getSort builds
     * its own local map instead.
     */
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    @Init
    void init()
    {
        if (null == sortList)
        {
            getSort();
        } else
        {
            showSortList();
            if (secondSortEntities != null)
            {
                showSecondSort();
            }
        }
        // Runs on both paths of the check above, so the pull listener and GIF indicators are set
        // up every time the view is built.
        initRefresh();
    }

    public void initRefresh() {

        // 1.配置刷新监听器
        views.refresh_view.setOnPullListener(new MyPullListener());

        // 2. 配置刷新时候的GIF图片
        try {
            // The pull-down and load-more indicators each get their own GifDrawable from the same
            // resource; if loading fails, the exception is only printed and init carries on.
            views.refresh_view
                    .setGifRefreshView(new GifDrawable(getResources(),
                            R.drawable.anim));
            views.refresh_view
                    .setGifLoadmoreView(new GifDrawable(getResources(),
                            R.drawable.anim));
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // 3.给ListView赋值
        views.sort_detail_list = (ListView) views.refresh_view
                .getPullableView();

    }

    /** 下拉和上拉刷新监听器 */
    public class MyPullListener implements PullToRefreshLayout.OnPullListener {

        //下拉触发事件
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        }

        //加载更多事件
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {


        }

    }

    public void getSort(){
        // Uses a local map so this request does not pick up the location and paging keys left in
        // the params field.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("type", "1");
        // Key 0 lines up with the branch in back that parses the sort list.
        MyNetUtils.takeParmToNet(0, Conf.PRODUCT_SORT,
                params, back);
        showLoadingDialog();
    }

    /**
     * 获取积分优选商品列表
     */
    private void getData(int pageNum , int pageSize){

        // Only page 1 is written back to this.page; any other page number is sent without being
        // recorded.
        if (pageNum == 1){
            this.page = pageNum;
        }

        result =  App.app.getLocation();
            // With no cached location, the method returns without a request or a dialog, and the
            // goods pane keeps its old adapter.
            if (result != null) {

                L.e(TAG + "----lat>>" + String.valueOf(result.getLocation().latitude)
                        + "--———-lot>>" + String.valueOf(result.getLocation().longitude));

                params.put("latitude", String.valueOf(result.getLocation().latitude));
                params.put("longitude", String.valueOf(result.getLocation().longitude));
                params.put("pageNumber", pageNum);
                params.put("pageCount", pageSize);
                params.put("proSortId", sortId);
                showLoadingDialog();
                // Key 1 lines up with the goods branch in back.
                MyNetUtils.takeParmToNet(1,Conf.JF_PRODUCT,params,back);
            }


    }

    public void showSecondSort(){
        // A new adapter is set each time, so a response replaces the pane's contents instead of
        // appending to them.
        views.sort_detail_list.setAdapter(new IntegralGoodSecondSortListAdapter(mActivity,secondSortEntities));
    }


    public void showSortList(){
        sortAdapter = new IntegralGoodSortAdapter(mActivity,sortList);
        views.integral_good_sort_list.setAdapter(sortAdapter);
        views.integral_good_sort_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row turns white and every other laid-out row turns grey, so only one
                // sort looks selected.
                for (int i = 0 ; i < parent.getCount() ; i++  ){
                    View v = parent.getChildAt(i);
                    if(v == view ){
                        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }else if (v != null) {
                        // 不可见的行没有子View
                        v.setBackgroundColor(Color.parseColor("#E0E0E0"));
                    }
                }
                // position indexes sortList directly because the adapter was built from that same
                // list.
                sortId = sortList.get(position).getId();
                getData(1, limit);
            }
        });
    }


    @InListener(ids = R.id.shut_down , listeners = OnClick.class)
    private void click(View view)
    {
        switch (view.getId())
        {
            case R.id.shut_down:
                // Closing goes through the activity's back handling.
                mActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    static class Views
    {
        PullToRefreshLayout refresh_view;
        ListView integral_good_sort_list;
        ListView sort_detail_list;
    }
    
    AjaxCallBack back = new AjaxCallBack() {

        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity entity) {
            // Both the dialog and the load-more state are cleared before the status is examined,
            // so they end on every response, whatever its status or key.
            dismissLoadingDialog();
            views.refresh_view.loadmoreFinish(0);
            // Status 0 reads the body, status 1 only shows a network error toast, and any other
            // status does nothing more.
            switch (entity.getStatus()) {
                case 0: {
                    String result = entity.getContentAsString()
                            .trim();

                    switch (entity.getKey()) {
                        case 0: {

                            // Empty replies are recognised by the literal strings "null" and "[]";
                            // because of the trim above, " [] " still counts as empty.
                            if (result != null && !"null".equals(result)&& !"[]".equals(result)) {
                                sortList = JSON.parseObject(result, new TypeReference<ArrayList<IntegralGoodListEntity>>(){});
                                showSortList();
                                // Loading page 1 here fills the goods pane before any tap, using
                                // whatever sortId currently holds.
                                getData(1, limit);
                            } else {
                                T.showShort(mActivity, "没有更多数据了");
                            }
                        }
                        break;
                        case 1: {
                            L.e(TAG+"--------------->>"+result);
                            if (result != null && !"null".equals(result)&& !"[]".equals(result)) {
                                secondSortEntities = JSON.parseObject(result, new TypeReference<ArrayList<IntegralGoodSecondSortEntity>>(){});
                                if (secondSortEntities != null){
                                    showSecondSort();
                                }
                            } else {
                                T.showShort(mActivity, "没有更多数据了");
                            }
                        }
                        break;
                    }
                }
                break;
                case 1: {
                    T.showShort(mActivity, "访问网络异常");
                    break;
                }
            }

        }
    };

}
