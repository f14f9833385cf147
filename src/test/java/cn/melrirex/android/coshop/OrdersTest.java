/*
 * Robolectric tests for the My tab's order screens, run against the live server. Orders are first
 * saved over HTTP with order, and a return request is sent the same way where one is needed. The
 * tests then open the list from the My tab with openFromMy and walk through the unpaid and paid
 * tabs, the detail screens and the return button. They use the shared main activity and the
 * helpers of AppTestBase and CartAndPaymentTest. Before any tab is switched, waitForOrders lets
 * the list finish its pending load.
 */
package cn.melrirex.android.coshop;

import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.melrirex.android.coshop.fragment.OrderListFragment;
import cn.melrirex.android.coshop.fragment.PayedOrderDetailListFragment;
import cn.melrirex.android.coshop.fragment.ReturnOrderDetailFragment;
import cn.melrirex.android.coshop.fragment.ReturnOrderListFragment;
import cn.melrirex.android.coshop.fragment.UnpayOrderDetailListFragment;

import com.alibaba.fastjson.JSON;
import com.loonandroid.pc.refresh.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static cn.melrirex.android.coshop.CartAndPaymentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTestBase {

    /** Saves an order of the demo account at the server; returns its number. */
    static String order(String path, String form) throws Exception {
        // The fixed userId and merId are put before the caller's form, so "pid=102&counts=1" is
        // sent as "userId=1&merId=1&pid=102&counts=1". The orderNo field is read from the JSON
        // reply.
        return JSON.parseObject(post(path, "userId=1&merId=1&" + form)).getString("orderNo");
    }

    /**
     * Expects a logged-in session, since each test calls logIn before using it; id is the My
     * screen entry to open.
     */
    void openFromMy(int id) throws Exception {
        openHome(this);
        click(R.id.my);
        click(id);
    }

    /**
     * Counts the adapter's items rather than the laid-out children, so rows scrolled off screen
     * are counted too.
     */
    int rows(int listId) {
        return CartAndPaymentTest.<ListView>view(listId).getAdapter().getCount();
    }

    @Test
    public void myOrdersListUnpaidAndPaidOrdersAndSendAReturn() throws Exception {
        logIn("13800000000", "1");
        // Saved through the cash endpoint it lands in the paid tab; its amount is 2 × 2.00 for
        // good 101 plus 3 × 5.50 for good 103, which is the 20.50 checked later.
        String paid = order("salesOrderPhone/save.do", "pid=101,103&counts=2,3&payment=CASH");
        String unpaid = order("orderPhoneAlipay/save.do", "pid=102&counts=1&payment=ALIPAY&addId=1");
        openFromMy(R.id.my_order);
        assertTrue(screen() instanceof OrderListFragment);
        // The unpaid order is looked for without switching tabs, so the list opens on the unpaid
        // tab, and it loads asynchronously.
        waitFor(() -> shows(main, "订单号:" + unpaid));
        assertTrue(shows(main, "支付方式：支付宝支付"));
        clickRow(R.id.order_list, 0);
        assertTrue(screen() instanceof UnpayOrderDetailListFragment);
        waitFor(() -> shows(main, "名称：方便面"));
        assertTrue(shows(main, "数量：1"));
        // Going back rebuilds the order list, which starts loading again before the paid tab is
        // tapped.
        main.onBackPressed();
        waitForOrders();

        click(R.id.order_payed);
        waitFor(() -> shows(main, "订单号:" + paid));
        assertTrue(shows(main, "订单金额:20.50") && shows(main, "支付方式：现金支付"));
        clickRow(R.id.order_list, 0);
        assertTrue(screen() instanceof PayedOrderDetailListFragment);
        waitFor(() -> shows(main, "纯牛奶"));
        assertEquals("总价： ￥20.5", text(R.id.pirce));
        click(R.id.opertion_btn);
        waitForToast("申请成功");
        // After a successful return request the app goes back to the order list rather than
        // staying on the detail.
        assertTrue(screen() instanceof OrderListFragment);
        // back on the list, the marked tab 已付款 shows paid orders only
        waitForOrders();
        assertTrue(CartAndPaymentTest.<RadioButton>view(R.id.order_payed).isChecked());
        assertTrue(shows(main, "订单号:" + paid) && !shows(main, "订单号:" + unpaid));
    }

    @Test
    public void returnOrdersListByStatusAndOpenTheirLines() throws Exception {
        logIn("13800000000", "1");
        String no = order("salesOrderPhone/save.do", "pid=101,103&counts=2,3&payment=CASH");
        // Reads the id of the first paid order the server lists for user 1; the return request
        // needs this id, not the order number.
        String id = JSON.parseArray(post("salesOrderPhone/index.do", "userId=1&payState=true")).getJSONObject(0).getString("id");
        // Asks to return 2 of good 103, which at 5.50 each gives the refund of 11.00 that the list
        // shows.
        post("salesOrderPhone/returnOrder.do", "userId=1&orderId=" + id + "&rpid=103&hanod=2");
        openFromMy(R.id.return_order);
        assertTrue(screen() instanceof ReturnOrderListFragment);
        waitFor(() -> shows(main, "订单号：" + no));
        assertTrue(shows(main, "退款金额：11.00") && shows(main, "退款状态：退款中"));

        // The successful-returns tab has no rows here, and an empty page is reported by the toast
        // checked below.
        click(R.id.return_sucess_order);
        waitFor(() -> rows(R.id.return_order_list) == 0);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        click(R.id.returnning_order);
        waitFor(() -> shows(main, "订单号：" + no));
        clickRow(R.id.return_order_list, 0);
        assertTrue(screen() instanceof ReturnOrderDetailFragment);
        waitFor(() -> shows(main, "名称：纯牛奶"));
        assertTrue(shows(main, "数量：2"));
    }

    @Test
    public void orderAndReturnCarryOnlyTheCheckedLines() throws Exception {
        logIn("13800000000", "1");
        // The three cart lines are 2 × 2.00, 1 × 4.50 and 3 × 5.50; unticking row 1 (good 102)
        // leaves 4.00 + 16.50 = 20.5 to pay.
        putCart("101,矿泉水 550ml,2.00,2,1", "102,方便面,4.50,1,1", "103,纯牛奶,5.50,3,1");
        openHome(this);
        click(R.id.shopping);
        row(R.id.goods_list_view, 1).findViewById(R.id.shopping_checkBox).performClick();
        click(R.id.shopping_payfor_btn);
        assertEquals("结算： ￥20.5", text(R.id.order_price));
        click(R.id.confirm_pay_btn);
        waitForToast("提交订单成功");
        // Only the ordered lines leave the cart, so the unticked good 102 is the only one still in
        // it.
        assertEquals("102", cart().getJSONObject(0).getString("goodId"));

        main.onBackPressed();
        main.onBackPressed();
        main.onBackPressed();
        idle();
        click(R.id.my);
        click(R.id.my_order);
        waitForOrders();
        click(R.id.order_payed);
        waitFor(() -> shows(main, "订单金额:20.50"));
        clickRow(R.id.order_list, 0);
        waitFor(() -> shows(main, "纯牛奶"));
        // The paid order holds just the two ticked lines, 101 and 103; unticking row 1 (103)
        // leaves 2 × 2.00, which is the 4.0 total.
        assertEquals(2, rows(R.id.payed_order_detail_list));
        row(R.id.payed_order_detail_list, 1).findViewById(R.id.shopping_checkBox).performClick();
        assertEquals("总价： ￥4.0", text(R.id.pirce));
        click(R.id.opertion_btn);
        waitForToast("申请成功");
        // the order list opens again and reloads the tab it marks
        waitForOrders();

        click(R.id.order_payed);
        waitFor(() -> shows(main, "订单金额:20.50"));
        clickRow(R.id.order_list, 0);
        waitFor(() -> shows(main, "纯牛奶"));
        click(R.id.opertion_btn);
        // A second request on the same order is refused straight away, so the latest toast is read
        // without waiting.
        assertEquals("此订单退货申请中，不能重复", ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        main.onBackPressed();
        idle();
        click(R.id.return_order);
        waitFor(() -> shows(main, "退款金额：4.00"));
    }

    @Test
    public void paidOrderRowsOfferNoMoreThanWasOrderedAndEditWaitsForTheLines() throws Exception {
        logIn("13800000000", "1");
        // Seven lines are more than the detail list shows at once, so scrolling reuses row views;
        // ordering 5 of good 101 gives a row whose count is above one.
        String no = order("salesOrderPhone/save.do", "pid=101,102,103,104,105,106,107&counts=5,1,1,1,1,1,1&payment=CASH");
        openFromMy(R.id.my_order);
        waitForOrders();
        click(R.id.order_payed);
        waitFor(() -> shows(main, "订单号:" + no));
        clickRow(R.id.order_list, 0);
        waitFor(() -> shows(main, "矿泉水 550ml"));
        // in edit mode no row, not even one scrolled into a reused view, offers more than was ordered
        click(R.id.shopping_cart_edit);
        ListView list = view(R.id.payed_order_detail_list);
        // Scrolling makes the list reuse views that were built for other rows, which is the case
        // the loop checks.
        list.scrollListBy(300);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(list.getChildAt(i).findViewById(R.id.cart_item_inc).isEnabled());
        }

        // 编辑 tapped as the screen opens, before the lines have come, is no failure
        main.onBackPressed();
        waitForOrders();
        waitFor(() -> shows(main, "订单号:" + no));
        // The item is clicked and then the looper is run one task at a time, stopping as soon as
        // the detail fragment is shown, so edit is tapped before its lines have loaded.
        shadowOf((ListView) view(R.id.order_list)).performItemClick(0);
        while (!(screen() instanceof PayedOrderDetailListFragment)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        click(R.id.shopping_cart_edit);
        waitFor(() -> shows(main, "矿泉水 550ml"));
    }

    /** As a user would, waits until the order list has loaded its first tab before switching tabs. */
    private static void waitForOrders() throws Exception {
        // The list's parent is the PullToRefreshBase wrapper; the null check covers the time
        // before the order list fragment has a view.
        waitFor(() -> main.findViewById(R.id.order_list) != null
                && !((PullToRefreshBase<?>) main.findViewById(R.id.order_list).getParent()).isRefreshing());
    }
}
