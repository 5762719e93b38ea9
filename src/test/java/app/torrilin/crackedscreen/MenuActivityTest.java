/*
 * Robolectric tests for the launcher screen. A fresh menu activity is built in each test
 * instance's field initialiser, and clicks are made on its three buttons. The shadow AlarmManager
 * records the scheduled alarm and can fire it, which covers the path from the start button through
 * the alarm receiver to the crack screen and its wake lock.
 */
package app.torrilin.crackedscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystem;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

    @Test
    public void settingsOpensTheSettingsScreen() {
        menu.findViewById(R.id.settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startSetsTheAlarmAfterTheChosenDelayAndCloses() {
        // The index is written after the menu is built; the test relies on it being read only when
        // start is clicked.
        app.getSharedPreferences("crackData", Context.MODE_PRIVATE).edit().putInt("timeSelectorIndex", 2).commit();
        menu.findViewById(R.id.start).performClick();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());
        // Under Robolectric's paused clock ShadowSystem.currentTimeMillis gives the same time the
        // click used, so 30000 is the delay at index 2.
        assertEquals(ShadowSystem.currentTimeMillis() + 30000, scheduled.get(0).getTriggerAtMs());
        // getSavedIntent returns the intent inside the PendingIntent, which shows which receiver
        // the alarm targets.
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(AlarmReciever.class.getName(), fired.getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void theAlarmWakesTheScreenAndOpensTheCrackScreen() throws Exception {
        menu.findViewById(R.id.start).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Firing the alarm only sends the broadcast; idle() lets the receiver run on the main
        // looper.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        assertTrue(first.isHeld());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CrackedScreenActivity.class.getName(), opened.getComponent().getClassName());
        // Only the FLAG_ACTIVITY_NEW_TASK bit is compared, so other flags on the intent do not
        // matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // A second alarm swaps the lock rather than adding one.
        alarm.operation.send();
        // Sending the same PendingIntent again runs the receiver a second time; WakeLocker
        // releases the old lock before taking a new one, so exactly one is held.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!first.isHeld() && ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void stopStopsTheOverlayService() {
        menu.findViewById(R.id.stop).performClick();
        // The shadow records stopService calls even when the service is not running.
        assertEquals(CrackedScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
