package app.torrilin.crackedscreen;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the device and turns the screen on when the alarm fires.
 */
public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        // Only one lock is held, so repeated alarms don't pile them up.
        if (wakeLock != null) wakeLock.release();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "CrackedScreen");
        wakeLock.acquire();
    }
}
