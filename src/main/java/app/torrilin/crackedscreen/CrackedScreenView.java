/*
 * Draws a crack image, either stretched over the whole view or centred on a point. The mode is
 * chosen by the constructor. The preference constructor, used by CrackedScreenActivity, waits for
 * touches, plays a glass sound and moves the crack with the finger. After a tap, or a three-second
 * hold in long-press mode, startService passes the point and image index to CrackedScreenService
 * and closes the activity. The other constructor draws at once at the given point. Image 0 plays a
 * four-frame animation instead.
 */
package app.torrilin.crackedscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

public class CrackedScreenView extends View{

    private Bitmap mBitmap;
    private int mX;
    private int mY;
    /**
     * Whether onDraw paints the bitmap: true from the start in the overlay, and set by the first
     * touch in the preview.
     */
    private boolean draw = false;
    /**
     * True only for the overlay instance. It stops touches from moving the crack and stops onDraw
     * from starting the service again.
     */
    private boolean service = false;

    /**
     * Set only by the preference constructor; the overlay instance leaves it null.
     */
    private Activity context;

   private boolean longPress;
    private boolean sound;
    int x;
    int y;
    int selectedImage;
    protected SharedPreferences appPrefs;
    SoundPool sp;
    private int playId;
    Resources r;
    int crackImgResourceId;
    private boolean animationStarted = false;
    /**
     * False while image 0 is still animating, so onDraw starts the service only after the last
     * frame.
     */
    private  boolean finalImage = true;
    int imageCount;
    int imageId;
    Random rand;
    private boolean successPress = false;


    public CrackedScreenView(Context context, int selectedImage, int x,int y)
    {
        super(context);
        this.x = x;
        this.y = y;
             draw = true;
        this.selectedImage = selectedImage;
        service = true;

        r = getResources();
        // Image 0 uses its last animation frame, crack0_4; any other index n loads crackn.
        crackImgResourceId = r.getIdentifier("crack"+selectedImage+((selectedImage == 0)?"_4":""), "drawable", "app.torrilin.crackedscreen");
        mBitmap = BitmapFactory.decodeResource(getResources(), crackImgResourceId);

    }


    public CrackedScreenView(Context context, SharedPreferences appPreferences) {

        super(context);
        this.context = (Activity) context;
        // context must be set before init, because init passes it to SoundPool.load.
        init(appPreferences);

    }


    private void init(SharedPreferences appPreferences){

        appPrefs = appPreferences;
        r = getResources();
        selectedImage = appPrefs.getInt("crackSelectorIndex", 4);
        longPress = appPrefs.getBoolean("chkLongPress", false);
        sound = appPrefs.getBoolean("chkSound", true);

        finalImage = (selectedImage != 0);

        crackImgResourceId = r.getIdentifier("crack"+selectedImage, "drawable", "app.torrilin.crackedscreen");
        mBitmap = BitmapFactory.decodeResource(getResources(), crackImgResourceId);

        // Allows up to five streams at once; the pool is released in onDetachedFromWindow.
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        playId = sp.load(context, R.raw.glass, 1);


        animationStarted = false;
        rand = new Random();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw( canvas );

       canvas.drawColor(Color.TRANSPARENT);

        if(draw)
        {

            if(isFullScreen(selectedImage)){
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(mBitmap, this.getWidth(), this.getHeight(), true); //scales image
                mX=0;
                mY=0;
                canvas.drawBitmap( scaledBitmap, mX, mY,null);

            }
            else{

             // Centres the bitmap on the touch point: a 200x100 image at touch (500, 300) is drawn
             // at (400, 250).
             mX = x-mBitmap.getWidth()/2;
             mY = y-mBitmap.getHeight()/2;
        canvas.drawBitmap( mBitmap, mX, mY,null);
                if(service)
                {
                }
            }
            // In tap mode the preview hands off to the service as soon as a final image is on
            // screen.
            if(finalImage && !service && !longPress){
                startService(x, y);
            }
        }
    }


