/*
 * Runs the home screen: an auto-turning image banner with dot indicators, a horizontal strip of
 * categories and a paged list of nearby shops, plus buttons that open other screens. Three
 * requests share one callback, back, which branches on the request key: 0 loads categories, 1
 * loads banner image URLs and 2 loads one shop page for the current location. init requests
 * categories and banner only when their fields are still null; shop pages come through refresh and
 * getData, which keep a page number that the callback rolls back on empty or failed replies.
 * Navigation mostly goes out as MainEntity messages on TinyBus naming a target fragment, and a
 * handler polls the location into the address bar from init until onStop.
 */
package cn.melrirex.android.coshop.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.AreaSelectorActivity;
import cn.melrirex.android.coshop.activity.SharkActivity;
import cn.melrirex.android.coshop.adapter.ShopListAdapter;
import cn.melrirex.android.coshop.application.App;
import cn.melrirex.android.coshop.entity.CircleImageEntity;
import cn.melrirex.android.coshop.entity.FunctionEntity;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.ShopListEntity;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.T;
import cn.melrirex.android.coshop.view.HorziontalListView;
import cn.melrirex.android.coshop.view.NetworkImageHolderView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.loonandroid.pc.adapter.CommonAdapter;
import com.loonandroid.pc.adapter.ViewHolder;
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
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The fragment is its own banner page-change and banner click listener; both onItemClick overrides
 * are empty, and list row clicks are handled by itemClick instead.
 */
@InLayer(value = R.layout.fragment_main)
public class MainFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener, OnItemClickListener {
    /**
     * Injected target fragments; they are only placed into MainEntity messages as navigation
     * targets and are not shown by this class.
     */
    @InBean
    private ConvenienceListFragment convenienceListFragment;
    @InBean
    private IntegralGoodList2Fragment integralGoodListFrament;
    @InBean
    private SpecialOfferListFragment specialOfferListFragment;
    @InBean
    private SearchShopListFragment searchShopListFragment;
    @InBean
    private PartnerFragment partnerFragment;
    @InBean
    private MyFragment myFragment;
    @InBean
    private ShopListFragment shopListFragment;
    @InBean
    private ShareFragment shareFragment;
    @InBean
    private ShopGoodListFragment shopGoodListFragment;
    @InBean
    private ShoppingCartFragment shoppingCartFragment;
    @InAll
    Views views;
    /**
     * Category list, null until the key-0 reply arrives; init checks it to choose between a new
     * request and reusing it through showFunction.
     */
    ArrayList<FunctionEntity> arrayList = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisc(true).cacheInMemory(true).build();
    private ArrayList<CircleImageEntity.PhotoCarouselImgListEntity> circleImge = null;

    /**
     * Full banner image URLs built by the key-1 reply, null until then so init requests them; its
     * size also sets how many indicator dots are built.
     */
    private List<String> netImage = null;

    private String regionId;
    private String loactionAddr = "";
    @Override
    public void onResume() {
        super.onResume();
        // The banner advances every 3000 ms while the fragment is resumed; onPause stops the
        // turning.
        views.ad_view.startTurning(3000);
        views.homepage.setPressed(true);
    }
    @Override
    public void onPause() {
        super.onPause();
        views.ad_view.stopTurning();
    }

    static class Views {
        TextView location;
        @InView(pull = true, down = true)
        ScrollView scrollView;
        @InBinder(listener = OnItemClick.class, method = "itemClick")
        ListView mian_list;
        ConvenientBanner ad_view;
        TextView homepage;
        LinearLayout indicator;
        HorziontalListView function_list;
    }

    /**
     * Set by refresh before any shop request, then used by getData and back to end the pull
     * indicator.
     */
    PullToRefreshBase<?> refreshView = null;
    @InBean(R.layout.shop_list_item)
    private ShopListAdapter mAdapter;

    /**
     * Shop rows of the latest reply; later replies replace this reference with the parsed page
     * before get applies it to the adapter.
     */
    private ArrayList<ShopListEntity> mListItems = new ArrayList<>();

