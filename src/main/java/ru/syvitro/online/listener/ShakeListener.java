/*
 * Watches the accelerometer through a ShakeDetector. On each shake it optionally vibrates for 100
 * ms and then calls resterSleepMode on the owning activity. The constructor builds the detector
 * with the given level and registers it at once. pause unregisters it and drops the SensorManager,
 * and calling registerSensor again resumes. Failures in vibration, sensor lookup and registration
 * are recorded to Crashlytics rather than thrown.
 */
package ru.syvitro.online.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import shake.ShakeDetector;

import ru.syvitro.online.YPYFragmentActivity;

public class ShakeListener {
    public final YPYFragmentActivity activity;
    public SensorManager sensorManager = null;
    public Sensor sensor = null;

    public final ShakeDetector detector;

    public ShakeListener(final Context context, final boolean vibrate, float level) {
        // The context must be a YPYFragmentActivity; any other type makes this cast throw
        // ClassCastException.
        activity = (YPYFragmentActivity) context;
        this.detector = new ShakeDetector(level) {
            @Override
            public void onShake() {
                try {
                    if (vibrate) {
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        // VibrationEffect exists only from API 26. Older devices use the
                        // millisecond overload, and both give 100 ms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (vibrator != null) {
                                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                            }
                        } else {
                            if (vibrator != null) {
                                vibrator.vibrate(100);
                            }
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                if (ShakeListener.this.activity != null) {
                    try {
                        // Exceptions from this call are dropped without being recorded.
                        ShakeListener.this.activity.resterSleepMode();
                    } catch (Exception ignored) {
                    }
                }
            }
        };
        registerSensor();
    }

    public final void registerSensor() {
        try {
            // The manager is looked up again on each call, which lets registerSensor work after
            // pause has cleared it.
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (sensorManager != null)
            try {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        // A device without an accelerometer leaves sensor null, so nothing is registered and
        // shakes are never reported.
        if (sensor != null && detector != null) {
            try {
                if (sensorManager != null)
                    if (!sensorManager.registerListener(detector, sensor, SensorManager.SENSOR_DELAY_NORMAL)) {
                        sensorManager.unregisterListener(detector);
                    }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }


    public void pause() {
        if (sensorManager != null && detector != null) {
            try {
                sensorManager.unregisterListener(detector);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // Clearing the manager makes a repeated pause do nothing. The sensor field is kept.
            sensorManager = null;
        }
    }


}
