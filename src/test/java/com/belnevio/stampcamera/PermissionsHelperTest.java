/*
 * Checks each of the four results that PermissionsHelper.checkPermission reports for fine location
 * on a bare activity. The shadow package manager and application state change between calls. The
 * same activity is asked again each time, so each answer depends on the calls before it.
 */
package com.belnevio.stampcamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionsHelperTest {
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Returns which callback fired. The one-element array lets the anonymous listener store a
     * result; null means none fired.
     */
    private static String check(Activity activity) {
        String[] outcome = new String[1];
        PermissionsHelper.checkPermission(activity, LOCATION, new PermissionsHelper.PermissionAskListener() {
            @Override
            public void onNeedPermission() {
                outcome[0] = "need";
            }

            @Override
            public void onPermissionPreviouslyDenied() {
                outcome[0] = "previously denied";
            }

            @Override
            public void onPermissionDisabled() {
                outcome[0] = "disabled";
            }

            @Override
            public void onPermissionGranted() {
                outcome[0] = "granted";
            }
        });
        return outcome[0];
    }

    @Test
    public void fourOutcomes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("need", check(activity));
        // A second ask with no rationale to show reports disabled, so the helper keeps track of
        // the first ask.
        assertEquals("disabled", check(activity));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        // Once the system would show a rationale, the answer becomes previously denied.
        assertEquals("previously denied", check(activity));
        shadowOf(activity.getApplication()).grantPermissions(LOCATION);
        // A granted permission is reported as granted even while a rationale would show.
        assertEquals("granted", check(activity));
    }
}
