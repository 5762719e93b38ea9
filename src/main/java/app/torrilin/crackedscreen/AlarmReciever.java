/*
 * On any broadcast it receives, it calls WakeLocker.acquire and then opens CrackedScreenActivity.
 */
package app.torrilin.crackedscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLocker.acquire(context);

        Intent crackScreenIntent = new Intent(context, CrackedScreenActivity.class);
        // A receiver's Context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        crackScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(crackScreenIntent);
    }
}
