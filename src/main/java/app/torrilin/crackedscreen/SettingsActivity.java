/*
 * Lets the user pick a crack image, a time option, long-press and sound, and writes each to the
 * private "crackData" preferences read by CrackedScreenView. Every listener commits through one
 * shared editor, so each choice is saved as soon as it is made. Picking a full-screen image, as
 * judged by the static isFullScreen, clears and disables long-press on screen and in storage. The
 * screen also shows a help dialog, loads a banner ad, and opens and closes an analytics session in
 * onStart and onStop.
 */
package app.torrilin.crackedscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends ActionBarActivity {

    private CheckBox chkLongPress;
    private CheckBox chkSound;
    private Spinner imageSelector;
    private Spinner timeSelector;
    private Spinner crackSelector;
    private TextView chkLongPressText;
    private TextView chkSoundText;
    private SharedPreferences appPrefs;
    private ImageView help;
    private int imageSelectorIndex;
    private int timeSelectorIndex;
    private int crackSelectorIndex;
    /**
     * Image names from R.array.imgNames. The adapter pairs position n with drawable crackn_p, so
     * the array order must follow that numbering.
     */
    String[] images;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;

    /**
     * One editor shared by every listener, each of which commits after its puts.
     */
    SharedPreferences.Editor editData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Get the shared preferences
        appPrefs = getSharedPreferences("crackData", MODE_PRIVATE);
        editData = appPrefs.edit();

       FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "FLURRY_API_KEY");

        images = getResources().getStringArray(R.array.imgNames);

        crackSelector = (Spinner) findViewById(R.id.crackSelector);
        crackSelector.setAdapter(new MyAdapter(SettingsActivity.this, R.layout.row, images));

        // Defaults to index 0 when nothing is stored.
        crackSelectorIndex = appPrefs.getInt("crackSelectorIndex", 0);

        crackSelector.setSelection(crackSelectorIndex);
        crackSelector.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener(){

                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                        editData.putInt("crackSelectorIndex", position);
                        crackSelectorIndex = position;

                        // chkLongPress is assigned further down in onCreate and must be set before
                        // this runs. Clearing long-press for full-screen images makes the view use
                        // tap mode for them.
                        if(isFullScreen(crackSelectorIndex))
                        {
                            chkLongPress.setChecked(false);
                            chkLongPress.setEnabled(false);
                            // Stored directly as well, because setChecked(false) on an already
                            // unchecked box does not reach the checked-change listener.
                            editData.putBoolean("chkLongPress", false);

                        }
                        else
                            chkLongPress.setEnabled(true);

                        // Writes the image index together with any long-press change in one
                        // commit.
                        editData.commit();
                    }

                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                }
        );

        timeSelector = (Spinner) findViewById(R.id.timeSelector);

        // Also defaults to 0 when nothing is stored.
        timeSelectorIndex = appPrefs.getInt("timeSelectorIndex", 0);

        timeSelector.setSelection(timeSelectorIndex);
        timeSelector.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener(){

                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                        // Saves only when the choice differs from the last one saved.
                        if (timeSelectorIndex != position) {

                            editData.putInt("timeSelectorIndex", position);
                            timeSelectorIndex = position;
                            editData.commit();
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                }
        );

  // chkLongPress
        chkLongPress = (CheckBox) findViewById(R.id.chkLongPress);

         // The box is restored before its listener is attached, so restoring it writes nothing
         // back.
         if(appPrefs.getBoolean("chkLongPress",false))
        chkLongPress.setChecked(true);


        // Applies the same lock at start-up when the stored image is full-screen.
        if(isFullScreen(crackSelectorIndex))
        {

            chkLongPress.setChecked(false);
            chkLongPress.setEnabled(false);
        }

        chkLongPress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                editData.putBoolean("chkLongPress", isChecked);
                editData.commit();
            }
        });
        chkLongPressText = (TextView) findViewById(R.id.chkLongPressText);
        chkLongPressText.setOnClickListener(new View.OnClickListener()

                                                {
                                                    public void onClick(View v) {

                                                        // setChecked also works on a disabled CheckBox, so
                                                        // the label checks isFullScreen itself to keep
                                                        // long-press locked.
                                                        if(!isFullScreen(crackSelectorIndex))
                                                            if (chkLongPress.isChecked())
                                                                chkLongPress.setChecked(false);
                                                            else
                                                                chkLongPress.setChecked(true);

                                                    }
                                                }
        );


