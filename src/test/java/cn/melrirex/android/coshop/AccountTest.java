/*
 * Drives the app's account screens end to end under Robolectric against the HTTP server at
 * coshop.url. It covers logging in and out, registering with an SMS code, the personal-info form,
 * and each entry of the My page. AccountTest holds the scenarios. AccountScreens, shared with
 * AddressTest, keeps the started MainActivity in the field main and offers clicking, typing,
 * preference reads and the current fragment; clicks idle the main looper so scheduled work runs.
 * Server replies arrive on other threads, so checks that depend on them go through waitFor, which
 * polls while running the looper.
 */
package cn.melrirex.android.coshop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrirex.android.coshop.activity.AreaSelectorActivity;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.fragment.*;
import cn.melrirex.android.coshop.utils.SPUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loonandroid.pc.refresh.PullToRefreshBase;
import com.loonandroid.pc.tinybus.TinyBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AccountScreens {

    /**
     * Logs in through the prompt on the My tab and checks the shown points and earnings against
     * the server's record. It then logs out and checks that the stored phone and user id are
     * cleared and the exit button is gone.
     */
    @Test
    public void logInFromTheMyPageThenExit() throws Exception {
        openMain();
        click(R.id.my);
        assertTrue(screen() instanceof MyFragment);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还未登录，去登录？", shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen() instanceof LogonFragment);
        type(R.id.input_useraName, DEMO);
        type(R.id.input_password, "123456");
        click(R.id.logon_btn);
        // The expected points and earnings are read straight from the server rather than written
        // into the test; user id 1 is the one the log-in stores under coshop__register_return_id.
        JSONObject demo = JSON.parseObject(post("appuser/user/getUsersInfos.do", "userId=1"));
        waitFor(() -> shows(main, "用  户  名：" + DEMO));
        assertTrue(shows(main, "我的积分：" + demo.getString("integral")));
        assertTrue(shows(main, "我的收益：" + demo.getString("allMoney")));
        assertEquals("1", pref("coshop__register_return_id"));

        click(R.id.exit_logon);
        assertEquals("", pref("coshop_phone"));
        assertEquals("", pref("coshop__register_return_id"));
        assertTrue(shows(main, "用户名："));
        assertTrue(shows(main, "我的积分：0") && shows(main, "我的收益：0"));
        assertFalse(shows(main, "退出登录"));
    }

    /**
     * Each bad input gets its own toast, in this order: a ten-digit phone, then a five-character
     * password containing a hyphen, then a well-formed but wrong password that the server turns
     * down. None of these stores a phone.
     */
    @Test
    public void logInChecksPhoneAndPasswordAndLogsInAgainByItself() throws Exception {
        openMain();
        open(new LogonFragment());
        type(R.id.input_useraName, "1380000000");
        clickForToast(R.id.logon_btn, "请检查手机号");
        type(R.id.input_useraName, DEMO);
        type(R.id.input_password, "12-34");
        clickForToast(R.id.logon_btn, "密码为6到20位字母数字下划线");
        type(R.id.input_password, "654321");
        clickForToast(R.id.logon_btn, "请检查用户名密码");
        assertTrue(screen() instanceof LogonFragment);
        assertEquals("", pref("coshop_phone"));

        type(R.id.input_password, "123456");
        click(R.id.logon_btn);
        waitFor(() -> screen() instanceof MainFragment);
        // After a good log-in a password is kept, but not as typed.
        assertNotEquals("123456", pref("coshop_password"));
        assertFalse(pref("coshop_password").isEmpty());
        // a password kept by an earlier version logs in by itself once, and is then no longer kept
        SPUtils.put(main, "coshop_password", "123456");
        // With the stored user id emptied, merely opening the log-in screen must log in from the
        // plain kept password, restoring id 1 and replacing that plain value.
        SPUtils.put(main, "coshop__register_return_id", "");
        open(new LogonFragment());
        waitFor(() -> screen() instanceof MainFragment);
        assertEquals("1", pref("coshop__register_return_id"));
        assertNotEquals("123456", pref("coshop_password"));
    }

    /**
     * Registers a random phone, capturing the SMS code from the server's console output while the
     * get-code button is clicked. Registering then starts AreaSelectorActivity, with the phone
     * kept under coshop_temp_phone. Picking a county finishes registration, after which the new
     * account logs in with zero points.
     */
    @Test
    public void registerANewPhoneThenLogIn() throws Exception {
        openMain();
        click(R.id.my);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        click(R.id.register_immediate);
        assertTrue(screen() instanceof RegisterFragment);
        String phone = freshPhone();
        type(R.id.input_useraName, phone);
        type(R.id.input_password, "abc_123");
        // smsCode swaps System.out before the click runs, so the printed code cannot slip out
        // before capture begins.
        String code = smsCode(phone, () -> click(R.id.get_validate));
        waitForToast("等待接受短信");
        type(R.id.input_validate, code);
        click(R.id.register_btn);
        // The area screen is requested by Intent; the shadow records it, and the test starts the
        // activity itself with that same Intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AreaSelectorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, pref("coshop_temp_phone"));

        AreaSelectorActivity areas = start(Robolectric.buildActivity(AreaSelectorActivity.class, next));
        ListView list = areas.findViewById(R.id.area_list);
        waitFor(() -> list.getAdapter() != null);
        // The row view is built from the adapter and clicked directly, so the list needs no layout
        // pass.
        list.getAdapter().getView(2, null, list).performClick(); // the header, 北京市, 东城区
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("东城区", shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("注册成功,请重新登录");
        assertTrue(areas.isFinishing());

        click(R.id.go_logon);
        assertTrue(screen() instanceof LogonFragment);
        type(R.id.input_useraName, phone);
        type(R.id.input_password, "abc_123");
        click(R.id.logon_btn);
        waitFor(() -> shows(main, "用  户  名：" + phone));
        assertTrue(shows(main, "我的积分：0"));
    }

    /**
     * Checks refusals: a number starting with 2, an already registered phone, a short password, a
     * three-digit code and a wrong code. It also checks that the get-code button counts down from
     * 30 seconds and stays disabled meanwhile.
     */
    @Test
    public void registrationRefusesTakenPhonesBadInputAndWrongCodes() throws Exception {
        openMain();
        open(new RegisterFragment());
        type(R.id.input_useraName, "2380000000");
        clickForToast(R.id.get_validate, "检测手机号");
        type(R.id.input_useraName, DEMO);
        clickForToast(R.id.get_validate, "此手机号已经注册");

        String phone = freshPhone();
        type(R.id.input_useraName, phone);
        String code = smsCode(phone, () -> click(R.id.get_validate));
        waitForToast("等待接受短信");
        TextView button = main.findViewById(R.id.get_validate);
        assertEquals("30秒", button.getText().toString());
        assertFalse(button.isClickable());
        // Advancing the main looper's clock by 30 seconds runs the countdown to its end, restoring
        // the button's text and clickability.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());

        type(R.id.input_password, "abcd");
        // Registration accepts passwords from five characters, so abcd fails here while abcde
        // passes on to the code check.
        clickForToast(R.id.register_btn, "密码为5到20位字母数字下划线");
        type(R.id.input_password, "abcde");
        type(R.id.input_validate, "123");
        clickForToast(R.id.register_btn, "输入四位验证码");
        code = smsCode(phone, () -> click(R.id.get_validate));
        waitForToast("等待接受短信");
        assertFalse(button.isClickable());
        // Types a four-digit code sure to differ from the real one: if the sent code is 0000, 0001
        // is typed instead.
        type(R.id.input_validate, code.equals("0000") ? "0001" : "0000");
        clickForToast(R.id.register_btn, "验证码有误，请重新获取");
        assertTrue(screen() instanceof RegisterFragment);
        // A wrong code also resets the countdown button at once, without waiting out the 30
        // seconds.
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }

    /**
     * Visits each My-page entry in turn. ids and screens are parallel arrays, with index i of one
     * matching index i of the other. Indexes 0 to 7 open screens left with Back. The rest replace
     * the main screen, so the test returns by clicking the my tab.
     */
    @Test
    public void myPageShowsEachScreenOfItsMenuAndTabs() throws Exception {
        logIn(DEMO, "123456");
        int[] ids = {R.id.person_information, R.id.mange_address, R.id.my_order, R.id.integral_order, R.id.return_order,
                R.id.turn_cash, R.id.turn_cash_record, R.id.record, R.id.homepage, R.id.shopping, R.id.distribution,
                R.id.partner};
        Class<?>[] screens = {PersonalMessageFragment.class, AddressManageFragment.class, OrderListFragment.class,
                IntegralOrderListFragment.class, ReturnOrderListFragment.class, TurnCashFragment.class,
                TurnCashRecordListFragment.class, WinningRecordFragment.class, MainFragment.class,
                ShoppingCartFragment.class, ShareFragment.class, PartnerFragment.class};
        click(R.id.my);
        waitFor(() -> shows(main, "用  户  名：" + DEMO));
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            assertEquals(screens[i], screen().getClass());
            // as a user would, wait until the screen has loaded before going on
            boolean home = i == 8;
            // Index 8 is MainFragment, whose banner and categories must also appear. For every
            // screen, no refreshing pull container under its view means its first load has
            // finished.
            waitFor(() -> !refreshing(screen().getView()) && (!home || HomeTest.bannerAndCategoriesShown(main)));
            if (i < 8) {
                main.onBackPressed();
                idle();
            } else {
                click(R.id.my);
            }
            assertEquals(MyFragment.class, screen().getClass());
        }
    }

    /**
     * Saves name, ID card, bank card and a bank picked from a list dialog for a freshly registered
     * user. It then reopens the screen to see the values loaded back, with the form read-only
     * until edit is clicked. A second edit of only the name keeps the bank.
     */
    @Test
    public void personalInfoIsSavedAndShownOnTheNextVisit() throws Exception {
        String phone = openPersonalInfoOfANewUser();
        assertEquals(phone, text(R.id.userNameContext));
        type(R.id.name_input, "张三");
        type(R.id.id_card_input, "11010519491231002X");
        type(R.id.bank_card_input, "6222020200112233445");
        click(R.id.bank_input);
        // While the bank list loads a ProgressDialog is the latest dialog; the item dialog
        // replaces it once the reply arrives.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog banks = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The item is chosen by its index among the shown names, so the list's order does not
        // matter.
        banks.clickOnItem(Arrays.asList(banks.getItems()).indexOf("中国建设银行"));
        click(R.id.uer_message_confirm);
        waitFor(() -> screen() instanceof MyFragment);

        click(R.id.person_information);
        waitFor(() -> "张三".equals(text(R.id.name_input)));
        assertEquals("11010519491231002X", text(R.id.id_card_input));
        assertEquals("中国建设银行", text(R.id.bank_input));
        assertEquals("6222020200112233445", text(R.id.bank_card_input));
        // A hidden confirm button shows that a saved profile opens in view mode.
        assertFalse(main.findViewById(R.id.uer_message_confirm).isShown());

        // an edit that keeps the shown bank is saved without opening the bank picker again
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click(R.id.edit);
        type(R.id.name_input, "李四");
        click(R.id.uer_message_confirm);
        waitFor(() -> screen() instanceof MyFragment);
        click(R.id.person_information);
        waitFor(() -> "李四".equals(text(R.id.name_input)));
        assertEquals("中国建设银行", text(R.id.bank_input));
    }

    /**
     * Each case is name, bank card, ID card and the expected toast. The cases are ordered so each
     * one corrects the previous error and trips the next check, ending on the missing bank. A
     * 15-digit card fails where the 16-digit one passes. A 16-character ID fails on length, and an
     * 18-character one with the wrong last character fails validation.
     */
    @Test
    public void personalInfoChecksNameCardNumberIdCardAndBank() throws Exception {
        openPersonalInfoOfANewUser();
        String card = "6222020200112233";
        String[][] cases = {{"", "", "", "姓名不能为空"}, {"李四", "622202020011223", "", "检测银行卡号"},
                {"李四", card, "1101051949123100", "身份证号码长度应该为18位"},
                {"李四", card, "11010519491231002Y", "身份证无效，不是合法的身份证号码"},
                {"李四", card, "11010519491231002X", "请选择银行"}};
        for (String[] c : cases) {
            type(R.id.name_input, c[0]);
            type(R.id.bank_card_input, c[1]);
            type(R.id.id_card_input, c[2]);
            clickForToast(R.id.uer_message_confirm, c[3]);
        }
        // No case passes every check, so the form is still on screen.
        assertTrue(screen() instanceof PersonalMessageFragment);
    }

    /** Whether a pull container under the view still refreshes. */
    private static boolean refreshing(View view) {
        // Recurses into every descendant, so a refreshing container anywhere under the root
        // counts; for a view that is not a ViewGroup the loop ends at once.
        boolean refreshing = view instanceof PullToRefreshBase && ((PullToRefreshBase<?>) view).isRefreshing();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            refreshing |= refreshing(((ViewGroup) view).getChildAt(i));
        }
        return refreshing;
    }

    /**
     * Registers a user directly on the server, logs in through the UI and opens the personal-info
     * screen; the shown confirm button marks the editable, empty form of a user with no saved
     * details.
     */
    private String openPersonalInfoOfANewUser() throws Exception {
        String phone = registerUser();
        logIn(phone, "pass_1");
        click(R.id.my);
        click(R.id.person_information);
        assertTrue(screen() instanceof PersonalMessageFragment);
        waitFor(() -> main.findViewById(R.id.uer_message_confirm).isShown());
        return phone;
    }

}