    // Fires after the touch has been held for three seconds in long-press mode
    Runnable mLongPressed = new Runnable() {
        public void run() {
            // Runs 3000 ms after ACTION_DOWN. Moves reset startTime, so the real hold time is
            // checked again here. successPress lets this fire at most once.
            if(longPress && !successPress && (System.nanoTime() - startTime)/1e9 >= 3)
            {
                successPress = true;
                startService(x,y);
            }
        }
    };

    final Handler handler = new Handler();
          long startTime=0;


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() ) {

            case MotionEvent.ACTION_DOWN:
                startTime = System.nanoTime();
                handler.postDelayed(mLongPressed, 3000);
                if(sound)
                sp.play(playId, 1, 1, 0, 0, 1);
            // ACTION_DOWN has no break and falls through, so the first touch also places the
            // crack.
            case MotionEvent.ACTION_MOVE:

                // && binds tighter than ||. The crack follows the finger while nothing is drawn.
                // After that, it follows only a preview image that is neither full-screen nor
                // index 0.
                if(!draw || draw && ((!isFullScreen(selectedImage)) &&  selectedImage != 0) && !service)
                {

                    x = (int) event.getX();
                    y = (int) event.getY();

                    // 0 means no anchor yet, so the first touched point becomes the anchor.
                    if(sX==0 ) sX = x;
                    if(sY==0 ) sY = y;
                    // Restart the hold timer when the finger moves more than 10 pixels
                    if(Math.abs(sX-x)>10 || Math.abs(sY-y)>10 ) {
                        startTime = System.nanoTime();
                        sX = x;
                        sY = y;
                    }

                    draw = true;
                    invalidate();
                    if(selectedImage == 0) showAnimation(selectedImage,4);
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(mLongPressed);

                // Catches a three-second hold that ends before the delayed runnable passes its
                // check. successPress stops the service from being started twice.
                if((System.nanoTime() - startTime)/1e9 >= 3 || successPress ){
                    if(!successPress) {
                        successPress = true;
                        startService(x, y);
                    }
                }
                break;

            default:
                break;
        }
        return true;
    }
    private int sX = 0, sY = 0;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The preview's sound goes with its screen; the overlay view has none.
        if (sp != null) sp.release();
    }

    public boolean isFullScreen(int i)
    {
        // Index 0 is excluded here even though SettingsActivity counts it as full-screen, so image
        // 0 is drawn at the touch point.
        return ((i>0) && SettingsActivity.isFullScreen(i));
    }

    private void showAnimation(int imgId,int imgCount){

        if(!animationStarted) {
            animationStarted = true;
            imageId = imgId;
            imageCount = imgCount;


          // Each frame waits a random 0 to 1999 ms and is decoded off the UI thread, hence
          // postInvalidate.
          new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 1; i <= imageCount; i++) {

                    try {
                        Thread.sleep(rand.nextInt(2000));
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and carries on with the next frame.
                        Thread.currentThread().interrupt();
                    }
                    crackImgResourceId = r.getIdentifier("crack" + imageId + "_" + i, "drawable", "app.torrilin.crackedscreen");
                    mBitmap = BitmapFactory.decodeResource(getResources(), crackImgResourceId);
                    finalImage = (i == imageCount);
                    postInvalidate();
                }
            }
          }).start();
        }
    }


    private void startService(final int x, final int y) {
        Intent i = new Intent(getContext(), CrackedScreenService.class);
        i.putExtra("x", x);
        i.putExtra("y", y);
        i.putExtra("selectedImage", selectedImage);
        getContext().startService(i);
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                try {
                    context.finish();
                } catch (Throwable e) {
                }
            }
        };
        // The activity is finished one second later. The catch absorbs any failure of finish, as
        // when context is null in the overlay instance.
        handler.postDelayed(r, 1000);
    }


}