    @Init
    public void init() {
        mAdapter.setData(mListItems);
        // Taken back from the adapter after setData so both start from the list the adapter holds.
        mListItems = mAdapter.getData();
        views.mian_list.setCacheColorHint(0);
        views.mian_list.setSelector(new ColorDrawable(0));
        views.mian_list.setAdapter(mAdapter);
        // netImage stays set while this instance lives, so a repeated init rebuilds the banner
        // from it without a new request.
        if (netImage == null) {
            MyNetUtils.noParamToNet(1, Conf.INDEX_MESSAGE, back);
        } else {
            showImgeView();

        }

        if (arrayList == null) {
            LinkedHashMap<String, Object> param = new LinkedHashMap<>();
            param.put("type", "2");
            // Key 0 asks for categories with type 2; the loading dialog opened here is dismissed
            // at the start of any callback.
            MyNetUtils.takeParmToNet(0, Conf.PRODUCT_SORT, param, back);
            showLoadingDialog();
        } else {
            showFunction();
        }
        // First location poll after 2000 ms; the runnable then reschedules itself every 5000 ms
        // until onStop removes it.
        handler.postDelayed(runnable,2000);

    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable);
    }

    /**
     * Last location read from App.app, shared by the polling runnable and getData; null while no
     * location is known.
     */
    private ReverseGeoCodeResult result=null;
    Handler handler=new Handler();
    // Polls the current location and shows it in the address bar
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            result = App.app.getLocation();
            if (result != null) {
                views.location.setText(result.getAddressDetail().province + result.getAddressDetail().city + result.getAddressDetail().district);
            }
            handler.postDelayed(this,5000);
        }
    };

    /**
     * Serializes the tapped shop row to JSON and posts it on TinyBus with shopGoodListFragment and
     * its index, so the receiver gets the whole row as a string.
     */
    public void itemClick(AdapterView<?> parent, View view, int positon, long id) {
        MainEntity mainEntity = new MainEntity();
        mainEntity.setFragment(shopGoodListFragment);
        mainEntity.setIndex(ProPerty.SHOP_GOOD_LIST_FRAGMENT_NUM);
        String anyString = JSON.toJSONString(mAdapter.getData().get(positon));
        mainEntity.setAnyString(anyString);
        TinyBus.send(mainEntity);
    }

    /**
     * Page of the shop list last requested, starting at 1; limit is the page size sent as
     * pageCount.
     */
    int page = 1;
    int limit = ProPerty.LIMIT;
    @InPullRefresh
    public void refresh(PullToRefreshBase<?> refreshView, Pull type)
            throws InterruptedException {
        this.refreshView = refreshView;
        switch (type) {
            case UP:
                page += 1;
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
        // Without a location no request is sent. With one, latitude and longitude go as strings
        // and page and limit as integers, and key 2 routes the reply to the shop branch of back.
        result = App.app.getLocation();
        if (result != null) {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            L.e(TAG+"----lat>>"+result.getLocation().latitude+"--———-lot>>"+result.getLocation().longitude);
            params.put("latitude",String.valueOf(result.getLocation().latitude));
            params.put("longitude",String.valueOf(result.getLocation().longitude));
            params.put("pageNumber",page);
            params.put("pageCount",limit);
            MyNetUtils.takeParmToNet(2,Conf.APP_MER_INDEX,params,back);
        }else{
            // refreshView is set here because getData is reached only through refresh, which
            // stores it first.
            refreshView.onRefreshComplete();
            T.showShort(mActivity,"尝试下拉刷新，重新获取数据");
            // The page was not loaded, so the next pull-up asks for it again.
            this.page--;

        }

    }
    @InUI
    public void get() {
        // Page 1 replaces the adapter rows with the parsed list and any later page appends it; 10
        // rows shown plus a 10-row page-2 reply gives 20.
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
        views.homepage.setPressed(true);
    }

    private void showFunction() {
        // Each category shows its name and an image loaded from the image base URL plus its
        // relative path, cached in memory and on disk; item refers to the item bound in convert.
        views.function_list.setAdapter(new CommonAdapter<FunctionEntity>(getActivity(), arrayList, R.layout.function_list_item) {
            @Override
            public void convert(ViewHolder holder, FunctionEntity item) {
                holder.setData(R.id.tv_item, item.getName());
                imageLoader.displayImage(Conf.COSHOP_IMG_URL + item.getImageURL(), ((ImageView) holder.getConvertView().findViewById(R.id.iv_item)), options);
                AutoUtils.autoSize(holder.getConvertView());
                // Only the icon reacts to taps; it posts the category as JSON with
                // shopListFragment and its index.
                holder.getView(R.id.iv_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainEntity mainEntity = new MainEntity();
                        mainEntity.setFragment(shopListFragment);
                        String anyString = JSON.toJSONString(item);
                        mainEntity.setAnyString(anyString);
                        mainEntity.setIndex(ProPerty.SHOP_LIST_FRAGMENT_NUM);
                        TinyBus.send(mainEntity);
                    }
                });
            }
        });
    }
    AjaxCallBack back = new AjaxCallBack() {
        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity arg0) {
            // Runs for every reply, success or failure, so the loading dialog and a running pull
            // indicator always end here.
            dismissLoadingDialog();
            if(refreshView!=null&&refreshView.isRefreshing()){
                refreshView.onRefreshComplete();
            }

            switch (arg0.getStatus()) {
                case 0:
                    switch (arg0.getKey()) {
                        case 0:
                            String result = arg0.getContentAsString().trim();
                            // Parses the reply into the category list, which also stops init from
                            // requesting it again.
                            arrayList = JSON.parseObject(result, new TypeReference<ArrayList<FunctionEntity>>() {
                            });
                            showFunction();
                            break;

                        case 1:
                            String str = arg0.getContentAsString().trim();
                            CircleImageEntity entity = JSON.parseObject(str, CircleImageEntity.class);
                            // A fresh list per reply, each entry the image base URL joined to one
                            // carousel image path.
                            netImage = new ArrayList<>();
                            for (int i = 0; i < entity.getPhotoCarouselImgList().size(); i++) {
                                netImage.add(Conf.COSHOP_IMG_URL + entity.getPhotoCarouselImgList().get(i).getImageURL());
                            }

                            showImgeView();
                            break;
                        case 2:
                            String allContent = arg0.getContentAsString().trim();
                            // An empty body, "null" or "[]" means the server has no more shops, so
                            // the hint is shown instead and the next pull-up asks for the same page.
                            // The inner break skips that hint when items did arrive.
                            if (allContent != null && !"".equals(allContent) && !"null".equals(allContent) && !"[]".equals(allContent)) {
                                mListItems = (ArrayList<ShopListEntity>) Handler_Json
                                        .JsonToBean(ShopListEntity.class,
                                                allContent);
                                // On page 1 the list is parsed again so get hands the adapter this
                                // list in place of its rows rather than appending.
                                if (page == 1) {
                                    mListItems.clear();
                                    mListItems= (ArrayList<ShopListEntity>) Handler_Json
                                            .JsonToBean(ShopListEntity.class,
                                                    allContent);
                                }
                                get();
                                break;
                            }else{
                                T.showShort(mActivity,"没有更多数据了");
                                page--;
                            }
                            break;
                        default:
                            break;
                    }

                    break;
                // Status 1 is a failed request; only a failed shop page (key 2) rolls page back,
                // so the next pull-up asks for it again.
                case 1:
                    T.showShort(mActivity, "访问网络异常");
                    if (arg0.getKey() == 2) {
                        page--;
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Ten ids: eight post a MainEntity carrying only the target fragment, with no index or
     * payload, while shark and location start activities directly and location adds the
     * changeLocation extra.
     */
    @InListener(ids = { R.id.partner, R.id.my, R.id.shopping, R.id.search_shop,
            R.id.distribution, R.id.shark, R.id.convert, R.id.special_offer,R.id.convenience, R.id.location}, listeners = OnClick.class)
    private void click(View v) {
        MainEntity mainEntity = new MainEntity();
        switch (v.getId()) {
            case R.id.partner:
                mainEntity.setFragment(partnerFragment);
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
            case R.id.search_shop:
                mainEntity.setFragment(searchShopListFragment);
                TinyBus.send(mainEntity);
                break;
            case R.id.convert:
                mainEntity.setFragment(integralGoodListFrament);
                TinyBus.send(mainEntity);
                break;
            case R.id.shark:
                startActivity(new Intent(getActivity(), SharkActivity.class));
                break;
            case R.id.location:
                startActivity(new Intent(getActivity(), AreaSelectorActivity.class).putExtra("changeLocation", "changeLocation"));
                break;
            case R.id.special_offer:
                mainEntity.setFragment(specialOfferListFragment);
                TinyBus.send(mainEntity);
                break;
            case R.id.convenience:
                mainEntity.setFragment(convenienceListFragment);
                TinyBus.send(mainEntity);
                break;
        }
    }

    /**
     * Builds one dot per banner image; the first dot gets banner_dian_blur and the rest
     * banner_dian_focus, the same marking onPageSelected gives page 0. The banner then gets one
     * NetworkImageHolderView page per URL and reports page changes and clicks to this fragment.
     * netImage must be set before this runs.
     */
    public void showImgeView() {
        views.indicator.removeAllViews();
        mPointViews.clear();
        for (int i = 0; i < netImage.size(); i++) {
            ImageView iv = new ImageView(getContext());
            iv.setPadding(5, 0, 5, 0);
            if (mPointViews.isEmpty()) {
                iv.setImageResource(R.mipmap.banner_dian_blur);
            } else {
                iv.setImageResource(R.mipmap.banner_dian_focus);
            }
            mPointViews.add(iv);
            views.indicator.addView(iv);
        }

        views.ad_view.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, netImage)
                .setOnPageChangeListener(this)
                .setOnItemClickListener(this);
    }
    /**
     * Dot views in banner order, cleared and refilled together with the indicator layout so both
     * match the size of netImage.
     */
    private ArrayList<ImageView> mPointViews = new ArrayList<>();


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * All dots are rebuilt on each page change. Only the dot at position gets banner_dian_blur; for
     * 4 images and position 2, dots 0, 1 and 3 get banner_dian_focus.
     */
    @Override
    public void onPageSelected(int position) {
        views.indicator.removeAllViews();
        mPointViews.clear();
        for (int k = 0; k < netImage.size(); k++) {
            ImageView iv = new ImageView(getContext());
            iv.setPadding(5, 0, 5, 0);
            if (k == position) {
                iv.setImageResource(R.mipmap.banner_dian_blur);
            } else {
                iv.setImageResource(R.mipmap.banner_dian_focus);
            }
            mPointViews.add(iv);
            views.indicator.addView(iv);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Banner taps arrive here and are ignored.
     */
    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
