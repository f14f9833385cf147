/*
 * Robolectric tests for the shake feature, driven by accelerometer events sent through a shadow
 * SensorManager. Before each test the demo account is stored in preferences and an accelerometer
 * is added. The first test checks that a shake below the threshold does nothing and that a strong
 * shake with no event chosen vibrates and prompts for an event. It then picks the sure-win event
 * from its popup, sends a shake that fails, and sends one that succeeds. The second test wins once
 * over HTTP and finds that number in both the shake records and the winning records screens.
 * sharkFromHome also keeps the MainActivity in main for the second test.
 */
package cn.melrirex.android.coshop;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.activity.SharkActivity;
import cn.melrirex.android.coshop.activity.SharkRecordActivity;
import cn.melrirex.android.coshop.fragment.LogonFragment;
import cn.melrirex.android.coshop.fragment.WinningRecordFragment;
import cn.melrirex.android.coshop.utils.SPUtils;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShakeTest extends AppTestBase {
    /**
     * Name of the event that the popup shows with a 100% win chance.
     */
    private static final String SURE_WIN = "灯市口必中摇一摇";
    private SensorManager sensors;
    private Vibrator vibrator;
    private MainActivity main;

    /** The demo account stored as LogonFragment stores it; a phone with an accelerometer. */
    @Before
    public void loggedInWithAnAccelerometer() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "coshop_phone", "13800000000");
        SPUtils.put(RuntimeEnvironment.getApplication(), "coshop_password", LogonFragment.LOGGED_IN);
        // The three keys and values mirror what LogonFragment stores, with LogonFragment.LOGGED_IN
        // in place of a password, so the app starts already logged in as user 1.
        SPUtils.put(RuntimeEnvironment.getApplication(), "coshop__register_return_id", "1");
        sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // Registers a default accelerometer, so getDefaultSensor in accelerate finds one to put on
        // the events.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
    }

    @Test
    public void shakeOnAChosenEventSendsItAndShowsTheResult() throws Exception {
        SharkActivity shark = sharkFromHome();
        ListView list = shark.findViewById(R.id.shark_list);
        // The first page holds five events.
        waitFor(() -> list.getCount() == 5);
        // the second page holds the sixth event; a row of the first page is tapped afterwards
        list.setSelection(list.getCount() - 1);
        idle();
        HomeTest.pull(list, false);
        waitFor(() -> list.getCount() == 6);

        ShadowToast.reset();
        // Gravity alone on y is below the shake threshold, so there is neither a vibration nor a
        // toast; 25 on x is above it, and with no event chosen yet the shake only vibrates for 200
        // ms and asks for one.
        accelerate(0, 9.8f, 0);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(0, ShadowToast.shownToastCount());
        accelerate(25, 9.8f, 0);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        assertEquals("选择摇一摇活动", ShadowToast.getTextOfLatestToast());

        int row = 0;
        // Rows are built fresh through the adapter so rows off screen can be checked too; each
        // row's first text ends in "." and the event name.
        while (!texts(list.getAdapter().getView(row, null, list)).get(0).endsWith("." + SURE_WIN)) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        List<String> details = texts(popup.getContentView());
        assertTrue(details.toString(), details.contains(SURE_WIN) && details.contains("中奖几率：100%"));
        // Choosing from the popup closes it and shows the welcome text for that event.
        popup.getContentView().findViewById(R.id.select_shark).performClick();
        assertFalse(popup.isShowing());
        assertTrue(shows(shark, "欢迎参加 " + SURE_WIN + " 活动"));

        // a shake whose request fails leaves shaking armed for the next one
        String server = Conf.SHARK_ACTIVITY;
        // Conf.SHARK_ACTIVITY is a mutable static, and port 1 on the local host refuses the
        // connection. The finally block puts the real address back so later requests and tests
        // reach the server.
        Conf.SHARK_ACTIVITY = "http://127.0.0.1:1/coshop/appuser/yyygl/ctrYyyGl.do";
        try {
            accelerate(0, 9.8f, -30);
            waitForToast("访问网络异常");
        } finally {
            Conf.SHARK_ACTIVITY = server;
        }
        // Moving the main looper on by one second ends the earlier 200 ms vibration, so the
        // vibration asserted next can only come from the new shake.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(shadowOf(vibrator).isVibrating());
        accelerate(0, 9.8f, -30);
        assertTrue(shadowOf(vibrator).isVibrating());
        TextView result = shark.findViewById(R.id.shark_result_show);
        waitFor(() -> result.getText().toString().contains("您的号码："));
    }

    @Test
    public void shakeAndWinningRecordsListTheShakes() throws Exception {
        // Event 3 wins for user 1; the message ends in the four-digit number drawn, so a message
        // ending in 1234 gives "抽到的号码：1234".
        String won = JSON.parseObject(http(Conf.SHARK_ACTIVITY, "userId=1&yyId=3")).getString("msg");
        assertTrue(won, won.startsWith("恭喜中奖！您的号码："));
        String number = "抽到的号码：" + won.substring(won.length() - 4);

        SharkActivity shark = sharkFromHome();
        shark.findViewById(R.id.shark_record).performClick();
        // The records screen is started from the intent that the shake screen fired.
        SharkRecordActivity records = start(Robolectric.buildActivity(SharkRecordActivity.class,
                shadowOf(shark).getNextStartedActivity()));
        ListView list = records.findViewById(R.id.shark_record_list);
        waitFor(() -> list.getCount() > 0);
        List<String> row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row.toString(), row.contains(number) && row.contains("中奖") && row.contains("消耗的积分：5"));

        // Uses the MainActivity that sharkFromHome kept, going from its My tab to the winning
        // records.
        main.findViewById(R.id.my).performClick();
        idle();
        main.findViewById(R.id.record).performClick();
        idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_layout_container);
        assertTrue(shown instanceof WinningRecordFragment);
        ListView wins = shown.getView().findViewById(R.id.winning_record_list);
        waitFor(() -> wins.getCount() > 0);
        row = texts(wins.getAdapter().getView(0, null, wins));
        assertTrue(row.toString(), row.contains(number) && row.contains("商品名称：创可贴"));
    }

    private SharkActivity sharkFromHome() throws Exception {
        main = start(Robolectric.buildActivity(MainActivity.class));
        main.findViewById(R.id.shark).performClick();
        // Starts SharkActivity with the intent MainActivity fired, so it gets whatever extras the
        // home screen puts in it.
        return start(Robolectric.buildActivity(SharkActivity.class, shadowOf(main).getNextStartedActivity()));
    }

    /**
     * Sends one event with the given x, y and z to every registered listener, using the
     * accelerometer added in setUp.
     */
    private void accelerate(float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, y, z}).build());
    }
}
