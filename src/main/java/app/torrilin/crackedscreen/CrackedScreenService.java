/*
 * A sticky service that lays a CrackedScreenView over other apps and opens the menu when the
 * device is shaken. onCreate builds the accelerometer shake detector. Each start command registers
 * the detector, reads the crack position and image index from the extras, and calls initialize.
 * initialize adds the overlay window only if none is attached yet. onDestroy removes that window
 * and unregisters the detector.
 */
package app.torrilin.crackedscreen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

public class CrackedScreenService extends Service {


    /**
     * Null means no overlay is attached. initialize tests it so that repeated start commands never
     * add a second window.
     */
    public static CrackedScreenView crackView;
     int x;
     int y;
     WindowManager wm;
    public Bundle extras;
    int selectedImage;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;

    private ShakeDetector mSensorListener;


    @Override
    public IBinder onBind(Intent arg0) {

        return null;
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        mSensorManager.registerListener(mShakeDetector, mAccelerometer,	SensorManager.SENSOR_DELAY_UI);

        // A sticky service that the system restarts can receive a null intent, and in that case no
        // overlay is built.
        if(intent != null){
           extras = intent.getExtras();

// Without extras, x, y and selectedImage keep their earlier values, which are 0 on a first start.
if(extras != null){
        x = extras.getInt("x");
        y = extras.getInt("y");
        selectedImage = extras.getInt("selectedImage");
    Log.i("CrackedScreen","selectedImage "+selectedImage);

}
            initialize();

        }

        // Let it continue running until it is stopped.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // ShakeDetector initialization
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        // A service has no task of its own, so the menu is started with FLAG_ACTIVITY_NEW_TASK.
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

            @Override
            public void onShake(int count) {

                Intent myIntent = new Intent(CrackedScreenService.this, MenuActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            }
        });


    }

    @Override
    public void onDestroy() {
        Log.i("CrackedScreen","Destroy!!!");
       if(crackView != null) wm.removeView(crackView);
        crackView = null;
        mSensorManager.unregisterListener(mShakeDetector);
        super.onDestroy();
    }

public void  initialize (){
    if(crackView == null) {

        crackView = new CrackedScreenView(this,selectedImage,x,y);

        // TYPE_SYSTEM_OVERLAY places the window above other applications' windows. TRANSLUCENT
        // lets the transparent parts of the crack image show what lies beneath.
        WindowManager.LayoutParams params =	new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);


      params.gravity = Gravity.RIGHT|Gravity.TOP;





        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            wm.addView(crackView, params);

        }
}
}
