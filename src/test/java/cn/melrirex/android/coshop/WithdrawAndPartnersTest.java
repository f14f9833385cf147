/*
 * Robolectric tests for withdrawing money from the My screen, the withdrawal records, the share
 * link and the partner lists of referred users, all against the live server. The demo account
 * (user 1) is put into preferences as LogonFragment would store it, and new users are registered
 * by posting the share page's form over HTTP. screen idles first and then returns the view of the
 * shown fragment only if it is of the asked type, so it also serves as a waitFor condition. rows
 * flattens the texts of every adapter row so that list contents can be searched.
 */
package cn.melrirex.android.coshop;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.fragment.LogonFragment;
import cn.melrirex.android.coshop.fragment.PartnerFragment;
import cn.melrirex.android.coshop.fragment.ShareFragment;
import cn.melrirex.android.coshop.fragment.TurnCashFragment;
import cn.melrirex.android.coshop.fragment.TurnCashRecordListFragment;
import cn.melrirex.android.coshop.utils.SPUtils;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawAndPartnersTest extends AppTestBase {

    @Test
    public void withdrawalIsSentTheBalanceRefreshedAndTheRecordListed() throws Exception {
        MainActivity main = myScreenLoggedIn();
        main.findViewById(R.id.turn_cash).performClick();
        TextView balanceView = screen(main, TurnCashFragment.class).findViewById(R.id.my_integral);
        // Waits for the loading dialog to close, by which time the balance has been filled in.
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Drops the three-character label "余额:", so "余额:57" gives 57.
        int balance = Integer.parseInt(balanceView.getText().toString().substring(3));
        assertTrue(balance > 0);

        ((EditText) main.findViewById(R.id.input_turn_cash_num)).setText("1");
        main.findViewById(R.id.turn_cash_btn).performClick();
        waitForToast("提现申请成功");
        // A withdrawal of 1 lowers the shown balance by exactly 1.
        waitFor(() -> balanceView.getText().toString().equals("余额:" + (balance - 1)));

        main.onBackPressed();
        idle();
        main.findViewById(R.id.turn_cash_record).performClick();
        ListView list = screen(main, TurnCashRecordListFragment.class).findViewById(R.id.turn_cash_record_list);
        waitFor(() -> list.getCount() > 0);
        List<String> row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row.toString(), row.contains("提现额度：1") && row.contains("提现状态：成功")
                && row.contains("余额：" + (balance - 1)));
    }

    @Test
    public void withdrawalRefusesAnEmptyZeroOrTooLargeAmount() throws Exception {
        MainActivity main = myScreenLoggedIn();
        main.findViewById(R.id.turn_cash).performClick();
        TextView balanceView = screen(main, TurnCashFragment.class).findViewById(R.id.my_integral);
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        int balance = Integer.parseInt(balanceView.getText().toString().substring(3));
        EditText amount = main.findViewById(R.id.input_turn_cash_num);
        // An empty amount gets its own message; both 0 and one more than the balance get the "too
        // large" message.
        String[][] cases = {{"", "提现额度不能为空"}, {"0", "提现额度过大"}, {String.valueOf(balance + 1), "提现额度过大"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            main.findViewById(R.id.turn_cash_btn).performClick();
            waitForToast(c[1]);
            // Clearing the toasts after each case makes the next waitForToast match only that
            // case's message.
            ShadowToast.reset();
        }
        idle();
        // None of the refused amounts changed the balance.
        assertEquals("余额:" + balance, balanceView.getText().toString());
    }

    @Test
    public void shareOffersTheLogInThenTheLinkWhosePageRegistersAReferredUser() throws Exception {
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        main.findViewById(R.id.distribution).performClick();
        idle();
        main.findViewById(R.id.shareOneKey).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no one logged in, sharing first offers the log-in.
        assertEquals("您还未登录，去登录？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        View logon = screen(main, LogonFragment.class);
        ((EditText) logon.findViewById(R.id.input_useraName)).setText("13800000000");
        ((EditText) logon.findViewById(R.id.input_password)).setText("123456");
        logon.findViewById(R.id.logon_btn).performClick();
        // After log-on the app returns to the share screen; screen returns null until it does.
        waitFor(() -> screen(main, ShareFragment.class) != null);

        screen(main, ShareFragment.class).findViewById(R.id.shareOneKey).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject shows the last four digits of 13800000000.
        assertEquals("手机尾号：0000 的用户给你分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The link carries the sharing user's id, 1 for the demo account.
        String link = Conf.ONE_KEY_SHARE + "?id=1";
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + link));

        // A plain GET of the link returns a page whose form carries the referrer id 1 as a field.
        assertTrue(http(link, null).contains("name=\"id\" value=\"1\""));
        String phone = freshPhone();
        // Registering with referrer 1 makes the new phone a partner of the demo user.
        assertTrue(register(phone, "1").contains("注册成功"));
        screen(main, ShareFragment.class).findViewById(R.id.partner).performClick();
        ListView list = screen(main, PartnerFragment.class).findViewById(R.id.partner_list);
        waitFor(() -> rows(list).contains("合伙人：" + phone));
    }

    @Test
    public void partnerTabsListDirectAndIndirectReferredUsers() throws Exception {
        // direct is referred by user 1 and indirect by direct, so from user 1 direct is a direct
        // partner and indirect an indirect one.
        String direct = freshPhone(), indirect = freshPhone();
        register(direct, "1");
        String directId = logIn(direct);
        register(indirect, directId);
        // direct buys 2 of good 101 for cash; the partner row's 收益 of 4.00 equals 2 × 2.00.
        http(Conf.CASH_SALES_ORDER_PHONE_SAVE, "userId=" + directId + "&merId=1&pid=101&counts=2&payment=CASH");
        // logIn only calls the server, so the demo account is stored for the app here.
        loggedIn();
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        main.findViewById(R.id.partner).performClick();
        View screen = screen(main, PartnerFragment.class);
        ListView list = screen.findViewById(R.id.partner_list);
        waitFor(() -> rows(list).contains("合伙人：" + direct));
        assertTrue(rows(list).containsAll(Arrays.asList("收益：4.00", "带来的积分：0")));
        // The direct tab lists only direct partners, and the indirect tab lists only indirect
        // ones.
        assertFalse(rows(list).contains("合伙人：" + indirect));

        screen.findViewById(R.id.indirect_partner).performClick();
        waitFor(() -> rows(list).contains("合伙人：" + indirect));
        assertFalse(rows(list).contains("合伙人：" + direct));
        screen.findViewById(R.id.direct_partern).performClick();
        waitFor(() -> rows(list).contains("合伙人：" + direct));
    }

    /** Stores the demo account as LogonFragment stores it. */
    private static void loggedIn() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "coshop_phone", "13800000000");
        SPUtils.put(RuntimeEnvironment.getApplication(), "coshop_password", LogonFragment.LOGGED_IN);
        SPUtils.put(RuntimeEnvironment.getApplication(), "coshop__register_return_id", "1");
    }

    /** The home screen, logged in, switched to the My tab. */
    private MainActivity myScreenLoggedIn() throws Exception {
        loggedIn();
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        main.findViewById(R.id.my).performClick();
        waitFor(() -> shows(main, "用  户  名：13800000000"));
        return main;
    }

    /**
     * Idles first so a pending fragment change is in place before the container is read.
     */
    private static View screen(MainActivity main, Class<?> type) {
        idle();
        android.support.v4.app.Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_layout_container);
        return type.isInstance(shown) ? shown.getView() : null;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh through the adapter, so rows not on screen are included.
            rows.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** Posts the form of the share page, as the referred person's browser does. */
    private static String register(String phone, String referrerId) throws Exception {
        return http(Conf.ONE_KEY_SHARE, "id=" + referrerId + "&username=" + phone + "&password=123456&regionId=110101");
    }

    private static String logIn(String phone) throws Exception {
        // Returns the id the server gives the user, which is then used as the referrer for the
        // next registration.
        return JSON.parseObject(http(Conf.LOGIN, "username=" + phone + "&password=123456")).getString("id");
    }
}
