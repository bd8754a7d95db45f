/*
 * Checks that the launcher brings up MainFragment with its views bound and its camera open, and
 * that the interstitial ad keeps its timing rules. The ad test reads and writes BaseActivity's
 * private lastAdShown field through reflection and triggers the ad with the SHOW_AD local
 * broadcast.
 */
package com.belnevio.stampcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Test
    public void launcherShowsCameraScreenWithViewsBound() throws Exception {
        BaseActivity activity = TestApp.start();
        // MainFragment is found by the tag BaseActivity.MAIN.
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(BaseActivity.MAIN);
        assertTrue(main.isVisible());
        assertTrue(main.camera.isOpened());
        assertEquals(main.camera, activity.findViewById(R.id.camera));
        // The camera must be a direct child of the fragment's root view.
        assertEquals(main.getView(), main.camera.getParent());
        assertNotNull(main.takePhoto);
        // This layout includes the accuracy view, which the fragment declares as optional.
        assertNotNull(main.locationAccuracyText);
    }

    @Test
    public void interstitialAtMostOnceAMinuteAndOnlyWhileVisible() throws Exception {
        BaseActivity activity = TestApp.start();
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(BaseActivity.MAIN);
        // Opening the map is expected to show an ad and stamp the time it was shown.
        main.map.performClick();
        long shown = ReflectionHelpers.getField(activity, "lastAdShown");
        assertNotEquals(0L, shown);
        // The next ad has loaded, but a minute has not passed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        showAd(activity);
        // Less than a minute has passed, so the broadcast shows nothing and the stamp stays the
        // same.
        assertEquals(shown, (long) ReflectionHelpers.getField(activity, "lastAdShown"));
        // Moving the stamp back 61 seconds puts it more than a minute in the past.
        ReflectionHelpers.setField(activity, "lastAdShown", shown - 61000);
        showAd(activity);
        assertTrue((long) ReflectionHelpers.getField(activity, "lastAdShown") >= shown);
        ReflectionHelpers.setField(activity, "lastAdShown", 0L);
        shadowOf(Looper.getMainLooper()).idle();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        showAd(activity);
        // While the activity is paused, no ad is shown even though the stamp is 0.
        assertEquals(0L, (long) ReflectionHelpers.getField(activity, "lastAdShown"));
    }

    private static void showAd(BaseActivity activity) {
        // Idling runs the broadcast's receivers before the caller checks anything.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(NVApplication.SHOW_AD));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
