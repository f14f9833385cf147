/*
 * Lets the user edit an existing delivery address and send the changes to the server. init takes a
 * JSON string handed over by MainActivity and parses it once into addressListEntity, keeping its
 * id for the save request. showView then fills the form. The area picker needs the province list,
 * which InitAreaTask reads from a bundled asset on the first tap and which is reused after that.
 * Picking an area can also strip the old area prefix from the detail field. Saving checks the
 * fields in order, posts them with request key 0, and on a success message publishes a MainEntity
 * on TinyBus that points at addressManageFragment.
 */
package cn.melrirex.android.coshop.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.entity.AddressListEntity;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.MsgEntity;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.RegisterUtils;
import cn.melrirex.android.coshop.utils.T;
import cn.melrirex.android.coshop.utils.address.City;
import cn.melrirex.android.coshop.utils.address.CityPickerDialog;
import cn.melrirex.android.coshop.utils.address.County;
import cn.melrirex.android.coshop.utils.address.Province;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InBean;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.InSource;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.listener.OnClick;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;
import com.loonandroid.pc.tinybus.TinyBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

@InLayer(R.layout.fragment_modify_addr)
public class ModifyAddrFragment extends BaseFragment {
    @InAll
    Views views;
    @InBean
    AddressManageFragment addressManageFragment;
    @InSource
    String area_select;
    private ArrayList<Province> provinces = new ArrayList();
    private String name = "";
    private String phone = "";
    private String area = "";
    private String post = "";
    private String addrDetail = "";
    private String entityString = "";
    private MsgEntity msgEntity;
    private AddressListEntity addressListEntity = null;
    private String addrId;//地址id
    @Init
    void init() {

        // The string and the parsed entity are each fetched only while still unset, so a later run
        // of init reuses them and refills the form from the same address.
        if ("".equals(entityString)) {
            entityString = ((MainActivity)(getActivity())).getAnyString();//得到传递过来的string类型的json字符串
        }
        if (addressListEntity == null) {
            Gson gson = new Gson();
            addressListEntity = gson.fromJson(entityString, AddressListEntity.class);
            // addrId is sent as the "addId" parameter in getData, so it must be set before any
            // save.
            addrId=addressListEntity.getId();//得到此地址对应的id信息
        }
        showView();
    }

