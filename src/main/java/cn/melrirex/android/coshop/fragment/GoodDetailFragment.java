/*
 * Shows one good's details and keeps a shopping cart as a JSON array string in shared preferences
 * under "coshop_shopping", with the cart's good type under "coshop_good_type". init() takes the
 * good id from the activity, requests the detail with key 0, and the callback parses the reply
 * into goodDetailEntity and calls showGoodDetail(), which caches the name, price and image path.
 * Both cart buttons do nothing until that entity exists. They refuse a cart of integral goods or
 * of another shop, then overwrite or append this good's entry and recount the badge. The
 * immediate-purchase button also posts the cart fragment on TinyBus.
 */
package cn.melrirex.android.coshop.fragment;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.entity.GoodDetailEntity;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.ShoppingGoodsEntity;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;
import cn.melrirex.android.coshop.view.AddAndSubView;
import cn.melrirex.android.coshop.view.BadgeView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InBean;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.listener.OnClick;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;
import com.loonandroid.pc.tinybus.TinyBus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 商品详情界面
 */
@InLayer(R.layout.fragment_good_detail)
public class GoodDetailFragment extends BaseFragment {
    /**
     * Cart type read from preferences on each click; the value "coshop_integral_good" makes both
     * buttons refuse to add.
     */
    private String goodType = "";
    /**
     * Stays null until the detail request returns usable data; init() uses it to choose between
     * fetching and redisplaying, and both cart buttons check it first.
     */
    private GoodDetailEntity goodDetailEntity = null;
    /**
     * Set by injection and wrapped in a MainEntity posted on TinyBus by the immediate-purchase
     * button.
     */
    @InBean
    ShoppingCartFragment shoppingCartFragment;
    /**
     * Empty until init() reads it from the activity; once set, a later init() keeps it. It is sent
     * as "proId" and matched against each cart entry's good id.
     */
    private String goodId = "";
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = null;
    /**
     * Created once in init(); its getNum() is the quantity that both buttons store.
     */
    private AddAndSubView addAndSubView;
    /**
     * Stored quantity of this good, found while init() scans the cart; 0 means the good is not in
     * the cart.
     */
    private int number = 0; // 控制商品数量
    @InAll
    Views views;
    private String function; // 商品属性
    private String factory; // 生产厂家
    /**
     * Quantity times present price as text, rewritten on every change of the count control.
     */
    private String totallPrice;
    /**
     * Shows the summed quantity of all cart entries; created once and refreshed by init() and by
     * both buttons.
     */
    private BadgeView badgeView;
    private String remark;
    /**
     * Merchant id of the shown good, read on each click and compared with every cart entry's local
     * merchant id.
     */
    private String merId;
    private String localMerId;
    private String element;
    /**
     * Image path, name and price below are filled by showGoodDetail() and copied into a new cart
     * entry by gsonString().
     */
    private String URL;
    private String name;
    private String price;
    private String attention;    // 提示
    /**
     * Set true when any cart entry's merchant id differs from merId; a true value stops the click
     * from writing the cart.
     */
    private boolean haveSameShop;

