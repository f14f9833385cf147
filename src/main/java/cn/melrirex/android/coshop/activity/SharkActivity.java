/*
 * Shows a paged list of shake events near the device's current location, lets the user pick one
 * from a detail popup, and then turns strong accelerometer readings into shake requests for that
 * event. Both network requests go through `MyNetUtils.takeParmToNet` with the same callback
 * `back`. Key 0 marks the list request and key 1 the shake request, and `back` branches on that
 * key. `page`, `mListItems`, `sharkId` and `isShark` are shared between the refresh handler, the
 * popup, the sensor listener and the callback. The sensor listener is registered in `onResume` and
 * removed in `onPause`, so shakes are only read while the screen is in the foreground.
 */
package cn.melrirex.android.coshop.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.adapter.SharkListAdapter;
import cn.melrirex.android.coshop.application.App;
import cn.melrirex.android.coshop.entity.MsgEntity;
import cn.melrirex.android.coshop.entity.SharkListEntity;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@InLayer(R.layout.activity_shark)
public class SharkActivity extends BaseActivity {

    /**
     * 控件
     */
    static class Views {

        ImageView icon_shark;
        /**
         * Shows the welcome text for the chosen event and serves as the anchor view when the
         * detail popup is shown.
         */
        TextView select_shark;

        /**
         * Receives the message text returned by a shake request.
         */
        TextView shark_result_show;
        /**
         * The list supports pull refresh, which is routed to `refresh`, and its item taps are
         * routed to `itemClick`.
         */
        @InBinder(listener = OnItemClick.class, method = "itemClick")
        @InView(pull = true, down = true)
        ListView shark_list;
    }

    @InAll
    Views views;

    @InBean(R.layout.shark_list_item)
    private SharkListAdapter mAdapter;

    private SensorManager sensorManager;
    private Vibrator vibrator;

    private PopupWindow popupWindow;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisc(true).build();
    /**
     * Stays null until the user confirms an event in the popup; no shake request is sent while it
     * is null.
     */
    private String sharkId = null;
    /**
     * Read lazily from preferences on the first `getData` call; it is not added to the request
     * parameters.
     */
    private String regionId = null;
    private String userId = null;

    PullToRefreshBase<?> refreshView = null;
    private ArrayList<SharkListEntity> mListItems = new ArrayList<SharkListEntity>();
    /**
     * One-based page of the list. A pull-up increments it and a pull-down resets it to 1; an empty
     * or failed list response decrements it, so the next pull-up asks for the same page again.
     */
    private int page = 1;
    private int limit = ProPerty.LIMIT;

    /**
     * Latest reverse-geocode result taken from `App`; the list request is only sent when it is
     * non-null.
     */
    private ReverseGeoCodeResult result = null;
    /**
     * Gates shake requests: it is cleared when a request is sent and set again when that request
     * returns or fails, so at most one shake request is outstanding.
     */
    private boolean isShark;

    @Init
    void init() {

        // Reads the stored user id; it falls back to an empty string when none is stored.
        userId = SPUtils.get(this, "coshop__register_return_id", "").toString();
        YoYo.with(Techniques.Tada).duration(4000).playOn(views.icon_shark);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Binds the field to the list the adapter reports holding before attaching the adapter to
        // the ListView.
        mAdapter.setData(mListItems);
        mListItems = mAdapter.getData();
        views.shark_list.setAdapter(mAdapter);
        // Arms shaking for the first shake after the screen opens.
        isShark = true;

    }

    public void itemClick(AdapterView<?> parent, View view, int position, long id) {

        // Builds a fresh popup for the tapped row and then shows it centred over the screen.
        showPop(mAdapter.getData().get(position));
        popupWindow.showAtLocation(views.select_shark, Gravity.CENTER, 0, 0);
    }

