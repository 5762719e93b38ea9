/*
 * Robolectric tests for the crack screen, driven as a user would. open() seeds the crackData
 * preferences and builds the activity; touch() dispatches events at (300, 500); idle() moves the
 * paused main looper's clock forward so delayed posts run. The tests check the drawn crack, the
 * sound, the service start and its extras, the long-press timing and the back key.
 */
package app.torrilin.crackedscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CrackedScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CrackedScreenActivity activity;

    private CrackedScreenView open(boolean longPress) {
        // commit() writes synchronously, so the crack index and long-press flag are in place
        // before the activity reads them during setup.
        app.getSharedPreferences("crackData", Context.MODE_PRIVATE).edit()
                .putInt("crackSelectorIndex", 5).putBoolean("chkLongPress", longPress).commit();
        activity = Robolectric.buildActivity(CrackedScreenActivity.class).setup().get();
        // The crack view is taken as the first child of the content frame; the cast fails if
        // anything else is put there.
        return (CrackedScreenView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void touch(CrackedScreenView view, int action) {
        // The arguments are downTime, eventTime, action, x, y and metaState, so every touch lands
        // at (300, 500), the point the service extras are checked against.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 300, 500, 0));
    }

    private static void idle(int seconds) {
        // idleFor runs only the tasks that fall due within the given span, which is how the timing
        // thresholds are probed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void tapDrawsTheCrackThenStartsTheOverlayAndFinishes() {
        CrackedScreenView view = open(false);
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        // A 600 x 1000 bitmap puts the touch point at its centre.
        Bitmap screen = Bitmap.createBitmap(600, 1000, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));

        // crack5 is a 200 x 200 star: centred on the touch, its corner stays clear.
        assertEquals(0xff1e88e5, screen.getPixel(300, 500));
        // (210, 410) lies inside the 200 x 200 box around the touch (200..400, 400..600), 90 px
        // from the centre on each axis, so a transparent 0 shows the star leaves its corners
        // empty.
        assertEquals(0, screen.getPixel(210, 410));
        assertTrue(shadowOf(view.sp).wasResourcePlayed(R.raw.glass));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CrackedScreenService.class.getName(), service.getComponent().getClassName());
        assertEquals(300, service.getIntExtra("x", 0));
        assertEquals(500, service.getIntExtra("y", 0));
        assertEquals(5, service.getIntExtra("selectedImage", 0));
        // Finishing is expected only once up to a second has passed after the tap.
        idle(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressStartsTheOverlayOnlyAfterAThreeSecondHold() {
        CrackedScreenView view = open(true);
        touch(view, MotionEvent.ACTION_DOWN);
        view.draw(new Canvas(Bitmap.createBitmap(600, 1000, Bitmap.Config.ARGB_8888)));
        // Holding for 2 s and then releasing, plus 2 s more, checks that a release before 3 s
        // cancels the start.
        idle(2);
        touch(view, MotionEvent.ACTION_UP);
        idle(2);
        assertNull(shadowOf(app).getNextStartedService());

        touch(view, MotionEvent.ACTION_DOWN);
        idle(3);
        assertEquals(300, shadowOf(app).getNextStartedService().getIntExtra("x", 0));
    }

    @Test
    public void backOpensTheMenu() {
        open(false);
        activity.onBackPressed();
        assertEquals(MenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