//chkSound
        chkSound = (CheckBox) findViewById(R.id.chkSound);

        // Sound defaults to on, the same default CrackedScreenView reads.
        if (appPrefs.getBoolean("chkSound", true))
            chkSound.setChecked(true);

        chkSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                    Log.i("CrackedScreen", "chkSound: " + (isChecked ? "TRUE" : "FALSE"));
                editData.putBoolean("chkSound", isChecked);
                editData.commit();
            }
        });
        chkSoundText = (TextView) findViewById(R.id.chkSoundText);
        chkSoundText.setOnClickListener(new View.OnClickListener()

                                                {
                                                    public void onClick(View v) {

                                                        // Toggling here triggers the checked-change
                                                        // listener, which saves the new value.
                                                        if(chkSound.isChecked())
                                                            chkSound.setChecked(false);
                                                        else
                                                            chkSound.setChecked(true);

                                                    }
                                                }
        );


        help = (ImageView) findViewById(R.id.help);
        help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showHelpDialog();
            }
        });

        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device.
        AdView adMobView = (AdView) findViewById(R.id.adMobView);

        // The emulator and the two listed hashed device IDs get test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("43CE56B8B01C7F6BEB5012F04C03A55A")
                .addTestDevice("314B98F0F6E0E4A3F817BC0BE28DF379")
                .build();

        // Start loading the ad in the background.
        adMobView.loadAd(adRequest);
    }


    @Override
    public void onBackPressed() {

        // Commits anything still pending in the shared editor before leaving.
        editData.commit();

        super.onBackPressed();

    }

    /**
     * Builds every row, both in the closed spinner and in its drop-down, from R.layout.row with a
     * name and a preview icon.
     */
    public class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }



        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call; convertView is not reused.
            View row = getLayoutInflater().inflate(R.layout.row, parent, false);

            TextView label=(TextView)row.findViewById(R.id.imageName);

            // Reads the activity's images array, which is the same array given to this adapter.
            label.setText(images[position]);

            ImageView icon=(ImageView)row.findViewById(R.id.image);

            // Position 2, for example, shows drawable crack2_p.
            icon.setImageResource(getResources().getIdentifier("crack" + position+"_p", "drawable", "app.torrilin.crackedscreen"));

            return row;
        }
    }
    public void showHelpDialog(){
        // Built in code: a vertical layout holding the help text and an OK button that dismisses
        // the dialog.
        final Dialog dialog = new Dialog(this);
            dialog.setTitle(R.string.ontopTextTitle);

        LinearLayout ll=new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(this);
            tv.setText(R.string.ontopText);
            tv.setTextColor(Color.BLACK);
            tv.setPadding(20, 20, 20, 20);
            tv.setTextSize(20);

        ll.addView(tv);

        Button okButton = new Button(this);
        okButton.setText("OK");
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ll.addView(okButton);
            dialog.setContentView(ll);
            dialog.show();


    }

    public static boolean isFullScreen(int index) {

        Log.i("CrackedScreen","index"+index);
        // Indexes 0 to 3 and 7 count as full-screen, so 5 gives false and 7 gives true. Every call
        // is also logged.
        return index < 4 || index == 7 ;
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // The analytics session is opened here and closed in onStop, after FlurryAgent.init has
        // run in onCreate.
        FlurryAgent.onStartSession(this);
    }

    @Override
    public void onStop()
    {

        FlurryAgent.onEndSession(this);
        super.onStop();

    }





}