    /**
     * Each call creates a new PopupWindow and replaces the `popupWindow` field. The confirm and
     * cancel buttons close whichever popup that field holds at the time they are clicked.
     */
    private void showPop(final SharkListEntity entity) {
        View contentView = LayoutInflater.from(SharkActivity.this).inflate(
                R.layout.pop_window_shark_detail, null);

        TextView eventName = (TextView) contentView.findViewById(R.id.eventName);
        TextView startTime = (TextView) contentView.findViewById(R.id.startTime);
        TextView endTime = (TextView) contentView.findViewById(R.id.endTime);
        TextView proName = (TextView) contentView.findViewById(R.id.proName);
        TextView proDesn = (TextView) contentView.findViewById(R.id.proDesn);
        TextView zjProbability = (TextView) contentView.findViewById(R.id.zjProbability);
        TextView zjTimes = (TextView) contentView.findViewById(R.id.zjTimes);
        TextView select_shark = (TextView) contentView.findViewById(R.id.select_shark);
        TextView select_shark_cancel = (TextView) contentView.findViewById(R.id.select_shark_cancel);
        ImageView image = (ImageView) contentView.findViewById(R.id.image);

        select_shark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The stored id is sent as `yyId` by later shakes.
                sharkId = entity.getId();
                views.select_shark.setText(Html
                        .fromHtml("欢迎参加 <font color=\"#FE7F20\">"
                                + entity.getEvent_name() + "</font> 活动"));
                popupWindow.dismiss();
            }
        });
        select_shark_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });

        eventName.setText(entity.getEvent_name());
        startTime.setText("开始时间：" + entity.getStart_time());
        endTime.setText("结束时间：" + entity.getEnd_time());
        proName.setText("商品名称：" + entity.getProduct_name());
        proDesn.setText("商品描述：" + entity.getProduct_desn());
        zjProbability.setText("中奖几率：" + entity.getZj_probablity());
        zjTimes.setText("中奖次数：" + entity.getZj_times());
        // Joins the image base URL with the entity's `imageurl`; per `options`, the image is
        // cached in memory and on disc.
        imageLoader.displayImage(Conf.COSHOP_IMG_URL + entity.getImageurl(), image, options);

        // The popup fills its parent, and the fourth argument makes it focusable, so it takes
        // input while it is shown.
        popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, true);
        popupWindow.setTouchable(true);
        // The interceptor returns false, so every touch passes on to the popup's own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 设置背景透明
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

        // Keeps the refresh view so the callback can stop its indicator when the response arrives.
        this.refreshView = refreshView;
        switch (type) {
            case UP:
                page++;
                break;

            case DOWN:
                page = 1;
                break;
        }

        // Example: starting from page 1, three pull-ups request pages 2, 3 and 4, and a pull-down
        // then requests page 1.
        getData(page, limit);

    }

    /**
     * 初始化数据
     *
     * @return void
     */
    private void getData(int page, int limit) {

        // The parameter shadows the field; a page-1 call resets the field so that `get()` replaces
        // the list instead of appending to it.
        if (page == 1) this.page = page;

        if (regionId == null) {

            regionId = SPUtils.get(this, "coshop__region_id", "").toString();
        }

        // Without a location, no request is made. The refresh indicator is stopped and a toast
        // asks the user to pull down again.
        result = App.app.getLocation();
        if (result != null) {

            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

            L.e(TAG +
                    "----lat>>" + result.getLocation().latitude +
                    "--———-lot>>" + result.getLocation().longitude);
            // Latitude and longitude are sent as strings, while page number and page size are sent
            // as integers.
            params.put("latitude", result.getLocation().latitude + "");
            params.put("longitude", result.getLocation().longitude + "");
            params.put("pageNumber", page);
            params.put("pageCount", limit);

            showLoadingDialog();

            MyNetUtils.takeParmToNet(0, Conf.SHARK_LIST, params, back);

        } else {

            refreshView.onRefreshComplete();
            T.showShort(this, "尝试下拉刷新，重新获取数据");
        }
    }

    /**
     * Handles both requests. Status 0 is treated as a body to parse and status 1 as a network
     * failure; within status 0, key 0 is the list and key 1 is a shake.
     */
    @SuppressWarnings("unchecked")
    AjaxCallBack back = new AjaxCallBack() {

        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity res) {

            dismissLoadingDialog();
            // Ends the pull-refresh indicator for any response, so it stops whether the request
            // succeeded or failed.
            if (refreshView != null && refreshView.isRefreshing()) {
                refreshView.onRefreshComplete();
            }

            switch (res.getStatus()) {
                case 0:
                    // Trimming lets a body padded with whitespace still match "null" or "[]".
                    String result = res.getContentAsString().trim();
                    switch (res.getKey()) {
                        case 0:

                            // A body of "null" or "[]" is treated as no further rows; the next
                            // pull-up asks for the same page again.
                            if (result == null || "null".equals(result) || "[]".equals(result)) {

                                page--;
                                T.showShort(SharkActivity.this, "没有更多数据了");
                            } else {

                                // The parsed rows replace `mListItems`, and `get()` then either
                                // replaces the adapter data or appends to it, depending on `page`.
                                mListItems = (ArrayList<SharkListEntity>) Handler_Json.JsonToBean(
                                        SharkListEntity.class, result);

                                get();
                            }
                            break;
                        case 1:
                            // Shaking is re-armed here, once a shake response has arrived, or below
                            // when the request fails. Until then further shakes only vibrate.
                            isShark = true;
                            // Only a body containing "msg" is parsed as a `MsgEntity`; its text is
                            // shown and animated, and any other body only shows a retry toast.
                            if (result.contains("msg")) {
                                MsgEntity msg = (MsgEntity) Handler_Json.JsonToBean(MsgEntity.class,
                                        result);
                                views.shark_result_show.setText(msg.getMsg());
                                YoYo.with(Techniques.Tada).duration(3000).playOn(views.shark_result_show);
                            } else {

                                T.showShort(SharkActivity.this, "稍后再试");
                            }

                            break;
                    }

                    break;

                case 1:
                    // A failed list request is asked for again by the next pull-up; a failed
                    // shake request re-arms shaking.
                    if (res.getKey() == 0) page--;
                    if (res.getKey() == 1) isShark = true;
                    T.showShort(SharkActivity.this, "访问网络异常");
                    break;
            }
        }
    };

    /**
     * On page 1 the adapter's data is replaced; on later pages the new rows are appended. Example:
     * 10 rows already shown plus a page-2 response of 10 rows gives 20 rows.
     */
    @InUI
    public void get() {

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
     * The close button finishes the screen, and the record button opens `SharkRecordActivity`.
     */
    @InListener(ids = {R.id.shut_down, R.id.shark_record}, listeners = OnClick.class)
    private void click(View v) {

        switch (v.getId()) {
            case R.id.shut_down:
                finish();
                break;

            case R.id.shark_record:
                startActivity(new Intent(this, SharkRecordActivity.class));
                break;
        }
    }

    /**
     * A reading counts as a shake when any axis exceeds 19 in absolute value. Accelerometer values
     * are in m/s², so gravity alone (about 9.8) does not trigger it. Example: x = -20 gives |x| =
     * 20 > 19, so the reading triggers.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            final float[] values = event.values;
            final float x = values[0];
            final float y = values[1];
            final float z = values[2];
            int medumValue = 19;
            if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
                    || Math.abs(z) > medumValue) {
                // Vibrates on every strong reading, even when no request follows.
                vibrator.vibrate(200);
                if (isShark) {
                    if (sharkId != null && userId != null) {
                        // Cleared before sending, so readings that arrive while the request is
                        // pending only vibrate.
                        isShark = false;
                        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                        params.put("userId", userId);
                        params.put("yyId", sharkId);

                        L.e(TAG + "----userID>>" + userId +"------yyId>>" + sharkId);
                        showLoadingDialog();

                        // Key 1 routes the response to the shake branch of `back`.
                        MyNetUtils.takeParmToNet(1, Conf.SHARK_ACTIVITY, params, back);
                    } else if (sharkId == null) {
                        // A shake with no chosen event only shows a toast prompting the user to
                        // select one.
                        T.showShort(SharkActivity.this, "选择摇一摇活动");
                    } else if (userId == null) {
                    }
                }

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // `sensorManager` is assigned in `init`, and the null check covers a resume that happens
        // before that assignment.
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            // Unregistering in `onPause` stops sensor callbacks while the screen is not in the
            // foreground.
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

}
