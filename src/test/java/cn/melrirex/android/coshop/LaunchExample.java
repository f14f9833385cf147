/*
 * Runs the app from the launcher to the home screen in a single test and records the result
 * instead of asserting on it. The home screen's texts go to standard output, and a drawing of its
 * window goes to a PNG file. The NATIVE graphics mode makes the canvas draw real pixels for that
 * file.
 */
package cn.melrirex.android.coshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.melrirex.android.coshop.activity.LaunchActivity;
import cn.melrirex.android.coshop.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launch example, run by name (README): starts the launcher against the server replacement at coshop.url,
 * lets the splash run to the home screen, prints the texts on it and writes target/home-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample extends AppTestBase {

    @Test
    public void launch() throws Exception {
        LaunchActivity launch = start(Robolectric.buildActivity(LaunchActivity.class));
        // Ten seconds of looper time let the splash finish and start MainActivity, whose intent is
        // then replayed.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Intent home = shadowOf(launch).getNextStartedActivity();
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class, home));
        // Six more seconds and a wait for a distance label give the shop list time to load before
        // the screen is read.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        waitFor(() -> shows(main, "距离"));
        System.out.println("Home screen: " + texts(main.getWindow().getDecorView()));
        System.out.println("Wrote " + writePng(main, "target/home-screen.png"));
    }

    private static String writePng(Activity activity, String path) throws Exception {
        // Draws the decor view into an ARGB_8888 bitmap of its laid-out size and writes it as PNG
        // to a path relative to the working directory. The directory must already exist, or
        // FileOutputStream throws.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }
}
