/*
 * Checks the home screen of MainActivity under Robolectric: banner, category grid, and the paged
 * list of nearby shops with pull to refresh and load more. It also covers the bottom tabs, leaving
 * with two back presses, the no-network dialog, and picking an area for the address bar. The
 * locationOff rule prepares the device by test name before each test body runs. Helpers at the end
 * turn a list, the banner indicator and pull gestures into plain values or touch events, so the
 * tests can compare texts and flags directly.
 */
package cn.melrirex.android.coshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melrirex.android.coshop.activity.AreaSelectorActivity;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.fragment.MainFragment;
import cn.melrirex.android.coshop.fragment.MyFragment;
import cn.melrirex.android.coshop.fragment.PartnerFragment;
import cn.melrirex.android.coshop.fragment.ShareFragment;
import cn.melrirex.android.coshop.fragment.ShoppingCartFragment;
import cn.melrirex.android.coshop.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /** For tests named withoutLocation...: the device loses its GPS provider before the base class plays a fix, so App gets none. */
    @Rule
    public final TestRule locationOff = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            // Only when the test method's name starts with withoutLocation is the GPS provider
            // removed from the shadowed LocationManager; every test body then runs as usual.
            if (description.getMethodName().startsWith("withoutLocation")) {
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).removeProvider(LocationManager.GPS_PROVIDER);
            }
            base.evaluate();
        }
    };

    @Test
    public void homeShowsBannerCategoriesNearbyShopsAndAddress() throws Exception {
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        ListView shops = main.findViewById(R.id.mian_list);
        // Five shops make the first page. The wait also covers the banner dots and the five
        // categories, which load separately.
        waitFor(() -> shops.getCount() == 5 && bannerAndCategoriesShown(main));
        assertEquals(Arrays.asList("王府井便利店", "灯市口药店", "东单美食城", "前门鲜果铺", "南锣鼓巷小吃"), names(shops));
        // The second text of a shop row is its distance.
        assertEquals("距离 299 米", rows(shops).get(0).get(1));
        assertEquals(Arrays.asList("全部", "美食", "超市", "水果", "生活服务"), texts(main.findViewById(R.id.function_list)));

        ViewGroup indicator = main.findViewById(R.id.indicator);
        // The banner pager is the first child of the ad view. Three pages give three indicator
        // dots, and at page 0 only the first dot is marked.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(Arrays.asList(true, false, false), marked(indicator));
        waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);

        // Three seconds of main looper time turn the banner to page 1 and move the marked dot with
        // it; by then the address bar shows the located city and district.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList(false, true, false), marked(indicator));
        assertEquals("北京市北京市东城区", ((TextView) main.findViewById(R.id.location)).getText().toString());

        View scroll = main.findViewById(R.id.scrollView);
        // Pulling up at the bottom loads the next page, 5 + 4 = 9 shops; a second pull finds no
        // more, toasts, and keeps 9.
        pull(scroll, false);
        waitFor(() -> shops.getCount() == 9);
        assertEquals("什刹海水果超市", rows(shops).get(5).get(0));
        pull(scroll, false);
        waitForToast("没有更多数据了");
        assertEquals(9, shops.getCount());
        // every loaded shop is laid out inside the home screen's scroll, down to the last one
        assertEquals("外滩便利店", texts(shops.getChildAt(8)).get(0));
        assertTrue(shops.getChildAt(8).getGlobalVisibleRect(new Rect()));
        // Pulling down at the top reloads from the first page, so the list goes back to 5.
        pull(scroll, true);
        waitFor(() -> shops.getCount() == 5);
    }

    @Test
    public void withoutLocationOrNetworkTheHomeScreenAndAShopListSaySo() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, MainActivity shows a dialog whose positive button starts the
        // wireless settings screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        dialog("设置网络").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // With neither location nor network the list stays empty and the toast asks for a pull
        // down. Resetting the toasts proves the toast after the pull comes from that pull.
        waitForToast("尝试下拉刷新，重新获取数据");
        ShadowToast.reset();
        pull(main.findViewById(R.id.scrollView), true);
        assertEquals("尝试下拉刷新，重新获取数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) main.findViewById(R.id.mian_list)).getCount());
        // banner and categories need no location: wait for them as a user would before leaving
        waitFor(() -> bannerAndCategoriesShown(main));

        // a category's shop list says the same, and takes the pull down it asks for
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.function_list)).getChildAt(0)).getChildAt(1).findViewById(R.id.iv_item).performClick();
        // The category's shop list toasts its own retry text once it finds no location, and must
        // toast it again after a pull down on its list.
        waitForToast("尝试下拉刷新，再次获得数据");
        ShadowToast.reset();
        pull(main.findViewById(R.id.shop_listview), true);
        assertEquals("尝试下拉刷新，再次获得数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsOpenTheirScreensAndBackTwiceLeaves() throws Exception {
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        // Tabs and the screens they must show are paired by index. Home is clicked between them
        // except after the last, which leaves the cart screen up for the back presses.
        int[] tabs = {R.id.my, R.id.partner, R.id.distribution, R.id.shopping};
        Class<?>[] screens = {MyFragment.class, PartnerFragment.class, ShareFragment.class, ShoppingCartFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // as a user would, wait until the home screen has its banner, categories and shops
            waitFor(() -> bannerAndCategoriesShown(main) && ((ListView) main.findViewById(R.id.mian_list)).getCount() == 5);
            main.findViewById(tabs[i]).performClick();
            idle();
            assertTrue(screens[i].isInstance(shown(main)));
            if (i < tabs.length - 1) {
                main.findViewById(R.id.homepage).performClick();
                idle();
                assertTrue(shown(main) instanceof MainFragment);
            }
        }
        // The first back press only toasts and keeps the activity; the second starts the home
        // intent and finishes.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aConfirmedAreaGoesToTheAddressBar() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = start(home);
        main.findViewById(R.id.location).performClick();
        // The address bar starts an activity. Its intent is replayed into AreaSelectorActivity
        // while the home activity is paused and stopped, as when another activity covers it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        home.pause().stop();
        AreaSelectorActivity areas = start(Robolectric.buildActivity(AreaSelectorActivity.class, opened));
        waitFor(() -> shows(areas, "朝阳区"));
        List<String> shown = texts(areas.findViewById(R.id.area_list));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("北京市", "东城区", "上海市")));
        ViewGroup list = areas.findViewById(R.id.area_list);
        // Clicks every row of the area list whose texts include the district, then expects a
        // confirmation dialog naming it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("朝阳区")) {
                list.getChildAt(i).performClick();
            }
        }
        AlertDialog dialog = dialog("您选择的是：");
        assertEquals("朝阳区", shadowOf(dialog).getMessage().toString());
        // Confirming finishes the selector. Restarting home and idling six seconds lets it pick up
        // the choice, shown in the address bar and kept under coshop__change_location.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(areas.isFinishing());
        home.restart().resume();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("朝阳区", ((TextView) main.findViewById(R.id.location)).getText().toString());
        assertEquals("朝阳区", SPUtils.get(main, "coshop__change_location", ""));
    }

    private static AlertDialog dialog(String title) {
        // Returns the first shown dialog that is still showing and whose title equals the given
        // text, failing the test if none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    static boolean bannerAndCategoriesShown(MainActivity main) {
        // True once the banner has three indicator dots and the category grid shows five texts;
        // home tests wait on it before clicking.
        return ((ViewGroup) main.findViewById(R.id.indicator)).getChildCount() == 3
                && texts(main.findViewById(R.id.function_list)).size() == 5;
    }

    private static Object shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_layout_container);
    }

    private static List<Boolean> marked(ViewGroup indicator) {
        // One flag per dot, true where its drawable was created from banner_dian_blur, the dot of
        // the current banner page in the assertions above.
        List<Boolean> marked = new ArrayList<>();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ImageView dot = (ImageView) indicator.getChildAt(i);
            marked.add(shadowOf(dot.getDrawable()).getCreatedFromResId() == R.mipmap.banner_dian_blur);
        }
        return marked;
    }

    static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        // Builds every row through the adapter with no view to reuse, so rows out of sight are
        // read too, each as its texts in order.
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The first text of each row. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (List<String> row : rows(list)) {
            names.add(row.get(0));
        }
        return names;
    }

    /** Scrolls to that end, then drags 100 px on the pull container around the view: down from its top, or up from its bottom. */
    static void pull(View view, boolean down) {
        // Only a ScrollView is scrolled first, to the top or to its content height; any other view
        // is dragged where it stands.
        if (view instanceof ScrollView) {
            view.scrollTo(0, down ? 0 : ((ScrollView) view).getChildAt(0).getHeight());
        }
        View container = (View) view.getParent();
        // Worked example: down drags from y 1 to 101; up in a 600 px container drags from 599 to
        // 499. Events go down, move and up at 0, 10 and 20 ms with x 10.
        float from = down ? 1 : container.getHeight() - 1, to = down ? from + 100 : from - 100;
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, to, 0));
    }
}
