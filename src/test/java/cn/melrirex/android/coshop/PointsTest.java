/*
 * Robolectric tests for the points goods: the category screen reached from the home screen's
 * convert entry, a good's detail and counter, adding to the cart, exchanging for points and the
 * rule that the cart never holds points goods together with normal goods. Every helper works on
 * the test's own main activity, which startApp sets, so each test calls startApp before it touches
 * the UI. Data comes from the live server. Log-in goes through the real prompt and log-on screen,
 * and the points that MyFragment shows are read back to check what an exchange took.
 */
package cn.melrirex.android.coshop;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.fragment.GoodDetailFragment;
import cn.melrirex.android.coshop.fragment.IntegralGoodDetailFragment;
import cn.melrirex.android.coshop.fragment.IntegralGoodList2Fragment;
import cn.melrirex.android.coshop.fragment.IntegralOrderListFragment;
import cn.melrirex.android.coshop.fragment.MyFragment;
import cn.melrirex.android.coshop.fragment.ShoppingCartFragment;

import com.loonandroid.pc.tinybus.TinyBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PointsTest extends AppTestBase {

    /**
     * Set only by startApp; the tooFewPoints test registers over HTTP first and starts the
     * activity after that.
     */
    private MainActivity main;

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_layout_container);
    }

    /**
     * Idling after the click lets fragment changes and other posted work finish before the next
     * check.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * A ListView builds its child rows only during measure and layout, and Robolectric does no
     * real layout. Without this, getChildAt and texts would find no rows; the fixed 1080 × 1920
     * size is big enough to hold every row used here.
     */
    private static ListView laidOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private void startApp() {
        main = start(Robolectric.buildActivity(MainActivity.class));
    }

    /** Through the "my" tab's log-in prompt and LogonFragment; answers the points MyFragment then shows. */
    private int logIn(String phone) throws Exception {
        click(R.id.my);
        // Taps the positive button of the log-in prompt, which opens the log-on screen; every
        // account here uses the password 123456.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) main.findViewById(R.id.input_useraName)).setText(phone);
        ((EditText) main.findViewById(R.id.input_password)).setText("123456");
        click(R.id.logon_btn);
        return myPoints(phone);
    }

    private int myPoints(String phone) throws Exception {
        // Waits for MyFragment to show this phone, so the points that are read belong to the user
        // who just logged in.
        waitFor(() -> shown() instanceof MyFragment && text(R.id.user_name).contains(phone));
        // Strips the label and parses the rest, so "我的积分：33" gives 33.
        return Integer.parseInt(text(R.id.my_integral).replace("我的积分：", ""));
    }

    /** From the home screen's "convert" to the points screen. */
    private ListView openPointsScreen() throws Exception {
        click(R.id.homepage);
        click(R.id.convert);
        assertTrue(shown() instanceof IntegralGoodList2Fragment);
        ListView sorts = main.findViewById(R.id.integral_good_sort_list);
        // Both lists fill asynchronously, and the categories and the goods arrive separately, so
        // each adapter is waited for.
        waitFor(() -> sorts.getAdapter() != null);
        ListView goods = main.findViewById(R.id.sort_detail_list);
        waitFor(() -> goods.getAdapter() != null);
        return sorts;
    }

    /** Taps the good on the given row of the points screen's second-level list and waits for its detail. */
    private void openPointsGood(int row, String name) throws Exception {
        openPointsScreen();
        // Category heading rows sit between the goods, so row 1 is 硬盒玉溪 under 玉溪, and row 4 is 蓝钻,
        // just after the 钻石烟 heading at row 3.
        laidOut((ListView) main.findViewById(R.id.sort_detail_list)).getChildAt(row).performClick();
        idle();
        assertTrue(shown() instanceof IntegralGoodDetailFragment);
        waitFor(() -> text(R.id.integral_good_name).equals("名称：" + name));
    }

    /** Opens a normal good's detail as the shop's goods list does (index 3, the goods id). */
    private void openNormalGood(String id) throws Exception {
        MainEntity entity = new MainEntity();
        entity.setFragment(new GoodDetailFragment());
        entity.setIndex(3);
        entity.setAnyString(id);
        TinyBus.send(entity);
        idle();
        // The name is filled in only once the good's data has arrived, so an empty name means the
        // detail is still loading.
        waitFor(() -> !text(R.id.good_name).isEmpty());
    }

    private ListView openCart(int id) throws Exception {
        click(id);
        assertTrue(shown() instanceof ShoppingCartFragment);
        return laidOut(main.findViewById(R.id.goods_list_view));
    }

    @Test
    public void pointsScreenListsCategoriesAndHighlightsTheTappedOne() throws Exception {
        startApp();
        ListView sorts = laidOut(openPointsScreen());
        assertEquals("[玉溪, 钻石烟, 饮品]", texts(sorts).toString());
        ListView goods = main.findViewById(R.id.sort_detail_list);
        assertEquals("[玉溪, 硬盒玉溪, 所需积分：33, 软盒玉溪, 所需积分：28, 钻石烟, 蓝钻, 所需积分：23, 玫瑰钻, 所需积分：23, "
                + "饮品, 红牛 250ml, 所需积分：10]", texts(laidOut(goods)).toString());
        // Tapping category 2 (饮品) marks it with a white background and leaves the others grey, and
        // filters the goods list to that category.
        sorts.performItemClick(sorts.getChildAt(2), 2, 2);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) sorts.getChildAt(2).getBackground()).getColor());
        assertEquals(0xFFE0E0E0, ((ColorDrawable) sorts.getChildAt(0).getBackground()).getColor());
        String drinks = "[饮品, 红牛 250ml, 所需积分：10]";
        waitFor(() -> texts(laidOut(goods)).toString().equals(drinks));
        goods.getChildAt(1).performClick();
        idle();
        waitFor(() -> text(R.id.integral_good_name).equals("名称：红牛 250ml"));
        // Closing the detail goes back to the list, which still shows only the category that was
        // chosen.
        click(R.id.shut_down);
        assertTrue(shown() instanceof IntegralGoodList2Fragment);
        assertEquals(drinks, texts(laidOut(main.findViewById(R.id.sort_detail_list))).toString());
    }

    @Test
    public void tappedGoodShowsItsDetailAndGoesIntoTheCart() throws Exception {
        startApp();
        openPointsGood(4, "蓝钻");
        assertEquals("所需积分：23", text(R.id.need_integral));
        waitFor(() -> ((ImageView) main.findViewById(R.id.integral_good_img)).getDrawable() != null);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.num_control)).getChildAt(0)).getChildAt(2).performClick();
        assertEquals("所需积分： ￥46", text(R.id.need_all_integral));
        click(R.id.submit_order);
        waitForToast("添加购物车成功");
        ListView cart = openCart(R.id.immediate_shopping);
        // A cart row's texts begin with an empty one, so texts 1 to 3 are the name, the price in
        // points and the count.
        assertEquals("[蓝钻, ￥23, 2]", texts(cart).subList(1, 4).toString());
        assertEquals("积分： ￥46.0", text(R.id.pirce));
    }

    @Test
    public void exchangeSpendsThePointsAndIsListedInPointsOrders() throws Exception {
        startApp();
        int before = logIn("13800000000");
        openPointsGood(1, "硬盒玉溪");
        click(R.id.submit_order);
        openCart(R.id.immediate_shopping);
        click(R.id.shopping_payfor_btn);
        waitForToast("提交订单成功");
        assertTrue(shown() instanceof IntegralOrderListFragment);
        ListView orders = main.findViewById(R.id.integral_order_list);
        waitFor(() -> orders.getAdapter().getCount() > 0);
        assertEquals("[积分：33, 订单状态：兑换成功, 付款方式：积分兑换]",
                texts(laidOut(orders).getChildAt(0)).subList(2, 5).toString());
        main.onBackPressed();
        idle();
        // A successful exchange empties the cart.
        assertEquals("[]", texts(laidOut(main.findViewById(R.id.goods_list_view))).toString());
        click(R.id.my);
        // One 硬盒玉溪 costs 33 points, and that amount is taken from the balance read at log-in.
        assertEquals(before - 33, myPoints("13800000000"));
    }

    @Test
    public void tooFewPointsShowTheServerMessage() throws Exception {
        String phone = freshPhone();
        // A freshly registered account starts with 0 points, which is fewer than the 33 that 硬盒玉溪
        // needs.
        assertTrue(post("appuser/register/register.do", "username=" + phone + "&password=123456&regionId=110101").contains(phone));
        startApp();
        assertEquals(0, logIn(phone));
        openPointsGood(1, "硬盒玉溪");
        click(R.id.submit_order);
        openCart(R.id.immediate_shopping);
        click(R.id.shopping_payfor_btn);
        waitForToast("积分不足");
        // The refusal leaves the user on the cart.
        assertTrue(shown() instanceof ShoppingCartFragment);
    }

    @Test
    public void detailTakesZeroWithoutCrashingAndAddsAgainOnceTheCartChanged() throws Exception {
        startApp();
        openPointsGood(1, "硬盒玉溪");
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.num_control)).getChildAt(0)).getChildAt(0).performClick();
        click(R.id.submit_order);
        assertEquals("请选择商品数量!", ShadowToast.getTextOfLatestToast());
        // A normal good put in the cart blocks the points good until it is deleted; after that the
        // same detail screen adds it.
        openNormalGood("101");
        click(R.id.join_shopping_btn);
        main.onBackPressed();
        idle();
        click(R.id.submit_order);
        assertEquals("购物车中有非积分商品", ShadowToast.getTextOfLatestToast());
        openCart(R.id.immediate_shopping).getChildAt(0).findViewById(R.id.shopping_delet).performClick();
        idle();
        main.onBackPressed();
        idle();
        click(R.id.submit_order);
        assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());

        openCart(R.id.immediate_shopping);
        // With 硬盒玉溪 already in the cart, 蓝钻 is set to 0 (refused) and then to 1 (added). Deleting
        // 蓝钻 and submitting again shows that the detail adds it again once the cart has changed.
        openPointsGood(4, "蓝钻");
        ViewGroup counter = (ViewGroup) ((ViewGroup) main.findViewById(R.id.num_control)).getChildAt(0);
        counter.getChildAt(0).performClick();
        click(R.id.submit_order);
        assertEquals("请选择商品数量!", ShadowToast.getTextOfLatestToast());
        counter.getChildAt(2).performClick();
        click(R.id.submit_order);
        openCart(R.id.immediate_shopping).getChildAt(1).findViewById(R.id.shopping_delet).performClick();
        idle();
        main.onBackPressed();
        idle();
        click(R.id.submit_order);
        // Each row starts with an empty text; both goods are in the cart once, with a count of 1.
        assertEquals("[, 硬盒玉溪, ￥33, 1, , 蓝钻, ￥23, 1]", texts(openCart(R.id.immediate_shopping)).toString());
    }

    @Test
    public void cartNeverMixesPointsAndNormalGoods() throws Exception {
        // Checks both directions: a normal good blocks a points good, and a points good blocks a
        // normal good, while the cart keeps what it had.
        startApp();
        openNormalGood("101");
        click(R.id.join_shopping_btn);
        waitForToast("添加购物车成功");
        main.onBackPressed();
        openPointsGood(1, "硬盒玉溪");
        click(R.id.submit_order);
        waitForToast("购物车中有非积分商品");
        ListView cart = openCart(R.id.immediate_shopping);
        assertEquals("[, 矿泉水 550ml, ￥2.00, 1]", texts(cart).toString());
        cart.getChildAt(0).findViewById(R.id.shopping_delet).performClick();
        idle();

        openPointsGood(1, "硬盒玉溪");
        click(R.id.submit_order);
        waitForToast("添加购物车成功");
        openNormalGood("101");
        click(R.id.join_shopping_btn);
        waitForToast("购物车中有积分商品");
        main.onBackPressed();
        cart = openCart(R.id.immediate_shopping);
        assertEquals("[, 硬盒玉溪, ￥33, 1]", texts(cart).toString());
    }
}
