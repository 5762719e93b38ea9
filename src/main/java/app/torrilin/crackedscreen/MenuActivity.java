/*
 * Each of the launcher's buttons hands off to another component: settings opens SettingsActivity,
 * start schedules a one-shot wake-up alarm for AlarmReciever and closes the menu, and stop stops
 * CrackedScreenService. The only state read here is timeSelectorIndex in the private crackData
 * preferences, which picks an entry of the timeDelays array.
 */
package app.torrilin.crackedscreen;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: opens the settings, sets the alarm that opens the crack screen, or removes the
 * overlay.
 */
public class MenuActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, SettingsActivity.class));
            }
        });

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The delays follow the labels of SettingsActivity's time spinner.
                int[] delays = getResources().getIntArray(R.array.timeDelays);
                // With nothing saved the index is 0, the first delay; a saved index past the end
                // of timeDelays makes the lookup below throw.
                int timeSelectorIndex = getSharedPreferences("crackData", MODE_PRIVATE).getInt("timeSelectorIndex", 0);

                Intent alarm = new Intent(MenuActivity.this, AlarmReciever.class);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // The alarm fires at wall-clock now plus the delay in ms, so index 2 gives now +
                // 30000 in the tests; an equal PendingIntent (same intent, request code 0)
                // replaces an earlier alarm, so pressing start twice reschedules instead of adding
                // a second alarm.
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delays[timeSelectorIndex],
                        PendingIntent.getBroadcast(MenuActivity.this, 0, alarm, 0));
                finish();
            }
        });

        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The service's onDestroy removes the overlay.
                stopService(new Intent(MenuActivity.this, CrackedScreenService.class));
            }
        });
    }
}
