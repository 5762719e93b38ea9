/*
 * Robolectric tests for the overlay service. start() registers an accelerometer with the shadow
 * SensorManager and then runs create and a first start with x, y and image extras. The tests
 * follow the window view from add to removal, the frame drawn for image 0 and a shake that opens
 * the menu.
 */
package app.torrilin.crackedscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CrackedScreenServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = app.getSystemService(SensorManager.class);

    private ServiceController<CrackedScreenService> start(int image) {
        // The accelerometer has to be added before create so the service finds one to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // startCommand takes flags 0 and start id 1; a later start must use a new id, as the first
        // test does with 2.
        return Robolectric.buildService(CrackedScreenService.class, overlay(image)).create().startCommand(0, 1);
    }

    private Intent overlay(int image) {
        return new Intent(app, CrackedScreenService.class).putExtra("x", 300).putExtra("y", 500).putExtra("selectedImage", image);
    }

    @Test
    public void theOverlayIsAddedKeptOnASecondStartAndRemovedOnStop() {
        ServiceController<CrackedScreenService> service = start(5);
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf(service.get().wm);
        // crackView is static, so it is read through the class rather than the service instance.
        CrackedScreenView crack = CrackedScreenService.crackView;
        assertEquals(1, wm.getViews().size());
        assertSame(crack, wm.getViews().get(0));
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, ((WindowManager.LayoutParams) crack.getLayoutParams()).type);
        assertEquals(300, crack.x);
        assertEquals(500, crack.y);

        // A second start with another image keeps the single window view and the same object.
        service.withIntent(overlay(6)).startCommand(0, 2);
        assertEquals(1, wm.getViews().size());
        assertSame(crack, CrackedScreenService.crackView);

        // Destroying the service removes the view from the window manager and clears the static
        // field.
        service.destroy();
        assertEquals(0, wm.getViews().size());
        assertNull(CrackedScreenService.crackView);
    }

    @Test
    public void imageZeroShowsItsLastFrame() {
        ServiceController<CrackedScreenService> service = start(0);
        Bitmap screen = Bitmap.createBitmap(600, 1000, Bitmap.Config.ARGB_8888);
        CrackedScreenService.crackView.draw(new Canvas(screen));
        // Destroying before the assertion leaves the static crackView null again, as the first
        // test shows.
        service.destroy();
        // crack0_4 reaches 100 px from its centre, crack0 only 40.
        assertEquals(0xffe53935, screen.getPixel(205, 500));
    }

    @Test
    public void aShakeOverTheOverlayOpensTheMenu() {
        ServiceController<CrackedScreenService> service = start(5);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 30 m/s² on x is about 3.06 g, above the 2.7 g threshold; 10^10 ns is 10,000 ms, well
        // past the 500 ms slop from the detector's starting timestamp of 0, so this counts as a
        // shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {30, 0, 0}).setTimestamp(10000000000L).build());
        service.destroy();

        Intent menu = shadowOf(app).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // A start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the test masks out
        // that bit alone.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, menu.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