    /**
     * Runs the fetch-or-redisplay step first, then creates the count control and badge if they are
     * missing, then sets the badge and the starting count from the stored cart.
     */
    @Init
    void init() {
        // Images for this screen are cached both on disc and in memory.
        options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory().build();
        // Only an empty id is replaced, so a re-run of init() does not overwrite an id already
        // set.
        if ("".equals(goodId)) {
            goodId = ((MainActivity) getActivity()).getAnyString();
        }

        L.e(TAG + "-------goodId>>" + goodId);
        if (goodDetailEntity == null) {

            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("proId", goodId);
            // Key 0 is the value the callback's inner switch checks to recognise this request; the
            // loading dialog is closed again in the callback.
            MyNetUtils.takeParmToNet(0, Conf.GOODS_DETAIL, params, back);
            showLoadingDialog();
        } else {
            showGoodDetail();
        }

		/* 添加数量控件 */
        if (addAndSubView == null) {
            // The guard keeps a repeated init() from adding a second control to num_control.
            addAndSubView = new AddAndSubView(mActivity);
            addAndSubView
                    .setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
                        @Override
                        public void onNumChange(View view, int number) {
                            // The count can change before the detail arrives, so the total is
                            // skipped while the entity is null.
                            if (goodDetailEntity != null) {
                                // Float.parseFloat throws on a null or non-numeric price. For
                                // price "2.5" and a count of 3, the total becomes "7.5".
                                float price = Float.parseFloat(goodDetailEntity.getPresentPrice());
                                totallPrice = ""
                                        + (addAndSubView.getNum() * price);
                                views.totalPrice.setText(Html.fromHtml("<font color=\"#73BB35\"> 总价:</font>" + "<font color=\"#F34836\"> ￥" + totallPrice + "</font>"));
                            }
                        }
                    });
            addAndSubView.setButtonBgResource(R.drawable.ic_add_circle_grey_400_48dp, R.drawable.reduce);
            views.num_control.addView(addAndSubView);
        }

        if (badgeView == null) {

            // The badge is attached to the cart icon and shown at once, so it needs a text before
            // the screen is seen.
            badgeView = new BadgeView(mActivity,
                    views.icon_shopping);
            /* 设置提示框的位置 */
            badgeView.setBadgePosition(2);
            badgeView.setBadgeBackgroundColor(Color.parseColor("#F73434"));
            badgeView.show();
        }
        // Reset before the scan so a count from an earlier pass cannot stay if the good has left
        // the cart.
        number = 0;
        String drugNum = SPUtils.get(mActivity, "coshop_shopping",
                "").toString().trim();
        // Only a non-empty stored string is parsed; a stored "[]" parses to an empty list and
        // gives the badge "0".
        if (!"".equals(drugNum) && drugNum.length() > 0) {
            Type listType = new TypeToken<ArrayList<ShoppingGoodsEntity>>() {
            }.getType();
            Gson gson = new Gson();
            List<ShoppingGoodsEntity> entities = gson.fromJson(drugNum,
                    listType);
            // Sums goodNum over all entries: entries with "2" and "3" give a badge of "5". An
            // entry whose good id matches also sets number, and Integer.parseInt throws on a
            // non-integer count.
            int num = 0;
            for (int i = 0; i < entities.size(); i++) {
                num += Integer.parseInt(entities.get(i).getGoodNum());
                String localDrugId = entities.get(i).getGoodId();
                if (goodId.equals(localDrugId)) {
                    number = Integer.parseInt(entities.get(i).getGoodNum());
                }
            }
            badgeView.setText(num + "");
        } else {
            badgeView.setText("0");
        }

        // A good not in the cart starts at 1; a stored good starts at its stored count, because a
        // click replaces the stored count rather than adding to it.
        if (number == 0) {
            addAndSubView.setNum(1);
        } else {
            addAndSubView.setNum(number);
        }
    }

    /**
     * Handles the reply to the detail request started in init().
     */
    AjaxCallBack back = new AjaxCallBack() {
        @Override
        public void callBack(ResponseEntity r) {
            // The dialog is closed before the status is checked, so it also closes on a failed
            // request.
            dismissLoadingDialog();// 请求数据结束隐藏等待框
            // Status 0 is handled as a reply and status 1 as a network error; any other status
            // only closes the dialog.
            switch (r.getStatus()) {
                case 0:
                    String result = r.getContentAsString().trim();
                    L.e(TAG + "--------result>>>" + result);
                    switch (r.getKey()) {
                        case 0:
                            // A body of "null" or "{}" leaves the entity as it was and shows a
                            // no-data message instead.
                            if (result != null && !"null".equals(result) && !"{}".equals(result)) {
                                // The entity is stored before showGoodDetail() reads it.
                                goodDetailEntity = JSON.parseObject(result, GoodDetailEntity.class);
                                showGoodDetail();
                            } else {
                                T.showShort(mActivity, "没有更多数据了");
                            }
                            break;
                    }
                    break;

                case 1:
                    T.showShort(mActivity, "访问网络异常");
                    break;
            }
        }

        @Override
        public boolean stop() {
            return false;
        }
    };

    /**
     * Read from the count control on each click; gsonString() also uses it for the new entry's
     * count and total.
     */
    private int addNum = 0; // 本次加入购物车的商品数量
    /**
     * Becomes true once this click has written this good into a cart that already had entries.
     */
    private boolean isExsit = false;// 购物车中是否存在相同


    /**
     * One handler serves the back button and both cart buttons.
     */
    @InListener(ids = {R.id.back, R.id.join_shopping_btn, R.id.immediate_shopping}, listeners = OnClick.class)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.back: // 返回
                mActivity.onBackPressed();
                break;
            // Stores the good as the add-to-cart button does, but gives no success toast and ends
            // by posting the cart fragment.
            case R.id.immediate_shopping:
                // Reset on every click so that a shop mismatch or a stored copy of this good found
                // by an earlier click cannot decide this one.
                haveSameShop = false;
                isExsit = false;
                // Until the detail has loaded, a click does nothing, not even the bus post.
                if (goodDetailEntity != null) {
                    merId = goodDetailEntity.getMerId();
                    //購物車為空時调用
                    String shoppingHistory1 = SPUtils.get(mActivity, "coshop_shopping", "").toString().trim();
                    // goodType is refreshed from preferences while the cart has items. For an empty
                    // cart the stored cart is cleared to "" and goodType too, as it holds no goods.
                    if (!"".equals(shoppingHistory1) && !"[]".equals(shoppingHistory1)) {
                        goodType = SPUtils.get(mActivity, "coshop_good_type", "").toString();
                    } else {
                        SPUtils.put(mActivity, "coshop_shopping", "");
                        goodType = "";
                    }
                    //判断购物车里有没有积分商品
                    if (!"".equals(goodType) && "coshop_integral_good".equals(goodType)) {
                        T.showShort(mActivity, "购物车中有积分商品");
                        return;
                    }
                    //放入购物车类型 - 普通商品
                    SPUtils.put(mActivity, "coshop_good_type", "coshop_normarl_good");
                    addNum = addAndSubView.getNum();
                    int num1 = 0;
                    // A zero quantity only shows a hint; the recount and bus post below still run.
                    if (addNum > 0) {
                        String drugShoppingHistory = SPUtils.get(mActivity, "coshop_shopping", "").toString().trim();
                        // The stored cart is parsed again here because it may have been cleared
                        // just above.
                        if (!"".equals(drugShoppingHistory) && drugShoppingHistory.length() > 0 && !"[]".equals(drugShoppingHistory)) {
                            // 解析购物车里已有的商品
                            Type listType1 = new TypeToken<ArrayList<ShoppingGoodsEntity>>() {
                            }.getType();
                            Gson gson1 = new Gson();
                            List<ShoppingGoodsEntity> drugShoppingEntities = gson1
                                    .fromJson(drugShoppingHistory, listType1);
                            if (drugShoppingEntities.size() > 0) {
                                // 首先判断是否添加“同一商店” 的商品
                                for (ShoppingGoodsEntity shoppingEntity : drugShoppingEntities) {
                                    // The first entry from another shop stops the loop;
                                    // getLocalMerId() must not return null, or equals() throws.
                                    if (!shoppingEntity.getLocalMerId().equals(merId)) {
                                        T.showShort(mActivity, "请添加同一商店的商品");
                                        haveSameShop = true;
                                        break;
                                    }
                                }

                                if (!haveSameShop) {
                                    // 再判断是否要增加相同“同一商品”
                                    for (int i = 0; i < drugShoppingEntities.size(); i++) {
                                        String localDrugId = drugShoppingEntities
                                                .get(i).getGoodId();
                                        // A matching entry has its count replaced, not increased:
                                        // stored 2 and a control value of 3 leave 3.
                                        if (goodId.equals(localDrugId)) {

                                            // 根据数量修改商品数量
                                            drugShoppingEntities.get(i)
                                                    .setGoodNum("" + addNum);
                                            float price = Float
                                                    .parseFloat(drugShoppingEntities
                                                            .get(i)
                                                            .getGoodPric());
                                            // The total uses the entry's stored unit price, e.g.
                                            // "2.5" times 3 gives "7.5".
                                            float totalPrice = price * addNum;
                                            drugShoppingEntities.get(i)
                                                    .setTotalPrice(
                                                            totalPrice + "");
                                            // 将购物车变为json数据通过SP存储
                                            Gson g = new Gson();
                                            // The whole edited list is written back, replacing the
                                            // stored string.
                                            String drugShopping = g
                                                    .toJson(drugShoppingEntities);
                                            SPUtils.put(mActivity,
                                                    "coshop_shopping",
                                                    drugShopping);
                                            isExsit = true;
                                            break;
                                        }
                                    }

                                    // 代表购物新中存在新的变量，应该在购物车中添加新的属性
                                    if (!isExsit) {
                                        // Joins by text, not by list: the stored array loses its
                                        // final "]" and the new one-element array loses its
                                        // leading "[". Stored "[{A}]" and new "[{B}]" give
                                        // "[{A},{B}]", which needs the stored text to end with
                                        // "]".
                                        String toGson = gsonString();
                                        String shoppingString = drugShoppingHistory
                                                .substring(0,
                                                        drugShoppingHistory
                                                                .length() - 1);
                                        String toGsonString = toGson
                                                .substring(1);
                                        StringBuffer stringBuffer = new StringBuffer();
                                        stringBuffer.append(shoppingString)
                                                .append(",")
                                                .append(toGsonString);
                                        SPUtils.put(mActivity,
                                                "coshop_shopping", stringBuffer);
                                        isExsit = true;
                                    }
                                }
                            }
                        } else {
                            // First entry of an empty cart: the one-element array is stored as it
                            // is.
                            String toGson = gsonString();
                            /* 将Json保存到SP，购物车第一次添加数据 */
                            SPUtils.put(mActivity, "coshop_shopping", toGson);
                        }
                    } else {
                        T.show(mActivity, "请选择商品数量!", 1000);
                    }
                    // Reads the cart back after every path so the badge matches what was actually
                    // stored.
                    String numOfAllShopping1 = SPUtils.get(mActivity,
                            "coshop_shopping", "").toString().trim();
                    Type listType1 = new TypeToken<ArrayList<ShoppingGoodsEntity>>() {
                    }.getType();
                    Gson gson1 = new Gson();
                    List<ShoppingGoodsEntity> drugShoppingEntities1 = gson1
                            .fromJson(numOfAllShopping1, listType1);
                    // Gson returns null for the empty string stored for a cleared cart, so a null
                    // list also leaves the badge at "0".
                    if (drugShoppingEntities1 != null && drugShoppingEntities1.size() > 0) {
                        for (int i = 0; i < drugShoppingEntities1.size(); i++) {
                            num1 += Integer.parseInt(drugShoppingEntities1
                                    .get(i).getGoodNum());
                        }
                        badgeView.setText(num1 + "");
                    } else {
                        badgeView.setText("0");
                    }
                    // Only the immediate-purchase button then posts the cart fragment on the bus,
                    // whether or not this click stored the good.
                    MainEntity mainEntity = new MainEntity();
                    // The post is sent whether the good was stored, refused for another shop, or
                    // had a zero quantity.
                    mainEntity.setFragment(shoppingCartFragment);
                    TinyBus.send(mainEntity);
                }
                break;
            // Add-to-cart path: the same checks and writes as above, but no bus post, and a
            // success toast when it stores the good.
            case R.id.join_shopping_btn:
                // Reset on every click so that a shop mismatch or a stored copy of this good found
                // by an earlier click cannot decide this one.
                haveSameShop = false;
                isExsit = false;
                if (goodDetailEntity != null) {
                    merId = goodDetailEntity.getMerId();
                    //購物車為空時调用
                    String shoppingHistory = SPUtils.get(mActivity, "coshop_shopping", "").toString().trim();
                    // goodType is refreshed from preferences while the cart has items. For an empty
                    // cart the stored cart is cleared to "" and goodType too, as it holds no goods.
                    if (!"".equals(shoppingHistory) && !"[]".equals(shoppingHistory)) {
                        goodType = SPUtils.get(mActivity, "coshop_good_type", "").toString();
                    } else {
                        SPUtils.put(mActivity, "coshop_shopping", "");
                        goodType = "";
                    }
                    //判断购物车里有没有积分商品
                    if (!"".equals(goodType) && "coshop_integral_good".equals(goodType)) {
                        T.showShort(mActivity, "购物车中有积分商品");
                        return;
                    }
                    //放入购物车类型 - 普通商品
                    SPUtils.put(mActivity, "coshop_good_type", "coshop_normarl_good");
                    addNum = addAndSubView.getNum();
                    int num = 0;
                    if (addNum > 0) {
                        String drugShoppingHistory = SPUtils.get(mActivity, "coshop_shopping", "").toString().trim();
                        // Assigned only in the two branches that build a new entry.
                        String toGson;
                        if (!"".equals(drugShoppingHistory) && drugShoppingHistory.length() > 0 && !"[]".equals(drugShoppingHistory)) {
                            // 解析购物车里已有的商品
                            Type listType1 = new TypeToken<ArrayList<ShoppingGoodsEntity>>() {
                            }.getType();
                            Gson gson1 = new Gson();
                            List<ShoppingGoodsEntity> drugShoppingEntities = gson1
                                    .fromJson(drugShoppingHistory, listType1);
                            // A stored "[]" is excluded above, so an empty list here writes
                            // nothing.
                            if (drugShoppingEntities.size() > 0) {
                                // 首先判断是否添加“同一商店” 的商品
                                for (ShoppingGoodsEntity shoppingEntity : drugShoppingEntities) {
                                    // Any entry from another shop refuses the whole click; no
                                    // entry is changed.
                                    if (!shoppingEntity.getLocalMerId().equals(merId)) {
                                        T.showShort(mActivity, "请添加同一商店的商品");
                                        haveSameShop = true;
                                        break;
                                    }
                                }

                                if (!haveSameShop) {
                                    // 再判断是否要增加相同“同一商品”
                                    for (int i = 0; i < drugShoppingEntities
                                            .size(); i++) {
                                        String localDrugId = drugShoppingEntities
                                                .get(i).getGoodId();
                                        // Same replace-the-count rule as the other button.
                                        if (goodId.equals(localDrugId)) {
                                            // 根据数量修改商品数量
                                            drugShoppingEntities.get(i)
                                                    .setGoodNum("" + addNum);
                                            float price = Float
                                                    .parseFloat(drugShoppingEntities
                                                            .get(i)
                                                            .getGoodPric());
                                            float totalPrice = price * addNum;
                                            drugShoppingEntities.get(i)
                                                    .setTotalPrice(
                                                            totalPrice + "");
                                            // 将购物车变为json数据通过SP存储
                                            Gson g = new Gson();
                                            String drugShopping = g
                                                    .toJson(drugShoppingEntities);
                                            SPUtils.put(mActivity,
                                                    "coshop_shopping",
                                                    drugShopping);
                                            isExsit = true;
                                            break;
                                        }
                                    }

                                    // No entry matched this good, so the new entry is spliced onto
                                    // the end of the stored text.
                                    if (!isExsit) {
                                        toGson = gsonString();

                                        // 代表购物新中存在新的变量，应该在购物车中添加新的属性
                                        String shoppingString = drugShoppingHistory
                                                .substring(
                                                        0,
                                                        drugShoppingHistory
                                                                .length() - 1);
                                        String toGsonString = toGson
                                                .substring(1);
                                        StringBuffer stringBuffer = new StringBuffer();
                                        stringBuffer.append(shoppingString)
                                                .append(",")
                                                .append(toGsonString);
                                        SPUtils.put(mActivity,
                                                "coshop_shopping", stringBuffer);
                                        isExsit = true;
                                    }
                                }
                            }
                        } else {

                            // Cart was empty or just cleared, so the one-element array becomes the
                            // whole cart.
                            toGson = gsonString();

                            /* 将Json保存到SP，购物车第一次添加数据 */
                            SPUtils.put(mActivity, "coshop_shopping", toGson);
                        }
                    } else {
                        T.show(mActivity, "请选择商品数量!", 1000);
                    }
                    // Recount from the stored text so the badge shows what this click left behind.
                    String numOfAllShopping = SPUtils.get(mActivity,
                            "coshop_shopping", "").toString().trim();
                    Type listType = new TypeToken<ArrayList<ShoppingGoodsEntity>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<ShoppingGoodsEntity> drugShoppingEntities = gson
                            .fromJson(numOfAllShopping, listType);
                    // An empty or cleared cart skips the toast and shows "0".
                    if (drugShoppingEntities != null && drugShoppingEntities.size() > 0) {
                        for (int i = 0; i < drugShoppingEntities.size(); i++) {
                            num += Integer.parseInt(drugShoppingEntities.get(i)
                                    .getGoodNum());
                        }
                        badgeView.setText(num + "");

                        // The success toast is shown only when this click stored the good, not
                        // after a refused shop or a zero quantity.
                        if (addNum > 0 && !haveSameShop) {
                            T.show(mActivity, "添加购物车成功", 1000);
                        }
                    } else {
                        badgeView.setText("0");
                    }
                }
                break;
        }
    }

    // 存储的值
    private String gsonString() {
        // Builds a one-element JSON array for this good. It needs price to have been set by
        // showGoodDetail(), because Float.parseFloat throws on null. For example, price "9.9" with
        // addNum 2 gives a total of "19.8".
        String totalPrice = "" + (Float.parseFloat(price) * addNum); // 总额
        // The list holds only this good; the array form is what the splice in click() strips with
        // substring(1).
        List<ShoppingGoodsEntity> shoppingEntities = new LinkedList<ShoppingGoodsEntity>();
        // Count stored as text, which the recount code reads with Integer.parseInt.
        String goodNum = "" + addNum;
        ShoppingGoodsEntity drugShoppingEntity = new ShoppingGoodsEntity(URL,
                goodId, name, price, totalPrice, goodNum, merId);
        shoppingEntities.add(drugShoppingEntity);
        Gson g = new Gson();
        // Gson serialises the one-element list as a JSON array, so the result starts with "[" and
        // ends with "]".
        String drugShopping = g.toJson(shoppingEntities);
        return drugShopping;
    }

    /**
     * Caches name, price and image path in fields that gsonString() later stores in the cart. A
     * null name, remark or image path keeps the previous value and leaves its view unchanged; the
     * price must be set, as the total is computed from it.
     */
    public void showGoodDetail() {
        // Each field is copied only when non-null, so a partial reply keeps values from an earlier
        // one.
        if (goodDetailEntity.getName() != null) {
            name = goodDetailEntity.getName();
            views.good_name.setText(name);
        }
        if (goodDetailEntity.getPresentPrice() != null) {
            price = goodDetailEntity.getPresentPrice();
            // The price is shown as the raw text from the reply.
            views.good_price.setText(price);
        }
        if (goodDetailEntity.getRemark() != null) {
            views.remark.setText(goodDetailEntity.getRemark());
        }

        if (goodDetailEntity.getImageURL() != null) {
            URL = goodDetailEntity.getImageURL();
            // The stored path is relative; the configured image base address is prefixed before
            // loading.
            imageLoader.displayImage(Conf.COSHOP_IMG_URL + URL, views.good_img, options);
        }

        // The total is the unit price times the count the control already shows.
        views.totalPrice.setText(Html.fromHtml("<font color=\"#73BB35\"> 总金额：</font><font color=\"#F34836\"> ￥" + (addAndSubView.getNum() * Float.parseFloat(goodDetailEntity.getPresentPrice())) + "</font>"));
    }

    /**
     * Holds the widgets the fragment reads and writes through the views field.
     */
    static class Views {
        TextView good_name;
        TextView totalPrice;
        TextView good_price;
        TextView remark;
        ImageView good_img;// 商品的图片
        ImageView icon_shopping; // 购物车的图标
        LinearLayout num_control; // 商品数量的控制
    }
}
