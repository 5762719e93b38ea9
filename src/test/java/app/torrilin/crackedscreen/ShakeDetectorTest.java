/*
 * Tests of shake counting that feed readings straight into onSensorChanged: each reading puts g
 * times standard gravity on the y axis at a millisecond time, converted to nanoseconds, and the
 * counts sent to the listener are collected in order.
 */
package app.torrilin.crackedscreen;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {
    private final List<Integer> counts = new ArrayList<>();
    private final ShakeDetector detector = new ShakeDetector();

    private void reading(float g, long ms) {
        detector.setOnShakeListener(counts::add);
        detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0, g * SensorManager.GRAVITY_EARTH, 0}).setTimestamp(ms * 1000000).build());
    }

    @Test
    public void strongReadingsCountShakesUntilAQuietTime() {
        // The first shake at 10,000 ms gives 1, 10,200 falls within 500 ms and is dropped, 10,700
        // gives 2, and 14,000 is 3,300 ms after the last shake, past 3,000, so the count starts
        // again at 1.
        reading(3, 10000);
        reading(3, 10200); // too close: the same shake
        reading(3, 10700);
        reading(3, 14000); // after the quiet time
        assertEquals(Arrays.asList(1, 2, 1), counts);
    }

    @Test
    public void gentleReadingsAreNoShake() {
        // Both 1 g and 2.5 g are at or below the 2.7 g threshold, so the listener is never called.
        reading(1, 10000);
        reading(2.5f, 11000);
        assertEquals(0, counts.size());
    }
}
