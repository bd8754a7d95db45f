/*
 * Drives MainFragment inside the app started by TestApp. Location fixes and sensor readings are
 * fed in through Robolectric's shadows, and each test checks what reaches the views, the camera,
 * the saved photo and the screen switching. The static helpers, for fixes, compass sensors, taps
 * and colour checks, are package-visible so other tests can reuse them.
 */
package com.belnevio.stampcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.belnevio.stampcamera.stubs.CameraStandIn;
import com.belnevio.stampcamera.utils.FileManager;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.time.Duration;

/**
 * Native graphics mode draws real pixels, which photoIsStampedSavedAndListedFirst reads back from
 * the saved JPEG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFragmentTest {
    private BaseActivity activity;
    private MainFragment main;

    private void open() throws Exception {
        activity = TestApp.start();
        main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(BaseActivity.MAIN);
    }

    /**
     * Bearing 135, accuracy 7 and altitude 35 are fixed values that the fix test expects to see.
     */
    static void simulateFix(Context context, double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setBearing(135);
        fix.setAccuracy(7);
        fix.setAltitude(35);
        // Sets a time and an elapsed-realtime stamp so the fix is complete.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void fixShowsCoordinatesCourseAndAddress() throws Exception {
        open();
        simulateFix(activity, 51.500729, -0.124625);
        TestApp.settle(() -> main.locationAddressText.getText().length() > 0);
        // 0.500729 × 60 = 30.04 minutes, and 0.04 × 60 = 2.6 seconds, which shows as 2, so seconds
        // are cut rather than rounded.
        assertEquals("51° 30' 2\"", main.locationLatitudeText.getText().toString());
        assertEquals("N", main.locationLatitudeHemisphere.getText().toString());
        // 0.124625 × 60 = 7.48 minutes and 0.48 × 60 = 28.6 seconds, giving 28; the negative
        // longitude shows as W.
        assertEquals("0° 7' 28\"", main.locationLongitudeText.getText().toString());
        assertEquals("W", main.locationLongitudeHemisphere.getText().toString());
        assertEquals("135°", main.locationCourseText.getText().toString());
        assertEquals("7 m", main.locationAccuracyText.getText().toString());
        assertEquals("35 m", main.locationAltitudeText.getText().toString());
        assertEquals("Palace of Westminster, London, United Kingdom", main.locationAddressText.getText().toString());
        assertEquals("Palace of Westminster, London, United Kingdom", Location.address);
        // Later fixes keep the address until the refresh button looks it up again; mid-ocean there is none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Not the first fix, so no new lookup is made.
        simulateFix(activity, 30, -40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Palace of Westminster, London, United Kingdom", main.locationAddressText.getText().toString());
        main.refresh.performClick();
        // The lookup for 30, -40 gives "N/A".
        TestApp.settle(() -> Location.address.equals("N/A"));
        assertEquals("N/A", main.locationAddressText.getText().toString());
    }

    @Test
    public void compassShowsHeadingAndTimeDateFollowUnits() throws Exception {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor[] sensors = addCompassSensors(sensorManager);
        // Written before open() so that onResume reads them; the formats asserted below are the
        // ones Utils gives for units mode 8.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(SettingsFragment.NORTH_MODE, 2).putInt(SettingsFragment.UNITS_MODE, 8).commit();
        open();
        // Lying flat, top edge to magnetic north, then to magnetic east.
        sendSensorEvents(sensorManager, sensors[0], 0, 0, 9.81f);
        sendSensorEvents(sensorManager, sensors[1], 0, 22, -42);
        // No fix is simulated here, so geomagneticField stays null and the heading takes no
        // declination.
        assertEquals("0° N", main.compassHeadingText.getText().toString());
        sendSensorEvents(sensorManager, sensors[1], -22, 0, -42);
        assertTrue(main.compassHeadingText.getText().toString().endsWith(" E"));
        assertEquals("hh:mm:ss a", main.timeText.getFormat12Hour().toString());
        // The 24-hour format is null, so the clock uses the 12-hour one.
        assertNull(main.timeText.getFormat24Hour());
        assertEquals("MM/dd/yyyy", main.dateText.getFormat12Hour().toString());
    }

    /**
     * The accelerometer and the magnetic field sensor that the compass reads.
     */
    static Sensor[] addCompassSensors(SensorManager sensorManager) {
        // Both sensors are registered before the fragment starts its compass.
        Sensor[] sensors = {ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)};
        for (Sensor sensor : sensors) shadowOf(sensorManager).addSensor(sensor);
        return sensors;
    }

    /**
     * Enough readings for the compass's low-pass filter to settle on them.
     */
    static void sendSensorEvents(SensorManager sensorManager, Sensor sensor, float... values) {
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build();
        // Sends the same reading 200 times so the filtered heading settles.
        for (int i = 0; i < 200; i++) shadowOf(sensorManager).sendSensorEventToListeners(event);
    }

    @Test
    public void controlsReachTheCamera() throws Exception {
        open();
        main.cameraZoom.setProgress(40);
        // Zoom is progress divided by 100.
        assertEquals(0.4f, main.camera.getZoom(), 0.001f);
        assertEquals("40%", main.cameraZoomText.getText().toString());
        // Enabled because the opened camera supports exposure correction.
        assertTrue(main.cameraExposure.isEnabled());
        main.cameraExposure.setProgress(100);
        // Progress 100, the bar's top, is expected to give a correction of 3.
        assertEquals(3f, main.camera.getExposureCorrection(), 0.001f);
        // The first toggle goes through a real touch; the second uses performClick.
        tap(main.flash);
        TestApp.settle(() -> main.camera.getFlash() == Flash.ON);
        assertTrue(main.flash.isActivated());
        main.flash.performClick();
        TestApp.settle(() -> main.camera.getFlash() == Flash.OFF);
        assertFalse(main.flash.isActivated());
        main.switchCamera.performClick();
        // The camera starts facing the back, so one toggle turns it to the front.
        assertEquals(Facing.FRONT, main.camera.getFacing());
        main.nightVision.performClick();
        assertTrue(main.nightVision.isActivated());
        // The night-vision paint is applied to the preview through a hardware layer.
        assertEquals(View.LAYER_TYPE_HARDWARE, main.camera.getLayerType());
    }

    @Test
    public void photoIsStampedSavedAndListedFirst() throws Exception {
        open();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Stamp Camera");
        File older = new File(folder, "IMG_20200101_000000_000.jpg");
        // Created before FileManager rescans, so it is not yet listed.
        assertTrue(older.createNewFile());
        main.takenPhoto.performClick();
        // With nothing listed, the thumbnail tap starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        main.takePhoto.performClick();
        // Only the new photo is listed, since savePhoto adds just its own file.
        TestApp.settle(() -> FileManager.getInstance().getFilesCount() == 1);
        String path = FileManager.getInstance().getPath(0);
        assertEquals(path, ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        FileManager.getInstance().initPhotosPaths();
        assertEquals(path, FileManager.getInstance().getPath(0));
        // After the rescan the older name sorts behind the new photo.
        assertEquals(older.getPath(), FileManager.getInstance().getPath(1));
        Bitmap photo = BitmapFactory.decodeFile(path);
        // The top centre pixel keeps the frame colour, because night vision is off.
        assertColor(CameraStandIn.FRAME_COLOR, photo.getPixel(photo.getWidth() / 2, 2));
        int stamp = photo.getPixel(2, photo.getHeight() - 2);
        // The bottom-left corner lies under the stamped panels, which lower the blue by more than
        // 40.
        assertTrue(Color.blue(stamp) < Color.blue(CameraStandIn.FRAME_COLOR) - 40);
        main.takenPhoto.performClick();
        // Now a photo is listed, so the tap opens the gallery.
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void volumeKeyTakesPhoto() throws Exception {
        open();
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // Only the down event takes a picture, so the count stays at one.
        TestApp.settle(() -> FileManager.getInstance().getFilesCount() == 1);
        assertEquals(1, FileManager.getInstance().getFilesCount());
        // Called on the fragment itself, which leaves the camera key unhandled.
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
    }

    @Test
    public void mapAndSettingsSwitchScreensAndBackReturns() throws Exception {
        open();
        main.map.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isHidden());
        // Hiding the fragment closes the camera.
        assertFalse(main.camera.isOpened());
        simulateFix(activity, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        // A fix that arrives while the fragment is hidden leaves the latitude empty.
        assertEquals("", main.locationLatitudeText.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(BaseActivity.MAP).isVisible());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isVisible());
        // Coming back reopens the camera.
        assertTrue(main.camera.isOpened());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(BaseActivity.MAP).isHidden());
        main.settings.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(BaseActivity.SETTINGS).isVisible());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isVisible());
        activity.onBackPressed();
        // Back on the camera screen finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /**
     * A tap at the centre of the view as a finger gives it: through the window, past the word on it.
     */
    static void tap(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The centre of the view in window coordinates.
        float x = location[0] + view.getWidth() / 2f, y = location[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up are sent to the root view, so the touch is routed through the whole view
        // tree.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the click handlers run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Allows 6 per channel for JPEG compression; alpha is not compared.
     */
    static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 6);
        assertEquals(Color.green(expected), Color.green(actual), 6);
        assertEquals(Color.blue(expected), Color.blue(actual), 6);
    }
}
