/*
 * Starts the app the way the launcher does and follows SplashScreen to MainActivity, once online
 * and once offline. launch() checks that the application is Myapplication and that the package's
 * launch intent names SplashScreen, then builds the activity without running its lifecycle so
 * connectivity can be changed first. Online, the InterstitialAd in this build is ready as soon as
 * it is loaded and reports onAdClosed through the main looper after show(), so the test polls
 * until the next activity starts. Offline, the test moves the looper clock to just before and just
 * after two seconds from creation.
 */
package com.midevex.multicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The app started from its launcher activity, as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The launcher's intent for the app, which names SplashScreen; Myapplication is already up. */
    static ActivityController<SplashScreen> launch() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Myapplication);
        // The launch intent is the package's MAIN/LAUNCHER entry; if none exists the next line
        // fails.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.midevex.multicam");
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreen.class, launcher);
    }

    @Test
    public void onlineTheAdIsShownAndClosedThenHomeOpens() throws InterruptedException {
        SplashScreen splash = launch().setup().get();
        ShadowActivity shadow = shadowOf(splash);
        Intent next = null;
        // At most 100 rounds of 20 ms, about two seconds, each running main-looper tasks before
        // checking for a started activity.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);   // the ad timer ticks on its own thread
            shadowOf(Looper.getMainLooper()).idle();
            next = shadow.getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash drops its static ad reference once the ad has closed.
        assertNull(SplashScreen.interstitialAd);   // closed and released
    }

    @Test
    public void offlineHomeOpensAfterTwoSeconds() {
        ActivityController<SplashScreen> controller = launch();
        SplashScreen splash = controller.get();
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Taken before setup so the delay is measured from creation, not from when setup ends.
        long created = SystemClock.uptimeMillis();
        controller.setup();   // showing the window moves the clock on a little
        // Lands the clock at 1999 ms after creation whatever setup consumed; if setup advanced 300
        // ms, this idles 1699 ms, and the next 1 ms reaches 2000 ms, when MainActivity must start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
