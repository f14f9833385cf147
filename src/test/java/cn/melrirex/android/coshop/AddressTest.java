/*
 * Exercises the address screens of a logged-in user: adding addresses through the form, setting a
 * default, modifying and deleting a row, and the new-address form's checks. Each test registers a
 * fresh user on the server, logs in through the UI and opens the address list. rows() renders each
 * row's shown texts joined by a bar, so a whole list compares as a list of strings. pickArea
 * drives the third wheel of the city picker dialog.
 */
package cn.melrirex.android.coshop;

import android.view.ViewGroup;
import android.widget.ListView;

import cn.melrirex.android.coshop.fragment.AddressManageFragment;
import cn.melrirex.android.coshop.fragment.AddressUpdateAndDelFragment;
import cn.melrirex.android.coshop.fragment.ModifyAddrFragment;
import cn.melrirex.android.coshop.fragment.NewAddrFragment;
import cn.melrirex.android.coshop.utils.address.CityPickerDialog;
import cn.melrirex.android.coshop.utils.address.wheel.WheelView;

import com.alibaba.fastjson.JSON;
import com.loonandroid.pc.refresh.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddressTest extends AccountScreens {
    static final String A = "北京市北京市东城区一号", B = "北京市北京市东城区二号";

    @Test
    public void addAddressesThroughTheForm() throws Exception {
        openAddresses(registerUser());
        // A new user has no addresses, so the first load ends with the no-more-data toast and an
        // empty list.
        waitForToast("没有更多数据了");
        assertEquals(0, rows().size());
        add("王五", "13912345678", "100010", 2, "建国路8号");
        // County index 2 yields 朝阳区 in the shown address, and the first address added is marked
        // default.
        waitFor(() -> rows().equals(Arrays.asList("王五|13912345678|[默认]|北京市北京市朝阳区建国路8号")));
        add("赵六", "13987654321", "100006", 0, "王府井大街1号");
        waitFor(() -> rows().size() == 2);
        assertEquals("赵六|13987654321|北京市北京市东城区王府井大街1号", rows().get(1));
    }

    @Test
    public void aRowIsSetAsDefaultModifiedAndDeleted() throws Exception {
        String phone = registerUser();
        // The user id for the direct server posts comes from a log-in post; both addresses are
        // sent with ifMrAddr=0, yet the list marks the first as default.
        String id = JSON.parseObject(post("appuser/login/login.do", "username=" + phone + "&password=pass_1")).getString("id");
        for (String form : new String[] {"name=甲&phone=13911112222&postCode=100010&address=" + A,
                "name=乙&phone=13911113333&postCode=100011&address=" + B}) {
            post("appuser/receiveaddress/addReceiveAddress.do", "userId=" + id + "&ifMrAddr=0&" + form);
        }
        openAddresses(phone);
        waitFor(() -> rows().equals(Arrays.asList("甲|13911112222|[默认]|" + A, "乙|13911113333|" + B)));

        clickRow(1);
        assertTrue(screen() instanceof AddressUpdateAndDelFragment);
        // The detail screen shows province, city, county and street together in area_tv.
        assertEquals(Arrays.asList("乙", "13911113333", B, "100011"), Arrays.asList(text(R.id.addr_name_tv),
                text(R.id.addr_phone_tv), text(R.id.area_tv), text(R.id.addr_post_tv)));
        clickForToast(R.id.set_defalt_addr, "设置默认地址成功");
        waitFor(() -> rows().equals(Arrays.asList("乙|13911113333|[默认]|" + B, "甲|13911112222|" + A)));

        clickRow(1);
        click(R.id.modify_addr);
        assertTrue(screen() instanceof ModifyAddrFragment);
        assertEquals(A, text(R.id.addr_detail));
        type(R.id.addr_name_ed, "丙");
        // Saving a modification asks for the area again, though the address already has one.
        clickForToast(R.id.save_addr, "选择你所在的区域位置");
        // County 1 is 西城区, so the saved address becomes the same street part under that county.
        pickArea(1);
        clickForToast(R.id.save_addr, "修改收货地址成功");
        waitFor(() -> screen() instanceof AddressManageFragment
                && rows().equals(Arrays.asList("乙|13911113333|[默认]|" + B, "丙|13911112222|北京市北京市西城区一号")));

        // Row 0 is now 乙, made default above, so deleting it leaves only 丙.
        clickRow(0);
        clickForToast(R.id.del_addr_btn, "删除收货地址成功");
        waitFor(() -> rows().equals(Arrays.asList("丙|13911112222|北京市北京市西城区一号")));
    }

    /**
     * Each save click reports only the first failing check, in the order name, phone, postcode
     * (five digits fail, six pass), area and detail.
     */
    @Test
    public void newAddressChecksItsFieldsInOrder() throws Exception {
        openAddresses(registerUser());
        click(R.id.new_addr);
        clickForToast(R.id.save_addr, "检测收货人姓名");
        type(R.id.addr_name_ed, "王五");
        clickForToast(R.id.save_addr, "检测手机号");
        type(R.id.addr_phone_ed, "13912345678");
        clickForToast(R.id.save_addr, "检测邮编");
        type(R.id.addr_post_ed, "10001");
        clickForToast(R.id.save_addr, "检测邮编");
        type(R.id.addr_post_ed, "100010");
        clickForToast(R.id.save_addr, "选择你所在的区域位置");
        pickArea(0);
        assertEquals("北京市北京市东城区", text(R.id.area_select));
        clickForToast(R.id.save_addr, "检测详细地址");
        assertTrue(screen() instanceof NewAddrFragment);
    }

    private void openAddresses(String phone) throws Exception {
        logIn(phone, "pass_1");
        click(R.id.my);
        click(R.id.mange_address);
        assertTrue(screen() instanceof AddressManageFragment);
        // as a user would, wait until the list has loaded
        waitFor(() -> !((PullToRefreshBase<?>) main.findViewById(R.id.addr_list).getParent()).isRefreshing());
    }

    /**
     * Fills every text field and picks the area last, then expects the success toast and the list
     * screen back.
     */
    private void add(String name, String phone, String post, int county, String detail) throws Exception {
        click(R.id.new_addr);
        assertTrue(screen() instanceof NewAddrFragment);
        type(R.id.addr_name_ed, name);
        type(R.id.addr_phone_ed, phone);
        type(R.id.addr_post_ed, post);
        type(R.id.addr_detail, detail);
        pickArea(county);
        clickForToast(R.id.save_addr, "添加收货地址成功！");
        assertTrue(screen() instanceof AddressManageFragment);
    }

    /** Picks 北京市, 北京市 and the county at that place in the city picker of assets/address.txt. */
    private void pickArea(int county) throws Exception {
        click(R.id.area_select);
        // The dialog can appear after the click returns, so the test waits until a
        // CityPickerDialog is both latest and showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CityPickerDialog && ShadowDialog.getLatestDialog().isShowing());
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The dialog is walked by position: the picker's first child holds the wheels, the third
        // wheel being the county, and clicking its second child accepts the choice.
        ViewGroup picker = (ViewGroup) content.getChildAt(0), wheels = (ViewGroup) picker.getChildAt(0);
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(county);
        picker.getChildAt(1).performClick();
        idle();
    }

    /** The shown texts of each row of the address list. */
    private List<String> rows() {
        ListView list = main.findViewById(R.id.addr_list);
        List<String> rows = new ArrayList<>();
        // A missing list yields no rows rather than an error. Rows are built with getView and no
        // convertView, so they need not be laid out on screen.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            rows.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    private void clickRow(int i) {
        ListView list = main.findViewById(R.id.addr_list);
        // performItemClick fires the list's item listener directly, with the row view, position
        // and id a tap would pass.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        idle();
    }
}
