/*
 * Shared helpers that turn raw sensor, location and camera values into the numbers and text the
 * app shows. Several formatters read the units or coordinates mode from the default shared
 * preferences on each call, so a settings change shows up the next time they run, with no cache to
 * reset. getFormattedCoordinates is built on the hemisphere, degrees-minutes-seconds and
 * decimal-minutes converters below it, and its output array has a fixed slot layout. The other
 * methods stand alone: sensor smoothing, dp to pixel conversion, compass text, map scale,
 * distance, time and date patterns, evenly spaced exposure steps and EXIF rotation.
 */
package com.belnevio.stampcamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Global utility methods.
 */
final class Utils {
    /**
     * Feet per meter, used as a multiplier to convert a meter value to feet.
     */
    private static final float FEET_IN_METERS = 3.2808F;

    /**
     * Smoothes incoming sensor values.
     */
    static float[] lowPassFilter(float[] inputValues, float[] outputValues) {
        // Each step keeps 97% of the old value and takes 3% of the new one. Old 10 and new 20 give
        // 0.97 * 10 + 0.03 * 20 = 10.3, so sudden jumps are damped strongly.
        float alpha = 0.97f;
        // With no earlier state, the input array itself is returned; the caller keeps it as the
        // state, and later calls update that same array in place.
        if (outputValues == null) return inputValues;
        for (int i = 0; i < inputValues.length; i++)
            outputValues[i] = alpha * outputValues[i] + (1 - alpha) * inputValues[i];
        return outputValues;
    }

