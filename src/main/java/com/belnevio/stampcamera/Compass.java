/*
 * Turns accelerometer and magnetometer readings into a compass heading. start registers this
 * listener for both sensors at game rate, and stop unregisters them. Between those calls, each
 * event passes its vector through the low-pass filter into gravity or geomagnetic. The rotation
 * matrix and orientation are then recomputed, and the azimuth is stored in heading, which callers
 * read directly.
 */
package com.belnevio.stampcamera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.Toast;

class Compass implements SensorEventListener {
    private final SensorManager sensorManager;

    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private final float[] orientation = new float[3];
    private final float[] rotation = new float[9];
    /**
     * The inclination matrix that getRotationMatrix fills; nothing here reads it afterwards.
     */
    private final float[] I = new float[9];
    /**
     * Azimuth in degrees, from a radian value between -π and π, so it runs from -180 to 180; it
     * stays 0 until events arrive.
     */
    float heading;
    private Sensor sensorGravity;
    private Sensor sensorMagnetic;

    Compass(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        try {
            sensorGravity = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorMagnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        } catch (Exception e) {
            Toast.makeText(context, R.string.compass_error_text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The filtered values are copied into the field array, which holds state for the next
            // event and is what getRotationMatrix reads.
            final float[] filtered = Utils.lowPassFilter(event.values, gravity);
            gravity[0] = filtered[0];
            gravity[1] = filtered[1];
            gravity[2] = filtered[2];
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            final float[] filtered = Utils.lowPassFilter(event.values, geomagnetic);
            geomagnetic[0] = filtered[0];
            geomagnetic[1] = filtered[1];
            geomagnetic[2] = filtered[2];
        }
        // Runs on every event of either type; its boolean result is ignored, so orientation is
        // computed from whatever rotation holds.
        SensorManager.getRotationMatrix(rotation, I, gravity, geomagnetic);
        SensorManager.getOrientation(rotation, orientation);
        heading = (float) Math.toDegrees(orientation[0]);
    }

    void start() {
        if (sensorManager != null) {
            sensorManager.registerListener(this, sensorGravity, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, sensorMagnetic, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, sensorGravity);
            sensorManager.unregisterListener(this, sensorMagnetic);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
