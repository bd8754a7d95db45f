package com.belnevio.stampcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.belnevio.stampcamera.stubs.AddressServer;
import com.otaliastudios.cameraview.internal.WorkerHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Starts the app for a test as the launcher does, and lets it work until a condition holds.
 */
final class TestApp {
    /**
     * One address server per test JVM, started on first use and shared by all tests.
     */
    private static String addressUrl;

    static BaseActivity start() throws Exception {
        // A test may end while CameraView's engine thread waits on that test's main looper; each
        // test gets engine threads of its own.
        WorkerHandler.destroyAll();
        Application application = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so no prompt stops the start.
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        if (addressUrl == null) addressUrl = AddressServer.start();
        // Written on every start, since preferences do not carry over from one test to the next.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString(AddressRequest.ADDRESS_URL, addressUrl).commit();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(BaseActivity.MAIN);
        // Tests begin only once the camera is open.
        settle(() -> main.camera.isOpened());
        return activity;
    }

    /**
     * Runs the main looper and lets real time pass for the app's own threads, until the condition
     * holds or ten seconds are up.
     */
    static void settle(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the app's other threads real time to run.
            Thread.sleep(20);
        }
        // Also runs what was posted at the very end. If time ran out, the condition may still be
        // false, and the caller's assertion then fails.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
