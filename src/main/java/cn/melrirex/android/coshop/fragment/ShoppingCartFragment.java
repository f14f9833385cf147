/*
 * Shows the locally stored shopping cart, keeps a running total of the checked items, and starts
 * checkout. Each resume reads the cart JSON from shared preferences, wraps it in a new
 * ShoppingListAdapter and registers sumObser. After that, every notifyDataSetChanged that follows
 * a count change, deletion or check change recomputes sum and the price label. The entity list is
 * shared state: the checkbox and click handlers change it, the observer totals it, and deletions
 * and checkout write it back as JSON under coshop_shopping. Checkout needs a stored phone and
 * password mark. Integral goods are posted as an order whose success callback drops the checked
 * items from the stored cart, while other goods are saved and passed on to the payment screen
 * through TinyBus.
 */
package cn.melrirex.android.coshop.fragment;

import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.adapter.ShoppingListAdapter;
import cn.melrirex.android.coshop.entity.CashPaySaveEntity;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.ShoppingGoodsEntity;
import cn.melrirex.android.coshop.utils.AlertDialog;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;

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

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@InLayer(value = R.layout.fragment_shopping_cart)
public class ShoppingCartFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private View mRootView;
    /**
     * Id stored at registration; it is sent as userId with integral orders.
     */
    private String userId;
    private List<ShoppingGoodsEntity> unSelectedShoppingEntities;
    private String localMerId = "";//本地商家ID
    private StringBuffer pidString;//临时拼接商品id，并添加‘，’号
    private StringBuffer outpriceString;//临时拼接积分兑换商品，并添加‘，’号
    private StringBuffer ncountString;//临时拼接商品数量，并添加‘，’号
    private StringBuffer moneyString;//临时拼接商品总积分，并添加‘，’号
    /**
     * Summed from each checked item's needAllIntgral, which only sumObser fills in, so it is only
     * right after the observer has run for the current checked set.
     */
    private int allMoneys;// 总积分
    /**
     * Equals coshop_integral_good when the cart holds integral goods; this switches the totals,
     * labels and checkout path between points and money.
     */
    private String goodType;
    /**
     * Kept as a field so the negative button can dismiss the very dialog it belongs to.
     */
    private AlertDialog mDialog;
    /**
     * Toggled by the edit button; while true the checkout button is set not clickable.
     */
    private boolean isEditMode = false;// 编辑模式

    @InAll
    Views views;

    /**
     * Target fragments that are handed to TinyBus inside a MainEntity to switch screens.
     */
    @InBean
    private LogonFragment logonFragment;
    @InBean
    private MainFragment mainFragment;
    @InBean
    private PayMethodFragment payMethodFragment;
    @InBean
    private ShareFragment shareFragment;
    @InBean
    private MyFragment myFragment;
    @InBean
    private PartnerFragment partnerFragment;
    @InBean
    private IntegralOrderListFragment integralOrderListFragment;

    static class Views {
        // 商品列表
        ListView goods_list_view;
        // 全选
        CheckBox select_all;
        // 合计价格
        TextView pirce;
        // 结算按钮
        TextView shopping_payfor_btn;
        // 购物车
        TextView shopping;
        // 编辑按钮
        Button shopping_cart_edit;
        // 取消
        TextView cancel_edit;
    }

    /**
     * Reads the user id and goods type from preferences, then wires select-all, the edit button
     * and the checkout button to this fragment's handlers.
     */
    @Init
    void init() {
        userId = SPUtils.get(mActivity, "coshop__register_return_id", "").toString();
        goodType = SPUtils.get(mActivity, "coshop_good_type", "").toString();
        views.select_all.setOnCheckedChangeListener(this);
        // 编辑购物车
        views.shopping_cart_edit.setOnClickListener(this);
        // 结算
        views.shopping_payfor_btn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // The cart is reloaded on every resume, so changes saved elsewhere appear; show builds a
        // new adapter each time.
        super.onResume();
        // Shows the cart tab in its pressed state.
        views.shopping.setPressed(true);
        show();
        unSelectedShoppingEntities = new ArrayList<ShoppingGoodsEntity>();
    }

    /**
     * 主页面按钮点击效果
     */
    @InListener(ids = { R.id.distribution, R.id.homepage, R.id.my, R.id.partner, R.id.cart_item_inc, R.id.cart_item_dec, R.id.shopping_delet, R.id.shopping_payfor_btn }, listeners = OnClick.class)
    private void click(View v) {
        // Screens switch by posting a MainEntity that carries the target fragment; the item and
        // checkout ids also listed in the annotation fall to default here.
        MainEntity entity = new MainEntity();
        switch (v.getId()) {
            case R.id.homepage:
                entity.setFragment(mainFragment);
                TinyBus.send(entity);
                break;
            case R.id.partner:
                entity.setFragment(partnerFragment);
                TinyBus.send(entity);
                break;
            case R.id.my:
                entity.setFragment(myFragment);
                TinyBus.send(entity);
                break;
            case R.id.distribution:
                entity.setFragment(shareFragment);
                TinyBus.send(entity);
                break;
            default:
                break;
        }
    }

    /**
     * 购物车中结算未登录对话框
     */
    public void checkLogonStatus() {
        // The dialog cannot be closed by back or by an outside touch, so the user must pick a
        // button; confirm switches to the logon fragment.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示").setMessage("您还未登录，去登录？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainEntity mainEntity = new MainEntity();
                mainEntity.setFragment(logonFragment);
                TinyBus.send(mainEntity);

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // mDialog is assigned by create below before the dialog can be shown, so it is set
                // when this runs.
                mDialog.dismiss();
            }
        });
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.shopping_cart_edit:
                // Each press flips the mode; leaving edit mode makes the checkout button clickable
                // again.
                isEditMode = !isEditMode;
                if (isEditMode) {
                    views.shopping_cart_edit.setText("完成");
                    views.shopping_payfor_btn.setClickable(false);
                } else {
                    views.shopping_cart_edit.setText("编辑");
                    views.shopping_payfor_btn.setClickable(true);
                }
                shoppingListAdapter.switchEditMode();
                // Select-all is forced on after each switch; if it was already checked, no change
                // event fires.
                views.select_all.setChecked(true);
                break;
            case R.id.shopping_payfor_btn:// 结算
                String phone = SPUtils.get(mActivity, "coshop_phone", "").toString();
                String password = SPUtils.get(mActivity, "coshop_password", "").toString();
                L.e(TAG + "------>>" + phone);
                // The user counts as logged in only when both a phone and the log-in mark under
                // coshop_password are stored.
                if (!"".equals(phone) && !"".equals(password)) {
                    // sum is the total that sumObser last computed for checked items, so zero
                    // blocks checkout; a nonzero sum means some item is checked, so each buffer
                    // built below ends in a comma that substring strips.
                    if (0 != sum) {
                        if ("coshop_integral_good".equals(goodType)) {
                            getLocalGoodMessage();
                            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                            params.put("userId", userId);
                            // Example: checked items with ids 7 and 9 leave pidString as "7,9,"
                            // and send pid "7,9".
                            params.put("pid", pidString.substring(0, pidString.length() - 1));
                            params.put("outprice", outpriceString.substring(0, outpriceString.length() - 1));
                            params.put("counts", ncountString.substring(0, ncountString.length() - 1));
                            params.put("money", moneyString.substring(0, moneyString.length() - 1));
                            params.put("allMoneys", String.valueOf(allMoneys));
                            params.put("merId", localMerId);
                            String url = Conf.SAVE_INTEGRAL_ORDER;
                            // Key 0 tags this request, so the callback's key switch treats the
                            // reply as an integral order.
                            MyNetUtils.takeParmToNet(0, url, params, back);
                            showLoadingDialog();
                        } else {
                            // 整合购物车数据，为一个json字符串,存入本地
                            String newShoppingString = JSON.toJSONString(shoppingEntities);
                            // The saved JSON keeps each item's checked flag along with its count.
                            saveShoppingCar(newShoppingString);
                            L.e("----------newShoppingString>>>" + newShoppingString);
                            MainEntity entity = new MainEntity();
                            entity.setFragment(payMethodFragment);
                            TinyBus.send(entity);
                        }
                    } else {
                        T.show(getActivity(), "请选择购买的商品", 1000);
                    }
                } else {
                    checkLogonStatus();
                }
                break;
            default:
                break;
        }

        // tag不为空
        Object obj = v.getTag();
        if (null != obj && obj instanceof Integer) {
            // 单个对象
            int position = (Integer) obj;
            // position is the Integer tag of the clicked item view and indexes shoppingEntities
            // directly.
            ShoppingGoodsEntity shoppingEntity = shoppingEntities.get(position);
            // A stored count that is not an integer throws NumberFormatException here.
            int goodNum = Integer.parseInt(shoppingEntity.getGoodNum());
            switch (id) {
                case R.id.cart_item_inc:
                    goodNum += 1;
                    break;
                case R.id.cart_item_dec:
                    goodNum -= 1;
                    break;
                case R.id.shopping_delet:
                    // deleteProduct removes and saves but does not notify; the notify below
                    // refreshes the list and total, because goodNum is unchanged and still at
                    // least zero.
                    deleteProduct(position);
                    break;
                default:
                    break;
            }

            // The count is written back, the list refreshes and the total is recomputed only at
            // zero or above, so a count never drops below zero.
            if (goodNum >= 0) {
                shoppingEntity.setGoodNum(String.valueOf(goodNum));
                shoppingListAdapter.notifyDataSetChanged(); // 更新数据
            }
        }
    }

    /**
     * Removes checked items from the stored cart after an order succeeds; it reads preferences,
     * not shoppingEntities, so the caller must save the list first.
     */
    public void updateShopperCart() {
        String shoppingString = SPUtils.get(mActivity, "coshop_shopping", "").toString().trim();
        if (!"".equals(shoppingString) && !"[]".equals(shoppingString)) {
            Type type = new TypeToken<ArrayList<ShoppingGoodsEntity>>() {
            }.getType();
            Gson gson = new Gson();
            List<ShoppingGoodsEntity> shopingList = gson.fromJson(shoppingString, type);
            for (int i = 0; i < shopingList.size(); i++) {
                if (shopingList.get(i).isChecked()) {
                    shopingList.remove(shopingList.get(i));
                }
            }
            // The iterator pass removes every checked entry still left, so the list saved below
            // holds only unchecked items.
            Iterator<ShoppingGoodsEntity> it = shopingList.iterator();
            while (it.hasNext()) {
                ShoppingGoodsEntity info = it.next();
                if (info.isChecked()) {
                    it.remove();
                }
            }
            String localShoppingCartString = JSON.toJSONString(shopingList);
            // An empty result clears both the cart and the stored goods type.
            if (!"".equals(localShoppingCartString) && !"[]".equals(localShoppingCartString)) {
                SPUtils.put(mActivity, "coshop_shopping", localShoppingCartString);
            } else {
                SPUtils.put(mActivity, "coshop_shopping", "");
                SPUtils.put(mActivity, "coshop_good_type", "");
            }
        }
    }

    /**
     * Handles the reply to the integral order request sent at checkout.
     */
    AjaxCallBack back = new AjaxCallBack() {

        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity responseEntity) {
            // The loading dialog opened at checkout is closed before any status is checked.
            dismissLoadingDialog();
            switch (responseEntity.getStatus()) {
                // Only status 0 is handled; any other status closes the dialog and shows nothing.
                case 0:
                    String cartlist = responseEntity.getContentAsString();
                    switch (responseEntity.getKey()) {
                        case 0: // 提交积分订单
                            CashPaySaveEntity cartEntity = JSON.parseObject(cartlist, CashPaySaveEntity.class);
                            // On success the current list, checked flags included, is saved so
                            // that updateShopperCart can drop the ordered items; then the order
                            // list is shown.
                            if (cartEntity.isResult()) {
                                saveShoppingCar(JSON.toJSONString(shoppingEntities));
                                updateShopperCart();
                                String shoppingString = SPUtils.get(mActivity, "coshop_shopping", "").toString().trim();
                                L.e(TAG + "--->>" + shoppingString);

                                T.show(mActivity, "提交订单成功", 1000);
                                MainEntity entity = new MainEntity();
                                entity.setFragment(integralOrderListFragment);
                                TinyBus.send(entity);
                            } else if (!cartEntity.isResult()) {
                                // A server message is detected by a substring test on the raw
                                // reply; otherwise a fixed failure text is shown.
                                if (cartlist.contains("msg")) {
                                    T.show(mActivity, cartEntity.getMsg(), 1000);
                                } else {
                                    T.show(mActivity, "提交订单失败", 1000);
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 获取选中商品信息 id，商品数量，积分等
     */
    public void getLocalGoodMessage() {
        if (null != shoppingEntities && shoppingEntities.size() > 0 && !"[]".equals(shoppingEntities)) {
            // The merchant id comes from the first entry, whether or not that entry is checked.
            localMerId = shoppingEntities.get(0).getLocalMerId();
            pidString = new StringBuffer();
            outpriceString = new StringBuffer();
            ncountString = new StringBuffer();
            moneyString = new StringBuffer();
            // The buffers and allMoneys are reset on each call, so a repeated checkout does not
            // append to old values.
            allMoneys = 0;
            for (ShoppingGoodsEntity cart : shoppingEntities) {
                if (cart.isChecked()) {
                    // Example: a checked item of count 3 at 50 points carries needAllIntgral "150"
                    // from sumObser, adding 150 here.
                    allMoneys += Integer.parseInt(cart.getNeedAllIntgral());
                    pidString.append(cart.getGoodId()).append(",");
                    outpriceString.append(cart.getNeedIntgral()).append(",");
                    ncountString.append(cart.getGoodNum()).append(",");
                    // The money value is recomputed from unit points times count rather than read
                    // from needAllIntgral; for 3 at 50 it appends "150,".
                    moneyString.append(Integer.parseInt(cart.getNeedIntgral()) * Integer.parseInt(cart.getGoodNum())).append(",");
                }
            }
            views.pirce.setText(Html.fromHtml("<font color=\"#73BB35\"> 积分：</font>" + "<font color=\"#F34836\"> ￥" + allMoneys + "</font>"));
        }
    }

    /**
     * Replaced on every show; onDestroyView unregisters the observer from whichever adapter is
     * current.
     */
    public ShoppingListAdapter shoppingListAdapter = null;

    /**
     * 删除购物车中的商品
     */
    public void deleteProduct(int position) {
        // position must be a valid index or remove throws; the list refresh is left to the caller.
        shoppingEntities.remove(position); // 删除指定商品
        // 转为json字符串
        String newShoppingString = JSON.toJSONString(shoppingEntities);
        // 保存到本地
        saveShoppingCar(newShoppingString);
    }

    /**
     * 保存购物车信息至本地
     */
    public void saveShoppingCar(String shoppingString) {
        // An empty list serialises to "[]", which is stored as an empty string, so both cases read
        // back as no cart.
        if (!"".equals(shoppingString) && !"[]".equals(shoppingString)) {
            SPUtils.put(getActivity(), "coshop_shopping", shoppingString);
        } else {
            SPUtils.put(getActivity(), "coshop_shopping", "");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Nothing is updated before show has loaded a list.
        if (null != shoppingEntities) {
            if (buttonView.getId() == R.id.select_all) {
                // 设置全选
                if (views.select_all.isChecked()) {
                    for (ShoppingGoodsEntity item : shoppingEntities) {
                        item.setChecked(true);
                    }
                    shoppingListAdapter.notifyDataSetChanged();
                    if (isEditMode) {

                    } else {

                    }
                } else {
                    // Unchecking select-all clears every item, so the refresh below brings sum
                    // down to 0.
                    for (ShoppingGoodsEntity item : shoppingEntities) {
                        item.setChecked(false);
                    }
                }
            } else {
                // 单个选中
                Object obj = buttonView.getTag();
                // Item check boxes carry their list position as an Integer tag.
                if (obj != null && obj instanceof Integer) {
                    // 单个对象
                    int position = (Integer) obj;
                    ShoppingGoodsEntity shoppingEntity = shoppingEntities.get(position);
                    shoppingEntity.setChecked(isChecked);
                }
            }
            // This notify makes sumObser recompute the total for the new checked set.
            shoppingListAdapter.notifyDataSetChanged(); // 更新数据
        }
    }

    private List<ShoppingGoodsEntity> shoppingEntities = null;

    public void show() {
        // Reads an empty string when no cart is saved; the null checks below cover a list that
        // does not parse to entries.
        shoppingString = SPUtils.get(getActivity(), "coshop_shopping", "").toString().trim();
        Type type = new TypeToken<ArrayList<ShoppingGoodsEntity>>() {
        }.getType();
        Gson gson = new Gson();
        shoppingEntities = gson.fromJson(shoppingString, type);
        // The adapter is handed this fragment both for item checks and for count changes.
        shoppingListAdapter = new ShoppingListAdapter(getActivity(), shoppingEntities);
        shoppingListAdapter.setItemCheckedListener(this); // 设置item checked事件监听
        shoppingListAdapter.setOnCountChangedListener(this);
        // Registered before the first notify, so the label is computed from the loaded list.
        shoppingListAdapter.registerDataSetObserver(sumObser);
        views.goods_list_view.setAdapter(shoppingListAdapter);
        shoppingListAdapter.notifyDataSetChanged(); // 更新数据
        // The label is then reset to 0; with an empty cart it stays at 0, and otherwise the
        // select-all handling below notifies again and recomputes it.
        if ("coshop_integral_good".equals(goodType)) {
            views.pirce.setText(Html.fromHtml("总积分：" + "<font color=\"#FB5858\"> ￥" + "0</font>"));
        } else {
            views.pirce.setText(Html.fromHtml("总价：" + "<font color=\"#FB5858\"> ￥" + "0</font>"));
        }

        if (null != shoppingEntities && shoppingEntities.size() > 0) {
            // setChecked fires onCheckedChanged only when the state actually changes, so the loop
            // below marks every item explicitly and refreshes the total in case select_all was
            // already checked.
            views.select_all.setChecked(true);
        } else {
            views.select_all.setChecked(false);
        }

        if (null != shoppingEntities && shoppingEntities.size() > 0) {
            if (views.select_all.isChecked()) {
                for (ShoppingGoodsEntity item : shoppingEntities) {
                    item.setChecked(true);
                }
                shoppingListAdapter.notifyDataSetChanged(); // 更新数据
                if (isEditMode) {
                } else {
                }
            } else {
                for (ShoppingGoodsEntity item : shoppingEntities) {
                    item.setChecked(false);
                }
            }
        }
    }

    /**
     * Raw cart JSON that show last read.
     */
    private String shoppingString;
    /**
     * Total of checked items, rebuilt by sumObser; it is a float, so 150 points appear as 150.0 in
     * the label.
     */
    private float sum = 0;
    // 单价 id 数量
    private StringBuffer singlePriceString, singlePriceSumString, singleNumString, singleShoppingId;

    /**
     * Runs on each notifyDataSetChanged of the adapter it is registered on, and rebuilds sum and
     * the per-item totals from scratch.
     */
    private DataSetObserver sumObser = new DataSetObserver() {
        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }

        @Override
        public void onChanged() {
            // Reset first because the loop below adds every checked item again.
            sum = 0; // 初始化

            // 计算价格
            if (null != shoppingEntities) {
                // New buffers on each run hold the comma-terminated unit price, line total, count
                // and id of each checked item.
                singlePriceString = new StringBuffer();
                singlePriceSumString = new StringBuffer();
                singleNumString = new StringBuffer();
                singleShoppingId = new StringBuffer();
                for (ShoppingGoodsEntity item : shoppingEntities) {
                    // 获取选中状态
                    if (item.isChecked()) {

                        int n = Integer.parseInt(item.getGoodNum());
                        if ("coshop_integral_good".equals(goodType)) {
                            int price = Integer.parseInt(item.getNeedIntgral());
                            sum += n * price;
                            // Example: count 3 at 50 points stores needAllIntgral "150" and adds
                            // 150 to sum; getLocalGoodMessage later sums these values.
                            item.setNeedAllIntgral(String.valueOf(n * price));
                            singlePriceString.append(item.getNeedIntgral()).append(",");
                            singlePriceSumString.append(item.getNeedAllIntgral()).append(",");
                        } else {
                            float price = Float.parseFloat(item.getGoodPric());
                            // Both values pass through their decimal strings into BigDecimal, so
                            // the printed decimals are added exactly before converting back to
                            // float; for example, 0.0 plus 2 × 19.9 gives about 39.8.
                            sum = new BigDecimal(String.valueOf(sum)).add(new BigDecimal(String.valueOf(n * price))).floatValue();
                            item.setTotalPrice(String.valueOf(n * price));
                            singlePriceString.append(item.getGoodPric()).append(",");
                            singlePriceSumString.append(item.getTotalPrice()).append(",");

                        }
                        singleNumString.append(item.getGoodNum()).append(",");
                        singleShoppingId.append(item.getGoodId()).append(",");
                    }
                }
            }
            // 设置价格
            if ("coshop_integral_good".equals(goodType)) {
                // Points and money totals share the same label and differ only in the prefix text.
                views.pirce.setText(Html.fromHtml("积分：" + "<font color=\"#FB5858\"> ￥" + sum + "</font>"));
            } else {
                views.pirce.setText(Html.fromHtml("总价：" + "<font color=\"#FB5858\"> ￥" + sum + "</font>"));
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Detaches the observer so the adapter no longer writes to this fragment's price label
        // once its views are gone.
        shoppingListAdapter.unregisterDataSetObserver(sumObser);
        super.onDestroyView();
    }
}
