package com.belnevio.stampcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import com.belnevio.stampcamera.stubs.AddressServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a device would, under Robolectric: the real NVApplication, then the manifest's
 * launcher activity, with the manifest's permissions granted, the address service's stand-in running
 * and the host's clock set to this machine's time. Saves a PNG of the screen under target/ and prints
 * its path. Run: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        // Robolectric's clock starts at a fixed time; setting it from the host makes the clocks on
        // screen show real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application application = RuntimeEnvironment.getApplication();
        PackageManager packageManager = application.getPackageManager();
        // Granting every requested permission keeps the launch from stopping at permission
        // prompts.
        shadowOf(application).grantPermissions(packageManager.getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Address lookups go to the local server that AddressServer.start() returns.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString(AddressRequest.ADDRESS_URL, AddressServer.start()).commit();
        Intent launch = packageManager.getLaunchIntentForPackage(application.getPackageName());
        // The activity class is taken from the manifest's launch intent rather than named here.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // About 3 s of idling and sleeping lets background work, such as the address lookup, post
        // its results to the main looper.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View screen = activity.getWindow().getDecorView();
        // Real pixels need the NATIVE graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }
}
