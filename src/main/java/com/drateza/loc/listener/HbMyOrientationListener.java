/*
 * Turns accelerometer and magnetometer readings into a compass heading. Each event stores a copy
 * of its sensor's values, and once both kinds exist a rotation matrix and its azimuth give the
 * heading. The heading is passed to the listener when it moves more than a degree. start must come
 * before any report, and stop ends the registration that start made.
 */
package com.drateza.loc.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the device heading (degrees from north, 0-360) while started. Uses the accelerometer
 * and the magnetic field sensor; nothing is reported on a device without them.
 */
public class HbMyOrientationListener implements SensorEventListener {

    private final Context context;
    private SensorManager sensorManager;
    private OnOrientationListener onOrientationListener;

    private float[] gravity;
    private float[] geomagnetic;
    /**
     * Starts at 0, so a first heading within one degree of north is not reported until it moves. A
     * move from 359.5 to 0.3 counts as a change of 359.2 and is reported.
     */
    private float lastX;

    public HbMyOrientationListener(Context context) {
        // Keeps only the application context, so an instance that outlives its screen does not
        // hold an activity.
        this.context = context.getApplicationContext();
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.onOrientationListener = onOrientationListener;
    }

    /**
     * Registers for the sensors.
     */
    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        if (magnetic != null) {
            sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Unregisters from the sensors.
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are cloned because the framework may reuse the event's values array for
            // later events.
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        if (gravity == null || geomagnetic == null) {
            return;
        }
        float[] rotation = new float[9];
        // getRotationMatrix fails when the two vectors give no usable orientation, as in free
        // fall, and that reading is skipped.
        if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // Azimuth comes in radians from -π to π. Adding 360 degrees and taking the remainder maps
        // it to 0-360, so -90 becomes 270.
        float x = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
        // Only a change of more than one degree is reported.
        if (Math.abs(x - lastX) > 1.0) {
            lastX = x;
            if (onOrientationListener != null) {
                onOrientationListener.onOrientationChanged(x);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
