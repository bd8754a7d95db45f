/*
 * Calls static helpers in Utils and UnitConverter directly with fixed inputs: coordinate splitting
 * and formatting, compass labels, exposure steps and rotation read from EXIF. Formatting reads the
 * coordinates mode from the default shared preferences, so setCoordinatesMode changes every later
 * call in the same test. The EXIF test needs native graphics to write a real JPEG and rewrite its
 * orientation tag.
 */
package com.belnevio.stampcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import androidx.exifinterface.media.ExifInterface;

import com.belnevio.stampcamera.utils.UnitConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void degreesMinutesSecondsAndMinutesDecimal() {
        // 0.8566 × 60 = 51.396 minutes and 0.396 × 60 = 23.76 seconds, truncated to 51 and 23.
        assertArrayEquals(new Object[]{48, 51, 23}, Utils.getCoordinateDegreesMinutesSeconds(48.8566f));
        // The sign is dropped here; in formatted output the hemisphere letter carries it.
        assertArrayEquals(new Object[]{48, 51, 23}, Utils.getCoordinateDegreesMinutesSeconds(-48.8566f));
        Object[] minutesDecimal = Utils.getCoordinateMinutesDecimal(-48.8566f);
        // Degrees come back as a signed string and minutes as an unsigned float.
        assertEquals("-48", minutesDecimal[0]);
        assertEquals(51.396f, (float) minutesDecimal[1], 0.001f);
        // Below one degree the sign stays with the degrees.
        assertEquals("-0°30'", UnitConverter.convertCoordinateToDMM(-0.5));
    }

    @Test
    public void formattedCoordinatesFollowTheCoordinatesMode() {
        // With no mode stored, the output is degrees, minutes and seconds with hemisphere letters;
        // negative longitude gives W.
        assertArrayEquals(new String[]{"48° 51' 23\"", "N", "2° 21' 7\"", "W"}, Utils.getFormattedCoordinates(context, 48.8566f, -2.3522f));
        setCoordinatesMode(32);
        // In mode 32 the values are signed five-place decimals, and the hemisphere slots are null.
        assertArrayEquals(new String[]{"48.85660°", null, "-2.35220°", null}, Utils.getFormattedCoordinates(context, 48.8566f, -2.3522f));
        setCoordinatesMode(64);
        // Mode 64 gives signed degrees with three-place minutes: 0.3522 × 60 = 21.132.
        assertArrayEquals(new String[]{"48° 51.396'", null, "-2° 21.132'", null}, Utils.getFormattedCoordinates(context, 48.8566f, -2.3522f));
        // 0.1246 × 60 = 7.476, and the minus stays even with zero degrees.
        assertArrayEquals(new String[]{"0° 30.000'", null, "-0° 7.476'", null}, Utils.getFormattedCoordinates(context, 0.5f, -0.1246f));
        setCoordinatesMode(99);
        // An unknown mode falls back to degrees, minutes and seconds; zero counts as north and
        // east.
        assertArrayEquals(new String[]{"0° 0' 0\"", "N", "0° 0' 0\"", "E"}, Utils.getFormattedCoordinates(context, 0, 0));
    }

    private void setCoordinatesMode(int mode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SettingsFragment.COORDINATES_MODE, mode).commit();
    }

    @Test
    public void compassDirectionSlots() {
        // Sectors change at 22.5, 337.5 and the boundaries between. The number is truncated: 22.4
        // and 22.5 both show 22.
        assertEquals("22° N", Utils.getCompassDirection(context, 22.4f));
        assertEquals("22° NE", Utils.getCompassDirection(context, 22.5f));
        assertEquals("90° E", Utils.getCompassDirection(context, 90f));
        assertEquals("337° NW", Utils.getCompassDirection(context, 337.4f));
        assertEquals("337° N", Utils.getCompassDirection(context, 337.5f));
        assertEquals("360° N", Utils.getCompassDirection(context, 360f));
        // Above 360 there is no direction, only N/A.
        assertEquals("N/A", Utils.getCompassDirection(context, 360.5f));
    }

    @Test
    public void exposureValuesSpanTheRange() {
        // Steps of 0.06 from -3 to 3 give 101 values: 6 / 0.06 = 100 steps plus the start.
        float[] values = Utils.getExposureValues(-3, 3);
        assertEquals(101, values.length);
        assertEquals(-3f, values[0], 0f);
        // The middle value is zero only to within float error.
        assertEquals(0f, values[50], 1e-6f);
        assertEquals(3f, values[100], 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rotationDegreesFromExifOrientation() throws Exception {
        File jpeg = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A fresh JPEG without an orientation tag reads as 0°.
        assertEquals(0, Utils.getRotationDegrees(Files.readAllBytes(jpeg.toPath())));
        int[][] orientations = {{ExifInterface.ORIENTATION_ROTATE_90, 90}, {ExifInterface.ORIENTATION_ROTATE_180, 180},
                {ExifInterface.ORIENTATION_ROTATE_270, 270}, {ExifInterface.ORIENTATION_FLIP_HORIZONTAL, 0}};
        for (int[] orientation : orientations) {
            // The tag is rewritten in the same file for each case, and the bytes are read again.
            ExifInterface exif = new ExifInterface(jpeg.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation[0]));
            exif.saveAttributes();
            assertEquals(orientation[1], Utils.getRotationDegrees(Files.readAllBytes(jpeg.toPath())));
        }
    }
}
