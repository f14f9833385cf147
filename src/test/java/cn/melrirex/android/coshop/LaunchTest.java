/*
 * Checks both launch paths of LaunchActivity in one test. On the first run the splash turns its
 * pages for ten seconds before MainActivity starts. A later run shows the first page and moves on
 * within four seconds. The second launch depends on the first having run earlier in the same test.
 */
package cn.melrirex.android.coshop;

import android.content.Intent;

import cn.melrirex.android.coshop.activity.LaunchActivity;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.fragment.FirstPageFragment;
import cn.melrirex.android.coshop.fragment.SplashFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstRunTurnsTheSplashThenSecondRunShowsTheFirstPage() throws Exception {
        LaunchActivity launch = start(Robolectric.buildActivity(LaunchActivity.class));
        // The first run opens on the splash. At eight seconds it is still waiting for its last
        // page, and two more seconds finish it with an intent for MainActivity.
        assertTrue(launch.getSupportFragmentManager().findFragmentById(R.id.main_layout_container) instanceof SplashFragment);
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertFalse("the splash waits for its last page", launch.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(launch.isFinishing());
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The home screen started from that intent loads its categories, shops and three banner
        // dots before the second launch.
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class, next));
        waitFor(() -> shows(main, "美食") && shows(main, "王府井便利店"));
        assertEquals(3, ((android.view.ViewGroup) main.findViewById(R.id.indicator)).getChildCount());

        LaunchActivity second = start(Robolectric.buildActivity(LaunchActivity.class));
        // A fresh LaunchActivity now shows FirstPageFragment instead of the splash, and finishes
        // within four seconds, again into MainActivity.
        assertTrue(second.getSupportFragmentManager().findFragmentById(R.id.main_layout_container) instanceof FirstPageFragment);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(second.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
