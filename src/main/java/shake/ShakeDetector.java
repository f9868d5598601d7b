package shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Hears the accelerometer and calls onShake when the phone is shaken: the acceleration beyond
 * gravity goes over threshold (m/s²) twice within SHAKE_WINDOW_MS. After a shake the next one
 * counts only SHAKE_PAUSE_MS later, so one long shake gives one call.
 */
public abstract class ShakeDetector implements SensorEventListener {

    public static final long SHAKE_WINDOW_MS = 500;
    public static final long SHAKE_PAUSE_MS = 1000;

    private final float threshold;
    private long firstPeakTime;
    private long lastShakeTime;

    public ShakeDetector(float threshold) {
        this.threshold = threshold;
    }

    public abstract void onShake();

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (force < threshold) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (lastShakeTime > 0 && now - lastShakeTime < SHAKE_PAUSE_MS) {
            return;
        }
        if (firstPeakTime > 0 && now - firstPeakTime <= SHAKE_WINDOW_MS) {
            firstPeakTime = 0;
            lastShakeTime = now;
            onShake();
        } else {
            firstPeakTime = now;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
