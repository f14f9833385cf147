/*
 * Robolectric tests for browsing shops from the home screen: a category's shop list, a shop's
 * detail with its goods and comments tabs, the special offers and convenience lists, and the shop
 * search. home starts MainActivity and waits until both the shop list and the category strip are
 * filled; every other helper reads views from that activity. Data comes from the live server. Row
 * positions such as 2 or 3 pick goods by their order in the lists asserted just before.
 */
package cn.melrirex.android.coshop;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.fragment.GoodDetailFragment;
import cn.melrirex.android.coshop.fragment.ShopGoodListFragment;
import cn.melrirex.android.coshop.fragment.ShopListFragment;

import com.loonandroid.pc.refresh.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static cn.melrirex.android.coshop.HomeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShopBrowsingTest extends AppTestBase {

    private MainActivity main;

    @Test
    public void aCategoryListsItsShops() throws Exception {
        home();
        // Category 1 of the strip is 美食; the tap goes to its image view.
        categories().getChildAt(1).findViewById(R.id.iv_item).performClick();
        idle();
        assertTrue(shown() instanceof ShopListFragment);
        assertEquals("美食", text(R.id.function_title));
        waitFor(() -> list(R.id.shop_listview).getCount() > 0);
        assertEquals(Arrays.asList("东单美食城", "南锣鼓巷小吃"), names(R.id.shop_listview));
    }

    @Test
    public void aShopShowsItsDetailGoodsAndComments() throws Exception {
        home();
        // Row 0 of the home list is 王府井便利店.
        open(R.id.mian_list, 0);
        assertTrue(shown() instanceof ShopGoodListFragment);
        assertEquals(Arrays.asList("王府井便利店", "299米", "北京市东城区王府井大街88号", "010-65120001"),
                Arrays.asList(text(R.id.shop_name), text(R.id.distance), text(R.id.address), text(R.id.phone)));
        waitFor(() -> ((ImageView) main.findViewById(R.id.shop_imge)).getDrawable() != null);
        waitFor(() -> list(R.id.shop_good_listview).getCount() == 5);
        assertEquals(Arrays.asList("矿泉水 550ml", "方便面", "纯牛奶", "面包", "可乐"), names(R.id.shop_good_listview));

        // The comments tab reuses the goods list view, so the list is checked again by its own id.
        main.findViewById(R.id.comment).performClick();
        // other tests may have added comments to this shop since the data file's two
        waitFor(() -> list(R.id.shop_good_listview).getCount() >= 2);
        assertTrue(rows(list(R.id.shop_good_listview)).toString().contains("价格实惠"));
        main.findViewById(R.id.shop_good).performClick();
        waitFor(() -> names(R.id.shop_good_listview).contains("面包"));
        // Row 2 of the goods list is 纯牛奶.
        open(R.id.shop_good_listview, 2);
        assertTrue(shown() instanceof GoodDetailFragment);
        waitFor(() -> "纯牛奶".equals(text(R.id.good_name)));
    }

    @Test
    public void aSpecialOfferOpensItsGoods() throws Exception {
        home();
        main.findViewById(R.id.special_offer).performClick();
        idle();
        waitFor(() -> list(R.id.special_offer_list).getCount() == 5);
        assertEquals(Arrays.asList("矿泉水 550ml", "纯牛奶", "纸巾", "感冒灵颗粒", "宫保鸡丁"), names(R.id.special_offer_list));
        // Row 3 is 感冒灵颗粒.
        open(R.id.special_offer_list, 3);
        waitFor(() -> "感冒灵颗粒".equals(text(R.id.good_name)));
    }

    @Test
    public void theConvenienceListOpensAShop() throws Exception {
        home();
        main.findViewById(R.id.convenience).performClick();
        idle();
        waitFor(() -> list(R.id.convenience_list).getCount() == 5);
        assertEquals(Arrays.asList("王府井便利店", "灯市口药店", "西单生活超市", "国贸洗衣店", "外滩便利店"), names(R.id.convenience_list));
        open(R.id.convenience_list, 1);
        assertEquals("灯市口药店", text(R.id.shop_name));
        waitFor(() -> names(R.id.shop_good_listview).equals(Arrays.asList("感冒灵颗粒", "创可贴")));
    }

    @Test
    public void theShopSearchWantsAKeywordAndOpensAShop() throws Exception {
        home();
        main.findViewById(R.id.search_shop).performClick();
        idle();
        main.findViewById(R.id.search).performClick();
        waitForToast("请输入关键字");
        ((EditText) main.findViewById(R.id.search_name)).setText("水果");
        main.findViewById(R.id.search).performClick();
        waitFor(() -> list(R.id.search_shop_listview).getCount() > 0);
        // Search results label each name with "名称：".
        assertEquals(Arrays.asList("名称：前门鲜果铺", "名称：什刹海水果超市"), names(R.id.search_shop_listview));
        // with the field emptied a pull sends nothing, and the list stops refreshing at once
        ((EditText) main.findViewById(R.id.search_name)).setText("");
        HomeTest.pull(list(R.id.search_shop_listview), true);
        assertFalse(((PullToRefreshBase<?>) list(R.id.search_shop_listview).getParent()).isRefreshing());
        // Row 1 is 什刹海水果超市.
        open(R.id.search_shop_listview, 1);
        assertEquals("什刹海水果超市", text(R.id.shop_name));
        waitFor(() -> names(R.id.shop_good_listview).equals(Arrays.asList("西瓜")));
    }

    private void home() throws Exception {
        main = start(Robolectric.buildActivity(MainActivity.class));
        // Both the shop list and the category strip load asynchronously; the tests need both.
        waitFor(() -> list(R.id.mian_list).getCount() > 0 && categories().getChildCount() > 0);
    }

    private ViewGroup categories() {
        // The categories are the children of the first child of function_list, so
        // categories().getChildAt(1) is the second category.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.function_list)).getChildAt(0);
    }

    private Object shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_layout_container);
    }

    private ListView list(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private List<String> names(int id) {
        return HomeTest.names(list(id));
    }

    private void open(int id, int row) {
        ListView list = list(id);
        // Builds the row's view through the adapter and passes the adapter's id, so rows that were
        // never laid out can be clicked too; idling lets the new screen come up.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        idle();
    }
}