    private String addrArea;
    private String addrName;
    private String addrPhone;
    private String addrPost;
    /**
     * addrArea keeps the whole stored address, which is also put in the detail field. The picker
     * compares the field against it to tell whether the user has edited it yet.
     */
    public void showView() {
        addrArea = addressListEntity.getAddress();
        addrName = addressListEntity.getReceiveName();
        addrPhone = addressListEntity.getReceivePhone();
        addrPost = addressListEntity.getPostCode();
        views.addr_name_ed.setText(addrName);
        views.addr_phone_ed.setText(addrPhone);
        views.addr_post_ed.setText(addrPost);
        views.addr_detail.setText(addrArea);

    }
    @InListener(ids = {R.id.shut_down, R.id.area_select, R.id.save_addr}, listeners = OnClick.class)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.shut_down:
                mActivity.onBackPressed();
                break;
            case R.id.area_select:
                // Once the list is loaded, later taps open the dialog at once. On the first tap
                // the task's onPostExecute opens it after loading.
                if (provinces.size() > 0) {
                    showAddressDialog();
                } else
                    new InitAreaTask(mActivity).execute(0);
                break;
            // Checks stop at the first failure and show one toast. A postcode needs at least six
            // characters, so "10001" is rejected. The area fails while its label still equals the
            // injected area_select resource text.
            case R.id.save_addr:
                name = views.addr_name_ed.getText().toString();
                phone = views.addr_phone_ed.getText().toString();
                post=views.addr_post_ed.getText().toString();
                area = views.area_select.getText().toString();
                addrDetail = views.addr_detail.getText().toString();
                if (name.isEmpty()) {
                    T.showShort(mActivity, "检测收货人姓名");
                }else if (!RegisterUtils.isMobileNO(phone)) {
                    T.showShort(mActivity, "检测手机号");
                }else if (post.isEmpty()||!(post.length()>=6)) {
                    T.showShort(mActivity, "检测邮编");
                } else if (area_select.equals(area)) {
                    T.showShort(mActivity, "选择你所在的区域位置");
                } else if ("".equals(addrDetail)) {
                    T.showShort(mActivity, "检测详细地址");
                } else {
                    getData(name, phone,post, area, addrDetail);
                }
                break;

        }
    }

    /**
     * The status selects between a reply (0) and a network error toast (1). The key matches the 0
     * passed in getData. Any other status or key does nothing beyond closing the loading dialog.
     */
    AjaxCallBack back = new AjaxCallBack() {
        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity responseEntity) {
            dismissLoadingDialog();
            switch (responseEntity.getStatus()) {
                case 0:
                    String result = responseEntity.getContentAsString().trim();
                    switch (responseEntity.getKey()) {
                        case 0:
                            // A body of the text "null" ends handling without any toast.
                            if (result == null || "null".equals(result))
                                break;
                            msgEntity = JSON.parseObject(result, MsgEntity.class);
                            // Only a message containing the success text counts as saved. Any
                            // other message shows the save-failed toast and stays on this page.
                            if (msgEntity != null && msgEntity.getMsg().contains("修改收货地址成功")) {
                                T.showShort(mActivity, msgEntity.getMsg());
                                MainEntity mainEntity = new MainEntity();
                                mainEntity.setFragment(addressManageFragment);
                                TinyBus.send(mainEntity);
                            } else {
                                T.showShort(mActivity, "保存失败");
                            }
                            break;
                    }
                    break;
                case 1:

                    T.showShort(mActivity, "访问网络异常");
                    break;
            }
        }
    };

    /**
     * "address" joins area and detail with no separator, e.g. area "ProvinceCityCounty" plus
     * detail "No. 5 Road" gives "ProvinceCityCountyNo. 5 Road". The picker strips the old area
     * from the detail so it is not sent twice. The callback closes the loading dialog shown here.
     */
    private void getData(String name, String phone,String post, String area, String addrDetail) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("addId",addrId);
        params.put("address", area + addrDetail);
        params.put("postCode", post);//邮编信息
        params.put("phone", phone);
        params.put("name", name);
        MyNetUtils.takeParmToNet(0, Conf.UPDATE_RECEIVE_ADDRESS, params, back);
        showLoadingDialog();
    }

    private void showAddressDialog() {
        // The three nulls give the dialog no initial selection.
        CityPickerDialog cityPickerDialog = new CityPickerDialog(getActivity(), provinces, null, null, null,
                new CityPickerDialog.onCityPickedListener() {
                    @Override
                    public void onPicked(Province selectProvince, City selectCity, County selectCounty) {
                        StringBuilder pickedArea = new StringBuilder();
                        pickedArea.append(selectProvince != null ? selectProvince.getAreaName() : "")
                                .append(selectCity != null ? selectCity.getAreaName() : "")
                                .append(selectCounty != null ? selectCounty.getAreaName() : "");
                        String countyName = selectCounty != null ? selectCounty.getAreaName() : "";
                        // A missing county yields "", so the built name is still shown. Only a
                        // county whose name is the text "null" swaps in the fixed default area.
                        if ("null".equals(countyName) || countyName == null) {
                            views.area_select.setText("北京市东城区");
                        } else
                            views.area_select.setText(pickedArea);
                        // The detail starts as the whole old address; while it is kept, its old area is cut off, as the
                        // picked area goes before the detail on save.
                        String detail = views.addr_detail.getText().toString();
                        // Every county of every province is checked against the detail text read
                        // once above. The detail is trimmed only while it still equals the stored
                        // address, e.g. "ABCNo. 5" with province A, city B, county C becomes "No.
                        // 5".
                        for (Province p : provinces) {
                            for (City c : p.getCities()) {
                                for (County o : c.getCounties()) {
                                    String oldArea = p.getAreaName() + c.getAreaName() + o.getAreaName();
                                    if (detail.equals(addrArea) && detail.startsWith(oldArea)) {
                                        views.addr_detail.setText(detail.substring(oldArea.length()));
                                    }
                                }
                            }
                        }
                    }
                });
        cityPickerDialog.show();
    }

    /**
     * Loads the province tree off the UI thread. onPostExecute decides by whether provinces has
     * entries, not by the returned flag.
     */
    private class InitAreaTask extends AsyncTask<Integer, Integer, Boolean> {
        Activity mContext;

        public InitAreaTask(Activity context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dismissLoadingDialog();
            if (provinces.size() > 0) {
                showAddressDialog();
            } else {
                T.show(mActivity, "数据初始化失败", 1000);
            }
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            InputStream in = null;
            try {
                in = mContext.getResources().getAssets().open("address.txt");
                // The buffer is sized by available() and filled in one read; the bytes are decoded
                // as UTF-8.
                int size = in.available();
                byte[] buffer = new byte[size];
                in.read(buffer);

                String json = new String(buffer, "UTF-8");
                JSONArray jsonList = new JSONArray(json);
                Gson gson = new Gson();
                Province province;
                for (int i = 0; i < jsonList.length(); i++) {
                    // Each array element is parsed on its own, so a malformed province is skipped
                    // without stopping the rest.
                    try {
                        province = gson.fromJson(jsonList.getString(i), Province.class);
                        provinces.add(province);
                    } catch (Exception e) {
                    }
                }
                return true;
            } catch (Exception e) {
                // Any failure opening or parsing the asset returns false. Provinces already added
                // stay in the list.
                return false;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * area_select is a label set by the picker. The other fields are inputs read when saving.
     */
    static class Views {
        EditText addr_name_ed, addr_phone_ed,addr_post_ed;
        TextView area_select;
        EditText addr_detail;
    }
}
