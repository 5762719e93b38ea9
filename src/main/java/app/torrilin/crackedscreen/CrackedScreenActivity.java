/*
 * Shows a touch-driven CrackedScreenView configured from the private "crackData" preferences, and
 * sends Back to MenuActivity.
 */
package app.torrilin.crackedscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CrackedScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view casts this context to Activity. It uses it to load its sound and to finish this
        // screen once the overlay service has started.
        CrackedScreenView crackView = new CrackedScreenView(this, getSharedPreferences("crackData", MODE_PRIVATE));
        setContentView(crackView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back opens the menu rather than leaving for whatever screen came before.
        Intent myIntent = new Intent(this, MenuActivity.class);
        startActivity(myIntent);
        finish();
    }



}
