package cn.melrirex.android.coshop;

import android.app.Activity;
import android.app.Application;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melrirex.android.coshop.server.CoshopServer;

import com.baidu.mapapi.search.geocode.GeoCoder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement on the port of coshop.url unless one answers there, plays the device (location and
 * its address) through Robolectric's shadows, and helps tests wait for network replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final double LATITUDE = 39.915, LONGITUDE = 116.404;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUpDevice() throws Exception {
        int port = URI.create(System.getProperty("coshop.url")).getPort();
        synchronized (System.class) {
            try (Socket running = new Socket("127.0.0.1", port)) {
                // a server replacement already answers there (started by an earlier test or by hand)
            } catch (IOException notYet) {
                CoshopServer.start(port);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setSubLocality("东城区");
        shadowOf(GeoCoder.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    protected <T extends Activity> T start(ActivityController<T> controller) {
        started.add(controller);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** A phone number that no test has registered yet (most likely). */
    protected static String freshPhone() {
        return String.format("139%08d", new Random().nextInt(100000000));
    }

    /** Posts the form to the server replacement (a path under coshop.url), as a test's setup does. */
    protected static String post(String path, String form) throws Exception {
        return http(System.getProperty("coshop.url") + path, form);
    }

    /** Posts the form to the url, or GETs it when form is null, as a browser does; returns the body. */
    protected static String http(String url, String form) throws Exception {
        URLConnection con = new URL(url).openConnection();
        if (form != null) {
            con.setDoOutput(true);
            try (OutputStream out = con.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (Scanner in = new Scanner(con.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts of the shown TextViews under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    protected static boolean shows(Activity activity, String text) {
        for (String shown : texts(activity.getWindow().getDecorView())) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
