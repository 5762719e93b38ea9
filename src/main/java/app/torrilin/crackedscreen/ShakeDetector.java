package app.torrilin.crackedscreen;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and counts shakes.
 */
public class ShakeDetector implements SensorEventListener {

    // Acceleration, in g, above which a reading is a shake.
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
    // Readings closer together than this are one shake.
    private static final long SHAKE_SLOP_TIME_MS = 500;
    // After this long without a shake the count starts again at 1.
    private static final long SHAKE_COUNT_RESET_TIME_MS = 3000;

    private OnShakeListener mListener;
    private long mShakeTimestamp;
    private int mShakeCount;

    public interface OnShakeListener {
        void onShake(int count);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;

        // About 1 when the device lies still.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce <= SHAKE_THRESHOLD_GRAVITY) return;

        // The event's timestamp is in nanoseconds.
        long now = event.timestamp / 1000000;
        if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now) return;
        if (mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now) mShakeCount = 0;

        mShakeTimestamp = now;
        mShakeCount++;
        if (mListener != null) mListener.onShake(mShakeCount);
    }
}
