/*
 * Shows the line items of one unpaid order, starting from a JSON string that the hosting
 * MainActivity hands over. init parses that string once into an OrderListEntity to get the order
 * id and the total, fills the price label and attaches the adapter. Each pull on the list posts
 * the order id through MyNetUtils with key 0. The shared callback then ends the refresh, turns the
 * JSON reply into row entities, and get puts them in the adapter on the UI thread. init has to run
 * before any pull, because the request uses the orderId that init stores.
 */
package cn.melrirex.android.coshop.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.adapter.UnpayOrderDetailListAdapter;
import cn.melrirex.android.coshop.entity.OrderListEntity;
import cn.melrirex.android.coshop.entity.PayOrUnpayOrderDetailListEntity;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.T;

import com.google.gson.Gson;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InBean;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.InPullRefresh;
import com.loonandroid.pc.annotation.InUI;
import com.loonandroid.pc.annotation.InView;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.handler.Handler_Json;
import com.loonandroid.pc.listener.OnClick;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;
import com.loonandroid.pc.refresh.Pull;
import com.loonandroid.pc.refresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 待付款订单Fragment
 */
@InLayer(R.layout.fragment_unpay_order_detail_list)
public class UnpayOrderDetailListFragment extends BaseFragment {
    @InAll
    private Views views;
    @InBean(R.layout.return_order_detail_list_item)
    private UnpayOrderDetailListAdapter mAdapter;
    /**
     * Empty until init copies it from MainActivity; the empty check keeps a value that is already
     * set.
     */
    private String entityString = "";
    private ArrayList<PayOrUnpayOrderDetailListEntity> mListItems = new ArrayList<PayOrUnpayOrderDetailListEntity>();
    /**
     * Never assigned after this, so get always takes its replace branch.
     */
    private int page = 1;
    /**
     * Kept from the latest pull so the network callback can stop that indicator.
     */
    private PullToRefreshBase<?> refreshView;
    private OrderListEntity orderListEntity = null;
    private String orderId;
    private String totallPrice = null;

    static class Views {
        @InView(pull = true, down = true)
        private ListView unpay_order_detail;
        private TextView pirce;
    }

    @Init
    void init() {
        // The string only comes from MainActivity when this field is still empty.
        if ("".equals(entityString)) {
            entityString = ((MainActivity) this.getActivity()).getAnyString();
        }
        // The entity is parsed only while it is still null, so a second init reuses the id and
        // total found the first time.
        if (this.orderListEntity == null) {
            Gson gson = new Gson();
            orderListEntity = gson.fromJson(entityString, OrderListEntity.class);
            orderId = orderListEntity.getId();
            totallPrice = orderListEntity.getSamount();
        }
        // A missing total still shows the label prefix, with no number after it.
        if (totallPrice != null) {
            views.pirce.setText("总价：" + totallPrice);
        } else {
            views.pirce.setText("总价：");
        }
        // The field is re-read from the adapter so that it refers to whatever list the adapter now
        // holds.
        mAdapter.setData(mListItems);
        mListItems = mAdapter.getData();
        // A zero cache hint and a transparent selector remove the default scroll tint and the row
        // highlight.
        views.unpay_order_detail.setCacheColorHint(0);
        views.unpay_order_detail.setSelector(new ColorDrawable(0));
        views.unpay_order_detail.setAdapter(mAdapter);
    }


    AjaxCallBack back = new AjaxCallBack() {
        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity responseEntity) {
            // The dialog and the pull indicator are closed before the status is checked, so they
            // also close on an error reply.
            dismissLoadingDialog();
            if (refreshView != null && refreshView.isRefreshing()) {
                refreshView.onRefreshComplete();
            }
            switch (responseEntity.getStatus()) {
                case 0:
                    String jsonArrayList = responseEntity.getContentAsString();
                    // Key 0 matches the key that refresh passes to takeParmToNet.
                    switch (responseEntity.getKey()) {
                        case 0:
                            L.e(TAG + "-----------jsonArrayList>>>" + jsonArrayList);
                            // The parsed page replaces the field; get then hands it to the
                            // adapter.
                            mListItems = (ArrayList<PayOrUnpayOrderDetailListEntity>) Handler_Json.JsonToBean(PayOrUnpayOrderDetailListEntity.class, jsonArrayList);
                            get();
                            break;
                    }
                    break;
                case 1:
                    T.showShort(mActivity, "访问网络异常");
                    break;
            }
        }
    };

    @InPullRefresh
    public void refresh(PullToRefreshBase<?> refreshView, Pull type) throws InterruptedException {
        this.refreshView = refreshView;
        switch (type) {
            // Every pull direction lands here, so a pull up reloads the whole order, the same as a
            // pull down.
            default:
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("orderId", orderId);
                showLoadingDialog();
                MyNetUtils.takeParmToNet(0, Conf.SALES_ORDER_PHONE_VIEW, params, back);
                break;
        }
    }

    @InUI
    private void get() {
        if (page == 1) {
            mAdapter.setData(mListItems);
        } else {
            mAdapter.getData().addAll(mListItems);
        }
        showUi();
    }

    @InUI
    private void showUi() {
        mAdapter.notifyDataSetChanged();
    }

    @InListener(ids = {R.id.shut_down, R.id.more},listeners = OnClick.class)
    private void click(View view){
        switch (view.getId()) {
            // Closing works through the activity's back handling.
            case R.id.shut_down:
                mActivity.onBackPressed();
                break;
        }
    }
}
