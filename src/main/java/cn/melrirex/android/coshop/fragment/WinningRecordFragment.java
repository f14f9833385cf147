/*
 * Lists the records fetched from Conf.GET_YYY_ZJ_RECORD for the user id saved in shared
 * preferences, one page at a time, in a pull-to-refresh list. init reads the id and attaches the
 * adapter. A pull down resets to page 1 and a pull up moves to the next page, and getData posts
 * page number, page size and user id with key 0. The callback parses the JSON reply, and get
 * either replaces the rows for page 1 or appends them for later pages. The page counter is shared
 * by refresh, the callback and get, and the callback steps it back when a load brings nothing.
 */
package cn.melrirex.android.coshop.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.adapter.WinningRecordListAdapter;
import cn.melrirex.android.coshop.entity.WinningRecordEntity;
import cn.melrirex.android.coshop.utils.L;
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

/**
 * 摇摇摇中奖记录
 */
@InLayer(R.layout.fragment_winning_record)
public class WinningRecordFragment extends BaseFragment {
    @InAll
    Views views;
    @InBean(R.layout.winning_record_list_item)
    private WinningRecordListAdapter mAdapter;
    private ArrayList<WinningRecordEntity> mListItems = new ArrayList<WinningRecordEntity>();
    private PullToRefreshBase<?> refreshView;
    private int page = 1;
    /**
     * Sent as pageCount, so it sets how many records each page asks for.
     */
    private int limit = ProPerty.LIMIT;
    /**
     * Stays empty when no id was saved; refresh then sends no request.
     */
    private String userId = "";

    static class Views {
        @InView(pull = true, down = true)
        @InBinder(listener = OnItemClick.class, method = "itemClick")
        ListView winning_record_list;
    }

    @Init
    void init() {
        // An empty default is used when the key is missing, which later blocks every request.
        userId = SPUtils.get(mActivity, "coshop__register_return_id", "").toString();
        mAdapter.setData(mListItems);
        // The field is re-read from the adapter so that it refers to the list the adapter holds.
        mListItems = mAdapter.getData();
        views.winning_record_list.setCacheColorHint(0);
        views.winning_record_list.setSelector(new ColorDrawable(0));
        views.winning_record_list.setAdapter(mAdapter);
    }

    public void itemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    AjaxCallBack back = new AjaxCallBack() {
        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity responseEntity) {
            dismissLoadingDialog();
            if (refreshView != null && refreshView.isRefreshing()) {
                refreshView.onRefreshComplete();
            }
            switch (responseEntity.getStatus()) {
                case 0:
                    String result = responseEntity.getContentAsString();
                    L.e(TAG + "----->>>" + result);
                    switch (responseEntity.getKey()) {
                        case 0:
                            // A null body, the literal "null" or an empty JSON array counts as the
                            // end of the records. A toast is shown, the list keeps its rows and the
                            // next pull-up asks for the same page again.
                            if (result == null || "null".equals(result) || "[]".equals(result)) {
                                page--;
                                T.showShort(mActivity, "没有更多数据了");
                            } else {
                                // The field now holds only this page's records, and get decides
                                // whether they replace or extend the rows.
                                mListItems = (ArrayList<WinningRecordEntity>) Handler_Json.JsonToBean(WinningRecordEntity.class, result);
                                get();
                            }
                            break;
                    }
                    break;
                // Status 1 is reported as a network failure, and the next pull-up asks for the
                // same page again; other statuses show nothing.
                case 1:
                    page--;
                    T.showShort(mActivity, "访问网络异常");
                    break;
            }
        }
    };

    @InPullRefresh
    public void refresh(PullToRefreshBase<?> refreshView, Pull type) throws InterruptedException {
        this.refreshView = refreshView;
        switch (type) {
            // The page is raised before the request: from page 1, a pull up asks for pageNumber 2,
            // and an empty reply steps it back to 1.
            case UP:
                page++;
                break;
            case DOWN:
                page = 1;
                break;
            // Other pull types keep the current page and ask for it again.
            default:
                break;
        }
        if (!"".equals(userId)) {
            getData(page, limit);
        } else {
            // No request means no callback, so the indicator has to be stopped here.
            if (refreshView != null && refreshView.isRefreshing()) {
                refreshView.onRefreshComplete();
            }
        }
    }

    private void getData(int page, int limit) {
        if (page == 1) {
            this.page = page;
        }
        // LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("pageNumber", page);
        params.put("pageCount", limit);
        params.put("userId", userId);
        showLoadingDialog();
        MyNetUtils.takeParmToNet(0, Conf.GET_YYY_ZJ_RECORD, params, back);
    }

    @InUI
    public void get() {
        // With a page size of 10, a pull down shows the first 10 records in place of the old rows,
        // and each pull up after that adds 10 more.
        if (page == 1) {
            mAdapter.setData(mListItems);
        } else {
            mAdapter.getData().addAll(mListItems);
        }
        showUi();
    }

    @InUI
    public void showUi() {
        // Both branches of get change the adapter's list in place, so this redraw is what shows
        // them.
        mAdapter.notifyDataSetChanged();
    }

    @InListener(ids = {R.id.shut_down},listeners = OnClick.class)
    private void click(View view){
        switch (view.getId()) {
            case R.id.shut_down:
                // Closing works through the activity's back handling.
                mActivity.onBackPressed();
                break;
        }
    }
}
