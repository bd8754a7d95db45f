/*
 * Opens the settings fragment in the running app and checks three things. Each option row writes
 * its value to the default shared preferences and moves its group's checkmark. Stored values show
 * when the fragment opens. The support, tell-a-friend and back buttons hand off as expected. The
 * values seen are 2 for magnetic north, 8 for imperial, and 32 and 64 for the two decimal
 * coordinate formats.
 */
package com.belnevio.stampcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private BaseActivity activity;
    private SettingsFragment settings;

    /**
     * Idling commits the fragment switch before the tag lookup.
     */
    private void open() throws Exception {
        activity = TestApp.start();
        activity.selectFragment(BaseActivity.SETTINGS);
        shadowOf(Looper.getMainLooper()).idle();
        settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag(BaseActivity.SETTINGS);
    }

    @Test
    public void rowsStoreChoicesAndMoveCheckmarks() throws Exception {
        open();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // With nothing stored, true north is checked.
        assertEquals(View.VISIBLE, settings.settingsTrueNorthCheckmark.getVisibility());
        settings.settingsMagneticNorth.performClick();
        assertEquals(2, preferences.getInt(SettingsFragment.NORTH_MODE, 0));
        assertEquals(View.GONE, settings.settingsTrueNorthCheckmark.getVisibility());
        assertEquals(View.VISIBLE, settings.settingsMagneticNorthCheckmark.getVisibility());
        settings.settingsImperial.performClick();
        assertEquals(8, preferences.getInt(SettingsFragment.UNITS_MODE, 0));
        assertEquals(View.GONE, settings.settingsMetricCheckmark.getVisibility());
        assertEquals(View.VISIBLE, settings.settingsImperialCheckmark.getVisibility());
        settings.settingsDegreesDecimal.performClick();
        assertEquals(32, preferences.getInt(SettingsFragment.COORDINATES_MODE, 0));
        // Another coordinate format replaces the stored value, and only its row keeps a checkmark.
        settings.settingsMinutesDecimal.performClick();
        assertEquals(64, preferences.getInt(SettingsFragment.COORDINATES_MODE, 0));
        assertEquals(View.GONE, settings.settingsDegreesMinutesSecondsCheckmark.getVisibility());
        assertEquals(View.GONE, settings.settingsDegreesDecimalCheckmark.getVisibility());
        assertEquals(View.VISIBLE, settings.settingsMinutesDecimalCheckmark.getVisibility());
    }

    @Test
    public void opensWithStoredChoices() throws Exception {
        // These are stored before open() so the fragment reads them when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(SettingsFragment.NORTH_MODE, 2).putInt(SettingsFragment.UNITS_MODE, 8).putInt(SettingsFragment.COORDINATES_MODE, 32).commit();
        open();
        assertEquals(View.VISIBLE, settings.settingsMagneticNorthCheckmark.getVisibility());
        assertEquals(View.GONE, settings.settingsTrueNorthCheckmark.getVisibility());
        assertEquals(View.VISIBLE, settings.settingsImperialCheckmark.getVisibility());
        assertEquals(View.VISIBLE, settings.settingsDegreesDecimalCheckmark.getVisibility());
        assertEquals(View.GONE, settings.settingsDegreesMinutesSecondsCheckmark.getVisibility());
    }

    @Test
    public void supportAndTellAFriendSendAndBackReturns() throws Exception {
        open();
        settings.settingsSupport.performClick();
        // Both buttons go through a chooser; the wrapped support intent is a send with one email
        // recipient.
        Intent support = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, support.getAction());
        assertEquals("support@mail.example", support.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        settings.settingsTellAFriend.performClick();
        Intent tell = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text includes the app's package name.
        assertTrue(tell.getStringExtra(Intent.EXTRA_TEXT).contains("com.belnevio.stampcamera"));
        settings.back.performClick();
        // Idling runs the transaction. Back hides settings rather than removing it and shows the
        // main fragment again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(BaseActivity.MAIN).isVisible());
    }
}
