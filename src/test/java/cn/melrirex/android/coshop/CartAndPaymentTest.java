/*
 * Drives the shop's goods detail, cart and payment screens inside MainActivity under Robolectric,
 * and checks both what they show and what they store in shared preferences. One static activity,
 * set by openHome, is shared by every helper. The screen helper finds the fragment in the main
 * container, and view, text, click and row look inside that fragment's view, so each test must
 * call openHome before using them. Tests seed state with logIn and putCart, then open screens
 * through list clicks or send. They read the stored cart back with cart to compare it with what
 * the screen shows.
 */
package cn.melrirex.android.coshop;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.ShoppingGoodsEntity;
import cn.melrirex.android.coshop.fragment.AddCommentFragment;
import cn.melrirex.android.coshop.fragment.AddressManageFragment;
import cn.melrirex.android.coshop.fragment.GoodDetailFragment;
import cn.melrirex.android.coshop.fragment.LogonFragment;
import cn.melrirex.android.coshop.fragment.MainFragment;
import cn.melrirex.android.coshop.fragment.PayMethodFragment;
import cn.melrirex.android.coshop.fragment.ShopGoodListFragment;
import cn.melrirex.android.coshop.fragment.ShoppingCartFragment;
import cn.melrirex.android.coshop.utils.SPUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.loonandroid.pc.tinybus.TinyBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartAndPaymentTest extends AppTestBase {
    /**
     * Set by openHome in each test and read by every helper below; being static, it keeps the
     * previous test's activity until openHome runs again.
     */
    static MainActivity main;

    /**
     * Returns whatever fragment fills the main container at the moment of the call, so after a
     * navigation it already reflects the new screen.
     */
    static Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_layout_container);
    }

    static <T extends View> T view(int id) {
        // Unchecked cast to whatever type the caller expects; where there is no assignment target,
        // callers give it as a type witness, as in CartAndPaymentTest.<TextView>view(id). Throws
        // NullPointerException if the current fragment has no view.
        return (T) screen().getView().findViewById(id);
    }

    static String text(int id) {
        return CartAndPaymentTest.<TextView>view(id).getText().toString();
    }

    static void click(int id) {
        // Clicks and then idles; clicks on views inside list rows go around this helper, so those
        // tests call idle() themselves.
        view(id).performClick();
        idle();
    }

    static void clickRow(int listId, int row) {
        // Goes through the Robolectric ListView shadow so the list's item click listener fires as
        // for a tapped row; row is the adapter position.
        shadowOf((ListView) view(listId)).performItemClick(row);
        idle();
    }

    /** The shown row view of a list. */
    static View row(int listId, int row) {
        // getChildAt counts laid-out children, so row matches the adapter position only while the
        // list shows its top rows.
        return CartAndPaymentTest.<ListView>view(listId).getChildAt(row);
    }

    static void logIn(String phone, String id) {
        // Writes the phone, LogonFragment.LOGGED_IN as the password value, and the user id into
        // the preferences in place of a real logon; the tests call it before opening any screen.
        SPUtils.put(RuntimeEnvironment.getApplication(), "coshop_phone", phone);
        SPUtils.put(RuntimeEnvironment.getApplication(), "coshop_password", LogonFragment.LOGGED_IN);
        SPUtils.put(RuntimeEnvironment.getApplication(), "coshop__register_return_id", id);
    }

    /** Stores the cart as GoodDetailFragment does: goods of data.json as id, name, price, count, shop. */
    static void putCart(String... goods) {
        ShoppingGoodsEntity[] cart = new ShoppingGoodsEntity[goods.length];
        for (int i = 0; i < goods.length; i++) {
            // Each entry is split on commas into id, name, price, count and shop, so names must
            // not contain commas. The image path is built from the id, and the total is price
            // times count: "101,矿泉水 550ml,2.00,5,1" stores total "10.0", a float printed as a
            // string.
            String[] g = goods[i].split(",");
            cart[i] = new ShoppingGoodsEntity("uploadFiles/p/" + g[0] + ".jpg", g[0], g[1], g[2],
                    "" + Float.parseFloat(g[2]) * Integer.parseInt(g[3]), g[3], g[4]);
        }
        SPUtils.put(RuntimeEnvironment.getApplication(), "coshop_shopping", new Gson().toJson(Arrays.asList(cart)));
        // Marks the cart as holding normal goods; tests that seed a points good write
        // coshop_integral_good here instead.
        SPUtils.put(RuntimeEnvironment.getApplication(), "coshop_good_type", "coshop_normarl_good");
    }

    static JSONArray cart() {
        // Parses the cart preference back with fastjson so assertions can read goodId, goodNum,
        // totalPrice and localMerId by name.
        return JSON.parseArray(SPUtils.get(RuntimeEnvironment.getApplication(), "coshop_shopping", "").toString());
    }

    static void openHome(AppTestBase test) throws Exception {
        // Waits until the first nearby shop name appears, so the home list has loaded before any
        // test clicks into it.
        main = test.start(Robolectric.buildActivity(MainActivity.class));
        waitFor(() -> shows(main, "王府井便利店"));
    }

    /** Opens a screen the way the app's own click handlers send it. */
    static void send(Fragment fragment, int index, String anyString) {
        // The tests pass index 3 with a good id to open the goods detail, and index 15 with "1" to
        // open the comment screen.
        MainEntity entity = new MainEntity();
        entity.setFragment(fragment);
        entity.setIndex(index);
        entity.setAnyString(anyString);
        TinyBus.send(entity);
        idle();
    }

    static String badge() {
        // Reads the cart badge as the second child of the cart tab icon's parent. It shows the sum
        // of goodNum over the cart, for example 5 + 1 = 6 for the cart seeded in the second test.
        return ((TextView) ((ViewGroup) view(R.id.icon_shopping).getParent()).getChildAt(1)).getText().toString();
    }

    @Test
    public void goodsDetailCountsAndStoresTheGoodsInTheCart() throws Exception {
        openHome(this);
        // Opens the first nearby shop, then its first good; later assertions expect this to be
        // good 101 of shop 1.
        clickRow(R.id.mian_list, 0);
        waitFor(() -> shows(main, "矿泉水 550ml"));
        clickRow(R.id.shop_good_listview, 0);
        waitFor(() -> screen() instanceof GoodDetailFragment && text(R.id.good_name).length() > 0);
        assertEquals("矿泉水 550ml", text(R.id.good_name));
        assertEquals("2.00", text(R.id.good_price));
        assertEquals("天然矿泉水，550ml/瓶", text(R.id.remark));
        // The picture loads after the texts, so it gets its own wait.
        waitFor(() -> CartAndPaymentTest.<ImageView>view(R.id.good_img).getDrawable() != null);
        assertEquals("0", badge());
        // The counter's children are minus, count and plus. It starts at 1, so plus, plus, minus
        // gives 2, and the total is 2.00 × 2 = 4.0.
        ViewGroup counter = (ViewGroup) CartAndPaymentTest.<ViewGroup>view(R.id.num_control).getChildAt(0);
        counter.getChildAt(2).performClick();
        counter.getChildAt(2).performClick();
        counter.getChildAt(0).performClick();
        assertEquals("2", ((TextView) counter.getChildAt(1)).getText().toString());
        assertEquals("总价: ￥4.0", text(R.id.totalPrice));

        // Adding moves the count onto the badge and stores one entry holding the good id, count,
        // total and shop id 1.
        click(R.id.join_shopping_btn);
        assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", badge());
        JSONObject stored = cart().getJSONObject(0);
        assertEquals(Arrays.asList("101", "2", "4.0", "1"), Arrays.asList(stored.getString("goodId"),
                stored.getString("goodNum"), stored.getString("totalPrice"), stored.getString("localMerId")));

        // Buy now opens the cart and leaves the single stored entry as it is, without adding the
        // good a second time.
        click(R.id.immediate_shopping);
        assertTrue(screen() instanceof ShoppingCartFragment);
        assertTrue(shows(main, "矿泉水 550ml"));
        assertEquals(1, cart().size());
    }

    @Test
    public void goodsDetailReplacesTheCountAndRefusesOtherShopsAndPointsGoods() throws Exception {
        // Seeds two goods of shop 1 with counts 5 and 1, so the badge starts at 6 and the detail
        // counter shows the stored count 5 for good 101.
        putCart("101,矿泉水 550ml,2.00,5,1", "102,方便面,4.50,1,1");
        openHome(this);
        send(new GoodDetailFragment(), 3, "101");
        waitFor(() -> text(R.id.good_name).length() > 0);
        assertEquals("6", badge());
        ViewGroup counter = (ViewGroup) CartAndPaymentTest.<ViewGroup>view(R.id.num_control).getChildAt(0);
        assertEquals("5", ((TextView) counter.getChildAt(1)).getText().toString());
        // One plus makes 6. Adding replaces the stored count for good 101 instead of appending a
        // second entry, so the badge reads 6 + 1 = 7 and the total is 2.00 × 6 = 12.0.
        counter.getChildAt(2).performClick();
        click(R.id.join_shopping_btn);
        assertEquals("7", badge());
        assertEquals(2, cart().size());
        assertEquals("6", cart().getJSONObject(0).getString("goodNum"));
        assertEquals("12.0", cart().getJSONObject(0).getString("totalPrice"));

        // The stored cart now holds only a good from shop 2. Adding good 101 of shop 1 is refused
        // with a toast and the cart stays unchanged, so the badge reads 1.
        putCart("201,宫保鸡丁,28.00,1,2");
        click(R.id.join_shopping_btn);
        assertTrue(ShadowToast.showedToast("请添加同一商店的商品"));
        assertEquals("1", badge());
        assertEquals("201", cart().getJSONObject(0).getString("goodId"));

        // A points good with the integral type set makes buy now refuse with a toast and stay on
        // the detail screen, leaving that one entry in place.
        ShoppingGoodsEntity points = new ShoppingGoodsEntity("", "40894465", "蓝钻", "23", "23", "1", "1", "");
        SPUtils.put(main, "coshop_shopping", new Gson().toJson(Arrays.asList(points)));
        SPUtils.put(main, "coshop_good_type", "coshop_integral_good");
        click(R.id.immediate_shopping);
        assertEquals("购物车中有积分商品", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof GoodDetailFragment);
        assertEquals("40894465", cart().getJSONObject(0).getString("goodId"));
        assertEquals(1, cart().size());
    }

    @Test
    public void goodsDetailTakesZeroWithoutCrashingAndAddsTheGoodAgainOnceTheCartChanged() throws Exception {
        openHome(this);
        send(new GoodDetailFragment(), 3, "101");
        waitFor(() -> text(R.id.good_name).length() > 0);
        ((ViewGroup) CartAndPaymentTest.<ViewGroup>view(R.id.num_control).getChildAt(0)).getChildAt(0).performClick();
        click(R.id.join_shopping_btn);
        assertEquals("请选择商品数量!", ShadowToast.getTextOfLatestToast());
        // Buy now with nothing chosen still opens the cart. The cart preference is then present
        // but empty, which the default "x" tells apart from an absent key.
        click(R.id.immediate_shopping);
        assertTrue(screen() instanceof ShoppingCartFragment);
        assertEquals("", SPUtils.get(main, "coshop_shopping", "x"));

        // Starts with a cart holding another shop-1 good; good 101 is added behind it, and buy now
        // opens the cart with two rows.
        putCart("102,方便面,4.50,1,1");
        send(new GoodDetailFragment(), 3, "101");
        waitFor(() -> text(R.id.good_name).length() > 0);
        click(R.id.join_shopping_btn);
        click(R.id.immediate_shopping);
        // Deleting row 1 removes good 101 from the cart. Back on the detail screen, adding it
        // again must append it as the second entry rather than treat it as already added.
        row(R.id.goods_list_view, 1).findViewById(R.id.shopping_delet).performClick();
        idle();
        main.onBackPressed();
        idle();
        click(R.id.join_shopping_btn);
        assertEquals(2, cart().size());
        assertEquals("101", cart().getJSONObject(1).getString("goodId"));

        // A points cart refuses the add. Once the preference is an empty string, adding 101 starts
        // a new cart with it first.
        SPUtils.put(main, "coshop_shopping", new Gson().toJson(Arrays.asList(
                new ShoppingGoodsEntity("", "40894465", "蓝钻", "23", "23", "1", "1", ""))));
        SPUtils.put(main, "coshop_good_type", "coshop_integral_good");
        click(R.id.join_shopping_btn);
        assertEquals("购物车中有积分商品", ShadowToast.getTextOfLatestToast());
        SPUtils.put(main, "coshop_shopping", "");
        click(R.id.join_shopping_btn);
        assertEquals("101", cart().getJSONObject(0).getString("goodId"));
    }

    @Test
    public void cartCountsTheCheckedRowsAndSettlesToPayment() throws Exception {
        logIn("13800000000", "1");
        // Totals worked out: 2.00 × 2 + 4.50 × 1 = 8.5 with both rows checked, and 4.0 once row 1
        // is unchecked.
        putCart("101,矿泉水 550ml,2.00,2,1", "102,方便面,4.50,1,1");
        openHome(this);
        click(R.id.shopping);
        assertTrue(screen() instanceof ShoppingCartFragment);
        assertTrue(shows(main, "矿泉水 550ml") && shows(main, "方便面"));
        assertEquals("总价： ￥8.5", text(R.id.pirce));
        row(R.id.goods_list_view, 1).findViewById(R.id.shopping_checkBox).performClick();
        assertEquals("总价： ￥4.0", text(R.id.pirce));

        // In edit mode the button text changes, and plus on row 0 makes 3, so the checked total is
        // 2.00 × 3 = 6.0.
        click(R.id.shopping_cart_edit);
        assertEquals("完成", text(R.id.shopping_cart_edit));
        row(R.id.goods_list_view, 0).findViewById(R.id.cart_item_inc).performClick();
        idle();
        assertEquals("3", ((TextView) row(R.id.goods_list_view, 0).findViewById(R.id.shopping_num)).getText().toString());
        assertEquals("总价： ￥6.0", text(R.id.pirce));
        // Deleting the unchecked row removes it from both the adapter and the stored cart.
        row(R.id.goods_list_view, 1).findViewById(R.id.shopping_delet).performClick();
        idle();
        assertEquals(1, CartAndPaymentTest.<ListView>view(R.id.goods_list_view).getAdapter().getCount());
        assertEquals(1, cart().size());
        click(R.id.shopping_cart_edit);

        // Edit mode is left first; settling then carries the checked total 6.0 over to the payment
        // screen.
        click(R.id.shopping_payfor_btn);
        assertTrue(screen() instanceof PayMethodFragment);
        assertEquals("结算： ￥6.0", text(R.id.order_price));
    }

    @Test
    public void cashPaymentSavesTheOrderEmptiesTheCartAndOpensTheComment() throws Exception {
        logIn("13800000000", "1");
        putCart("101,矿泉水 550ml,2.00,2,1");
        openHome(this);
        click(R.id.shopping);
        click(R.id.shopping_payfor_btn);
        // The payment screen loads user 1's address after it opens, so the test waits for the
        // receiver name before confirming.
        waitFor(() -> "演示用户".equals(text(R.id.recever_name)));
        assertEquals("北京市东城区王府井大街1号", text(R.id.recever_addr));
        // Cash payment submits the order, opens the comment screen and leaves the cart preference
        // present but empty.
        click(R.id.confirm_pay_btn);
        waitForToast("提交订单成功");
        assertTrue(screen() instanceof AddCommentFragment);
        assertEquals("", SPUtils.get(main, "coshop_shopping", "x"));

        // Going back to the payment screen and confirming again is refused, because the order was
        // already submitted.
        main.onBackPressed();
        idle();
        click(R.id.confirm_pay_btn);
        assertEquals("订单已经提交，请到我的订单查看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayAndWechatNeedAnAddressChosenInTheListAndKeepTheUncheckedGoods() throws Exception {
        // A fresh phone registers a new user, so the payment screen starts without an address and
        // shows the no-address view.
        String phone = freshPhone();
        String id = JSON.parseObject(post("appuser/register/register.do", "username=" + phone
                + "&password=123456&regionId=110101")).getString("id");
        logIn(phone, id);
        putCart("101,矿泉水 550ml,2.00,1,1", "103,纯牛奶,5.50,2,1");
        openHome(this);
        click(R.id.shopping);
        row(R.id.goods_list_view, 1).findViewById(R.id.shopping_checkBox).performClick();
        click(R.id.shopping_payfor_btn);
        waitFor(() -> view(R.id.no_address).getVisibility() == View.VISIBLE);
        // Alipay with no address chosen is refused with a toast.
        click(R.id.al_pay);
        click(R.id.confirm_pay_btn);
        assertEquals("选择收货地址", ShadowToast.getTextOfLatestToast());

        // Adds two addresses for the new user. The address list opened from the payment screen
        // shows both, and clicking row 1 brings that receiver back to the payment screen.
        for (String name : new String[] {"收货人甲", "收货人乙"}) {
            post("appuser/receiveaddress/addReceiveAddress.do", "userId=" + id + "&name=" + name
                    + "&phone=" + phone + "&address=北京市东城区东单" + name);
        }
        click(R.id.addr_frame_layout);
        assertTrue(screen() instanceof AddressManageFragment);
        waitFor(() -> shows(main, "收货人乙"));
        clickRow(R.id.addr_list, 1);
        assertTrue(screen() instanceof PayMethodFragment);
        assertEquals("收货人乙", text(R.id.recever_name));
        // WeChat saves the order, says the payment is not available, and returns to the cart,
        // where only the unchecked good 103 is left.
        click(R.id.wx_pay);
        click(R.id.confirm_pay_btn);
        waitForToast("订单已经保存成功，微信支付尚未集成");
        assertTrue(ShadowToast.showedToast("微信支付未集成，请选择其他方式"));
        assertTrue(screen() instanceof ShoppingCartFragment);
        assertEquals("103", cart().getJSONObject(0).getString("goodId"));
        assertEquals(1, cart().size());

        // Settling the remaining good keeps the chosen receiver; Alipay then saves the order and
        // leaves the cart preference empty.
        click(R.id.shopping_payfor_btn);
        assertEquals("收货人乙", text(R.id.recever_name));
        click(R.id.al_pay);
        click(R.id.confirm_pay_btn);
        waitForToast("订单已经保存成功，支付宝支付尚未集成");
        assertEquals("", SPUtils.get(main, "coshop_shopping", "x"));
    }

    @Test
    public void commentIsSentAndShownInTheShopsCommentsTab() throws Exception {
        logIn("13800000000", "1");
        openHome(this);
        send(new AddCommentFragment(), 15, "1");
        // Clicks the fourth star. The comment gets a random suffix, so the text looked for later
        // comes from this run.
        CartAndPaymentTest.<ViewGroup>view(R.id.ratingbar).getChildAt(3).performClick();
        String content = "送货及时" + new Random().nextInt(100000);
        CartAndPaymentTest.<EditText>view(R.id.input_comment_content).setText(content);
        // A successful send returns to the home screen; the new comment then appears under the
        // comments tab of the first shop.
        click(R.id.submit_comment);
        waitForToast("评价成功");
        assertTrue(screen() instanceof MainFragment);

        waitFor(() -> shows(main, "王府井便利店"));
        clickRow(R.id.mian_list, 0);
        assertTrue(screen() instanceof ShopGoodListFragment);
        click(R.id.comment);
        waitFor(() -> shows(main, content));
    }
}
