/*
 * Shows the current user's shake records as a paged list. A pull-down reloads page 1 and a pull-up
 * asks for the next page, both using the user id stored in preferences. The single callback `back`
 * parses each response into `mListItems`, and `get()` either replaces the adapter data or appends
 * to it, depending on `page`. Taps on list items are bound but do nothing, and the close button
 * finishes the screen.
 */
package cn.melrirex.android.coshop.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.adapter.SharkRecordListAdapter;
import cn.melrirex.android.coshop.entity.SharkRecordListEntity;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;

import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InBean;
import com.loonandroid.pc.annotation.InBinder;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.InPullRefresh;
import com.loonandroid.pc.annotation.InUI;
import com.loonandroid.pc.annotation.InView;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.handler.Handler_Json;
import com.loonandroid.pc.listener.OnClick;
import com.loonandroid.pc.listener.OnItemClick;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;
import com.loonandroid.pc.refresh.Pull;
import com.loonandroid.pc.refresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@InLayer(R.layout.activity_shark_record)
public class SharkRecordActivity extends BaseActivity {

    /**
     * 控件
     */
    static class Views {
        /**
         * The list supports pull refresh, which is routed to `refresh`, and item taps are routed
         * to `itemClick`.
         */
        @InBinder(listener = OnItemClick.class, method = "itemClick")
        @InView(pull = true, down = true)
        ListView shark_record_list;
    }

    @InAll
    Views views;

    @InBean(R.layout.shark_record_list_item)
    private SharkRecordListAdapter mAdapter;

    private String userId = null;

    /**
     * Kept so the callback can stop the refresh indicator once a response arrives.
     */
    PullToRefreshBase<?> refreshView = null;
    private ArrayList<SharkRecordListEntity> mListItems = new ArrayList<SharkRecordListEntity>();
    /**
     * One-based page. A pull-up increments it and a pull-down resets it to 1; empty or failed
     * responses decrement it, so the next pull-up repeats that page.
     */
    private int page = 1;
    private int limit = ProPerty.LIMIT;

    @Init
    void init() {

        // The stored user id falls back to an empty string, in which case `getData` sends no
        // request.
        userId = SPUtils.get(this, "coshop__register_return_id", "").toString();

        // Binds the field to the list the adapter reports holding before attaching the adapter to
        // the ListView.
        mAdapter.setData(mListItems);
        mListItems = mAdapter.getData();
        views.shark_record_list.setAdapter(mAdapter);

    }

    public void itemClick(AdapterView<?> parent, View view, int position, long id){
    }

    /**
     * 下拉刷新 上拉加载
     *
     * @param refreshView
     * @param type
     * @return void
     */
    @InPullRefresh
    public void refresh(final PullToRefreshBase<?> refreshView, Pull type)
            throws InterruptedException {

        this.refreshView = refreshView;
        switch (type) {
            case UP:
                page++;
                break;

            case DOWN:
                page = 1;
                break;
        }

        // Example: after two pull-ups from page 1, this call requests page 3 with `limit` rows.
        getData(page, limit);

    }

    private void getData(int page, int limit) {

        // The parameter shadows the field; a page-1 call resets the field so that `get()` replaces
        // the list instead of appending to it.
        if (page == 1) this.page = page;
        // With an empty user id, only the refresh indicator is stopped and no request is sent.
        if (!"".equals(userId)) {

            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("userId", userId);
            params.put("pageNumber", page);
            params.put("pageCount", limit);

            showLoadingDialog();

            // Key 0 routes the response to the list branch of `back`.
            MyNetUtils.takeParmToNet(0, Conf.GET_YYY_RECORD, params, back);
        } else {

            refreshView.onRefreshComplete();
        }
    }

    @SuppressWarnings("unchecked")
    AjaxCallBack back = new AjaxCallBack() {

        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity res) {

            dismissLoadingDialog();
            // Ends the pull-refresh indicator for any response, after the loading dialog has been
            // dismissed.
            if (refreshView != null && refreshView.isRefreshing()) {
                refreshView.onRefreshComplete();
            }

            switch (res.getStatus()) {
                case 0:
                    // Trimming lets a body padded with whitespace still match "null" or "[]".
                    String result = res.getContentAsString().trim();
                    switch (res.getKey()) {
                        case 0:

                            // A body of "null" or "[]" means no further rows; the next pull-up asks
                            // for the same page again.
                            if (result == null || "null".equals(result) || "[]".equals(result)) {

                                page--;
                                T.showShort(SharkRecordActivity.this, "没有更多数据了");
                            } else {

                                // The parsed rows replace `mListItems`, and `get()` then decides
                                // whether they replace or extend the adapter data.
                                mListItems = (ArrayList<SharkRecordListEntity>) Handler_Json.JsonToBean(
                                        SharkRecordListEntity.class, result);

                                get();
                            }
                            break;
                    }

                    break;

                case 1:
                    // A failed request decrements the page. Example: if page 3 fails, page drops
                    // back to 2 and the next pull-up asks for page 3 again.
                    page--;
                    T.showShort(SharkRecordActivity.this, "访问网络异常");
                    break;
            }
        }
    };

    @InUI
    public void get() {

        // Example: 10 rows already shown plus a page-2 response of 10 rows gives 20 rows; a page-1
        // response replaces all of them.
        if (page == 1) {
            mAdapter.setData(mListItems);
        } else {
            mAdapter.getData().addAll(mListItems);
        }
        showUi();
    }

    @InUI
    public void showUi() {

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only the close button is bound here, and it finishes the screen.
     */
    @InListener(ids = {R.id.shut_down}, listeners = OnClick.class)
    private void click(View v) {

        switch (v.getId()) {

            case R.id.shut_down:

                finish();
                break;

        }
    }
}