    /**
     * Converts device density-independent pixels to raw pixels.
     */
    static float getDpInPixels(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int dpi = metrics.densityDpi;
        // The ratio to the default density gives the scale: 16 dp at 480 dpi is 16 * (480 / 160) =
        // 48 pixels.
        return dp * ((float) dpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Converts the decimal bearing to a compass direction (e.g. NE).
     * Will return "N/A" if the current bearing is invalid.
     */
    static String getCompassDirection(@NonNull Context context, float bearing) {
        // Values above 360 get the placeholder. Negative values are not caught here; they fall to
        // the default branch and read as north.
        if (bearing > 360) return context.getString(R.string.placeholder_na);
        String direction;
        // Dividing by 22.5 and truncating yields a sector index. 10 gives 0 and 350 gives 15, both
        // north by the default branch; 45 gives 2, northeast; 360 gives 16, north.
        switch ((int) (bearing / 22.5f)) {
            case 1:
            case 2:
                direction = context.getString(R.string.compass_direction_northeast);
                break;
            case 3:
            case 4:
                direction = context.getString(R.string.compass_direction_east);
                break;
            case 5:
            case 6:
                direction = context.getString(R.string.compass_direction_southeast);
                break;
            case 7:
            case 8:
                direction = context.getString(R.string.compass_direction_south);
                break;
            case 9:
            case 10:
                direction = context.getString(R.string.compass_direction_southwest);
                break;
            case 11:
            case 12:
                direction = context.getString(R.string.compass_direction_west);
                break;
            case 13:
            case 14:
                direction = context.getString(R.string.compass_direction_northwest);
                break;
            case 15:
            case 16:
            default:
                direction = context.getString(R.string.compass_direction_north);
                break;
        }
        // The placeholder receives the bearing truncated to whole degrees and the direction text.
        return String.format(context.getString(R.string.compass_heading_placeholder), (int) bearing, direction);
    }

    /**
     * Converts the decimal coordinate to degrees, minutes and seconds.
     */
    static Object[] getCoordinateDegreesMinutesSeconds(float decimalCoordinate) {
        // The sign is dropped; in degrees-minutes-seconds mode the hemisphere letter carries it.
        decimalCoordinate = Math.abs(decimalCoordinate);
        int degrees = (int) decimalCoordinate;
        int minutes = (int) ((decimalCoordinate - degrees) * 60);
        // Minutes and seconds are truncated, not rounded. 12.75 gives 12 degrees, 45 minutes, 0
        // seconds.
        int seconds = (int) (((decimalCoordinate - degrees) * 60 - minutes) * 60);
        // The values are boxed into an array so it can be passed to String.format as its varargs.
        return new Integer[]{degrees, minutes, seconds};
    }

    /**
     * Converts the decimal coordinate to minutes.
     */
    static Object[] getCoordinateMinutesDecimal(float decimalCoordinate) {
        // Fraction of a degree times 60. For -73.25 the result is "-73" and 15.0 minutes.
        float minutesDecimal = (Math.abs(decimalCoordinate) % 1) * 60;
        // The sign stays on the degrees, also below one degree.
        return new Object[]{(decimalCoordinate < 0 ? "-" : "") + (int) Math.abs(decimalCoordinate), minutesDecimal};
    }

    /**
     * Converts the decimal coordinates to positive or negative hemisphere strings (e.g. N, W).
     */
    static String[] getCoordinatesHemispheres(@NonNull Context context, float latitude, float longitude) {
        String northSouth;
        String eastWest;
        // Zero counts as north and as east.
        if (latitude >= 0d) northSouth = context.getString(R.string.compass_direction_north);
        else northSouth = context.getString(R.string.compass_direction_south);
        if (longitude >= 0d) eastWest = context.getString(R.string.compass_direction_east);
        else eastWest = context.getString(R.string.compass_direction_west);
        return new String[]{northSouth, eastWest};
    }

    /**
     * Returns the decimal coordinates formatted based on the current coordinates mode
     * (16 = degrees/minutes/seconds, 32 = degrees decimal, 64 = minutes decimal).
     */
    static String[] getFormattedCoordinates(@NonNull Context context, float latitude, float longitude) {
        // The result always has four slots: latitude text, latitude hemisphere, longitude text,
        // longitude hemisphere.
        String[] hemispheres;
        String latitudeString;
        String longitudeString;
        hemispheres = getCoordinatesHemispheres(context, latitude, longitude);
        // A missing or unknown mode falls to degrees-minutes-seconds through the default branch.
        switch (PreferenceManager.getDefaultSharedPreferences(context).getInt(SettingsFragment.COORDINATES_MODE, SettingsFragment.COORDINATES_MODE_DEGREES_MINUTES_SECONDS)) {
            case SettingsFragment.COORDINATES_MODE_DEGREES_DECIMAL:
                // Decimal modes keep the sign in the number, so the hemisphere slots are set to
                // null for callers to skip.
                hemispheres[0] = null;
                hemispheres[1] = null;
                latitudeString = String.format(context.getString(R.string.degrees_decimal_placeholder), latitude);
                longitudeString = String.format(context.getString(R.string.degrees_decimal_placeholder), longitude);
                break;
            case SettingsFragment.COORDINATES_MODE_MINUTES_DECIMAL:
                hemispheres[0] = null;
                hemispheres[1] = null;
                latitudeString = String.format(context.getString(R.string.minutes_decimal_placeholder), getCoordinateMinutesDecimal(latitude));
                longitudeString = String.format(context.getString(R.string.minutes_decimal_placeholder), getCoordinateMinutesDecimal(longitude));
                break;
            case SettingsFragment.COORDINATES_MODE_DEGREES_MINUTES_SECONDS:
            default:
                latitudeString = String.format(context.getString(R.string.degrees_minutes_seconds_placeholder), getCoordinateDegreesMinutesSeconds(latitude));
                longitudeString = String.format(context.getString(R.string.degrees_minutes_seconds_placeholder), getCoordinateDegreesMinutesSeconds(longitude));
                break;
        }
        return new String[]{latitudeString, hemispheres[0], longitudeString, hemispheres[1]};
    }

    /**
     * Returns the map scale at the current latitude and zoom level, formatted based on the current units mode
     * (4 = metric).
     */
    static String getFormattedMapScale(@NonNull Context context, float latitude, float zoom) {
        // The base value is multiplied by the cosine of the latitude, halved for each zoom level,
        // then scaled by the pixel count of 10 mm on this screen. Latitude 60 halves it compared
        // with the equator, as does each extra zoom step. The result is truncated to whole meters.
        int radiusInMeters = (int) ((Math.cos(Math.toRadians(latitude)) * (156543.03392) / Math.pow(2, zoom)) *
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10, context.getResources().getDisplayMetrics()));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Any units mode other than metric is shown in feet.
        if (preferences.getInt(SettingsFragment.UNITS_MODE, SettingsFragment.UNITS_MODE_METRIC) == SettingsFragment.UNITS_MODE_METRIC) {
            return String.format(context.getString(R.string.value_unit_placeholder), radiusInMeters, context.getString(R.string.unit_meters));
        } else {
            return String.format(context.getString(R.string.value_unit_placeholder), (int) (radiusInMeters * FEET_IN_METERS), context.getString(R.string.unit_feet));
        }
    }

    /**
     * Returns the distance value formatted based on the current units mode.
     */
    static String getFormattedDistance(@NonNull Context context, float meters) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.getInt(SettingsFragment.UNITS_MODE, SettingsFragment.UNITS_MODE_METRIC) == SettingsFragment.UNITS_MODE_METRIC) {
            // Meters are truncated to a whole number before formatting; 12.9 m shows as 12.
            return String.format(context.getString(R.string.value_unit_placeholder), (int) meters, context.getString(R.string.unit_meters));
        } else {
            return String.format(context.getString(R.string.value_unit_placeholder), (int) (meters * FEET_IN_METERS), context.getString(R.string.unit_feet));
        }
    }

    /**
     * Returns the current default time and date formats based on the current units mode.
     */
    static String[] getTimeDateFormats(@NonNull Context context) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getInt(SettingsFragment.UNITS_MODE, SettingsFragment.UNITS_MODE_METRIC) == SettingsFragment.UNITS_MODE_METRIC) {
            // Slot order is 12-hour time, 24-hour time, 12-hour date, 24-hour date; only the pair
            // that matches the units mode is filled and the rest are null.
            return new String[]{
                    null,
                    context.getString(R.string.time_24_hour_format),
                    null,
                    context.getString(R.string.date_24_hour_format)};
        } else {
            return new String[]{
                    context.getString(R.string.time_12_hour_format),
                    null,
                    context.getString(R.string.date_12_hour_format),
                    null};
        }
    }

    /**
     * Calculates and returns the camera exposure values based off the specified range.
     */
    static float[] getExposureValues(float exposureRangeMin, float exposureRangeMax) {
        // 101 steps, so both range ends are included and there are 100 equal gaps. From -2 to 2
        // each gap is 0.04, and index 50 is 0.
        float[] exposureValues = new float[101];
        for (int i = 0; i < exposureValues.length; i++)
            exposureValues[i] = exposureRangeMin +
                    ((i * (exposureRangeMax - exposureRangeMin)) / (exposureValues.length - 1));
        return exposureValues;
    }

    /**
     * Checks the EXIF tag and returns the rotation degrees of the image.
     */
    static int getRotationDegrees(@NonNull byte[] image) throws IOException {
        // Reads the EXIF data from the JPEG bytes in memory; a read failure is passed up as
        // IOException.
        ExifInterface exif = new ExifInterface(new ByteArrayInputStream(image));
        int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int rotationDegrees;
        switch (rotation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationDegrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationDegrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotationDegrees = 270;
                break;
            // Normal, undefined and the mirrored or transposed orientations all map to 0, so no
            // rotation is applied for them.
            default:
                rotationDegrees = 0;
        }
        return rotationDegrees;
    }
}