/** The screens' helpers AccountTest and AddressTest share. */
abstract class AccountScreens extends AppTestBase {
    static final String DEMO = "13800000000";
    /**
     * Set by openMain and read by every instance helper, so each test calls openMain or logIn
     * before using them.
     */
    MainActivity main;

    MainActivity openMain() {
        return main = start(Robolectric.buildActivity(MainActivity.class));
    }

    Fragment screen() {
        // The current screen is whichever fragment sits in main_layout_container.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_layout_container);
    }

    void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * The toast shadow is reset first, so an identical toast from an earlier step cannot satisfy
     * the wait.
     */
    void clickForToast(int id, String toast) throws Exception {
        ShadowToast.reset();
        click(id);
        waitForToast(toast);
    }

    void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Switches screens by sending a MainEntity carrying the fragment on TinyBus, then idles so the
     * switch is done before returning.
     */
    static void open(Fragment fragment) {
        MainEntity entity = new MainEntity();
        entity.setFragment(fragment);
        TinyBus.send(entity);
        idle();
    }

    /**
     * Reads the app's shared preferences with an empty-string default, so a missing key reads as
     * an empty string.
     */
    static String pref(String key) {
        return SPUtils.get(RuntimeEnvironment.getApplication(), key, "").toString();
    }

    /** Logs in with the phone and password on the log-in screen. */
    void logIn(String phone, String password) throws Exception {
        openMain();
        open(new LogonFragment());
        type(R.id.input_useraName, phone);
        type(R.id.input_password, password);
        click(R.id.logon_btn);
        // Waits for both a stored user id and the main screen, since the log-in reply arrives on
        // another thread.
        waitFor(() -> !pref("coshop__register_return_id").isEmpty() && screen() instanceof MainFragment);
    }

    /** Registers a fresh phone in 东城区 with password pass_1 straight at the server; returns the phone. */
    static String registerUser() throws Exception {
        String phone = freshPhone();
        post("appuser/register/register.do", "username=" + phone + "&password=pass_1&regionId=110101");
        return phone;
    }

    /** The code the server replacement prints on System.out for the phone while the action runs. */
    static String smsCode(String phone, Runnable action) throws Exception {
        // System.out is swapped process-wide; the finally block restores it even when the wait
        // fails.
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true, "UTF-8"));
        try {
            action.run();
            // The matcher starts on an empty string and is reset to the whole captured text on
            // each poll, so a line printed at any point is found. For example, "SMS to
            // 13912345678: coshop validate code 4821" yields 4821.
            Matcher sms = Pattern.compile("SMS to " + phone + ": coshop validate code (\\d{4})").matcher("");
            waitFor(() -> sms.reset(seen.toString("UTF-8")).find());
            // group(1) is valid because the last find in the wait succeeded.
            return sms.group(1);
        } finally {
            System.setOut(out);
        }
    }
}
