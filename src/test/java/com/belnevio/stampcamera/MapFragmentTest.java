/*
 * Drives the map screen of the running app under Robolectric. Each test starts the app through
 * TestApp, switches to the map fragment, and feeds it location fixes and compass sensor events
 * through MainFragmentTest's helpers. It then reads the fragment's views and the stored
 * preferences. Work posted to the main looper runs only when a test idles it, so open() and fix()
 * idle after each step. Addresses arrive from another thread and are waited for with
 * TestApp.settle. After changing a preference, a test sends a new fix, click or sensor event
 * before it checks the effect.
 */
package com.belnevio.stampcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    /**
     * Each open() replaces this, so a second open() in one test moves to a new activity.
     */
    private BaseActivity activity;
    private MapFragment map;

    /**
     * Starts the app and shows the map.
     */
    private void open() throws Exception {
        activity = TestApp.start();
        activity.selectFragment(BaseActivity.MAP);
        // Idling runs the fragment transaction, so the tag lookup below finds the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        map = (MapFragment) activity.getSupportFragmentManager().findFragmentByTag(BaseActivity.MAP);
    }

    private void fix(double latitude, double longitude) {
        // Fixes closer than the request's interval are held back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainFragmentTest.simulateFix(activity, latitude, longitude);
        // Runs the fix that simulateFix posted and the view updates it causes, so callers can read
        // the texts at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstFixCentresMapInThreeFormatsWithScale() throws Exception {
        open();
        // Before a fix the scale is that of the map as it opens.
        assertEquals("2504.69 km", map.mapScaleText.getText().toString());
        fix(48.8566, 2.3522);
        assertEquals(48.8566f, TargetLocation.latitude, 1e-4f);
        assertEquals(2.3522f, TargetLocation.longitude, 1e-4f);
        // Seconds are truncated. 0.8566 × 60 = 51.396 minutes, and 0.396 × 60 = 23.76 seconds,
        // shown as 23. Likewise 2.3522 gives 21.132 minutes and 7 seconds.
        assertEquals("48° 51' 23\" N", map.latitudeDegreesMinutesSecondsText.getText().toString());
        assertEquals("2° 21' 7\" E", map.longitudeDegreesMinutesSecondsText.getText().toString());
        assertEquals("48.85660°", map.latitudeDegreesDecimal.getText().toString());
        // The same latitude in degrees and decimal minutes: 51.396 comes from 0.8566 × 60.
        assertEquals("48° 51.396'", map.latitudeMinutesDecimal.getText().toString());
        // The first fix changes the map's zoom, so the scale drops from thousands of kilometres to
        // metres.
        assertEquals("25 m", map.mapScaleText.getText().toString());
        // The address comes from the local address server on another thread, so the test waits up
        // to ten seconds for it.
        TestApp.settle(() -> map.locationAddressText.getText().toString().startsWith("Eiffel"));
        assertEquals("Eiffel Tower, Paris, France", map.locationAddressText.getText().toString());
        // The address is laid out whole, not left at the width of an earlier text.
        assertTrue(map.locationAddressText.getWidth() >= map.locationAddressText.getPaint().measureText("Eiffel Tower, Paris, France"));
        // 8 is the value the imperial units row stores in SettingsFragmentTest, so later scales
        // read in feet.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(SettingsFragment.UNITS_MODE, 8).commit();
        // A later fix leaves the map where it is; the my-location button brings it there.
        fix(48.0, 2.0);
        assertEquals(48.8566f, TargetLocation.latitude, 1e-4f);
        // Re-centres on the latest fix and recomputes the scale with the new units.
        map.myLocation.performClick();
        assertEquals(48.0f, TargetLocation.latitude, 1e-4f);
        assertEquals("84 feet", map.mapScaleText.getText().toString());
        // For this point the panel ends with N/A instead of an address.
        TestApp.settle(() -> map.locationAddressText.getText().toString().equals("N/A"));
        assertEquals("N/A", map.locationAddressText.getText().toString());
    }

    @Test
    public void rotationRebuildsTheScreenOverOneMap() throws Exception {
        open();
        // A copy of the current configuration makes the activity rebuild its screen as a rotation
        // does. The map fragment must then hold one child map, not a second one added beside it.
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map.getChildFragmentManager().getFragments().size());
        // Half a degree south keeps its sign.
        fix(-0.5, -0.1246);
        // 0.5 × 60 gives the 30.000 minutes. The degrees part is 0, so only the text carries the
        // minus.
        assertEquals("-0° 30.000'", map.latitudeMinutesDecimal.getText().toString());
    }

    @Test
    public void smsAndShareCarryTheLocation() throws Exception {
        // This is stored before open() so the map starts in the degrees-decimal mode (32, as the
        // settings row stores).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(SettingsFragment.COORDINATES_MODE, 32).commit();
        open();
        fix(48.8566, -2.3522);
        map.smsLocation.performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body follows the coordinates mode: five signed decimals and no hemisphere
        // letters.
        assertEquals("Latitude: 48.85660°, Longitude: -2.35220°", sms.getStringExtra("sms_body"));
        map.share.performClick();
        // Share goes through a chooser, so the real intent is its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text ignores the mode and prints six decimals of the stored float, whose
        // nearest value to 48.8566 prints as 48.856602.
        assertEquals("My location: 48.856602, -2.352200", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void gridAndMapTypeButtonsAndTypeKeptAcrossRestart() throws Exception {
        open();
        // Each click toggles the grid overlay.
        map.mapGrid.performClick();
        assertTrue(map.grid.isMapGridEnabled());
        map.mapGrid.performClick();
        assertFalse(map.grid.isMapGridEnabled());
        map.mapMode.performClick();
        // The map type is stored under mapMode; one click from the start gives 2.
        assertEquals(2, BaseActivity.sharedPrefs.getInt("mapMode", 0));
        // This opens a fresh activity. The next click giving 3 shows the stored 2 was read back.
        open();
        map.mapMode.performClick();
        assertEquals(3, BaseActivity.sharedPrefs.getInt("mapMode", 0));
        for (int i = 0; i < 2; i++) map.mapMode.performClick();
        // Two clicks after 3, the type wraps round to 1.
        assertEquals(1, BaseActivity.sharedPrefs.getInt("mapMode", 0));
    }

    @Test
    public void headingFollowsCompassAndNorthSetting() throws Exception {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Registers the sensors the compass needs; index 0 takes the gravity reading and index 1
        // the magnetic one.
        Sensor[] sensors = MainFragmentTest.addCompassSensors(sensorManager);
        Sensor magnetic = sensors[1];
        open();
        // Gravity along z lays the device flat, and the field along y gives a heading of 0° while
        // no fix supplies a declination.
        MainFragmentTest.sendSensorEvents(sensorManager, sensors[0], 0, 0, 9.81f);
        MainFragmentTest.sendSensorEvents(sensorManager, magnetic, 0, 22, -42);
        assertEquals("0°", map.headingText.getText().toString());
        fix(60, 100);
        // After a fix, the default mode adds the local declination. The test computes it for 60°
        // N, 100° E at 35 m and wraps it into 0–360 to match.
        float declination = new GeomagneticField(60, 100, 35, System.currentTimeMillis()).getDeclination();
        // The same reading is sent again so the heading is recomputed with the fix in place.
        MainFragmentTest.sendSensorEvents(sensorManager, magnetic, 0, 22, -42);
        assertEquals((int) ((declination + 360) % 360) + "°", map.headingText.getText().toString());
        // The mini compass turns opposite to the heading, within half a degree.
        assertEquals(-((declination + 360) % 360), map.miniCompass.getRotation(), 0.5f);
        // 2 is the magnetic-north value, so the declination is no longer added and the heading is
        // back to 0°.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(SettingsFragment.NORTH_MODE, 2).commit();
        MainFragmentTest.sendSensorEvents(sensorManager, magnetic, 0, 22, -42);
        assertEquals("0°", map.headingText.getText().toString());
    }

    @Test
    public void addressPanelCollapsesAndExpands() throws Exception {
        open();
        // Gives the panel text so its width is above zero when it slides.
        map.locationAddressText.setText("Near 1, 2");
        shadowOf(Looper.getMainLooper()).idle();
        MainFragmentTest.tap(map.locationAddressCollapse);
        // One second lets the slide animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The collapse arrow is mirrored while the panel is collapsed.
        assertEquals(-1f, map.locationAddressCollapse.getScaleX(), 0f);
        // Collapsed, the panel is shifted left by exactly the text's width.
        assertEquals(-map.locationAddressText.getWidth(), map.locationAddress.getTranslationX(), 0.5f);
        // Without this check, a zero width would let the line above pass trivially.
        assertTrue(map.locationAddressText.getWidth() > 0);
        map.locationAddressCollapse.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, map.locationAddress.getTranslationX(), 0f);
    }
}
