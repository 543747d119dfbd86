package saket.bjg.allinonecalculator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

// Runs the main looper while background tasks finish, until the condition holds
class Idle {
    static void until(BooleanSupplier condition) throws InterruptedException {
        // The loop gives at most 500 rounds of 10 ms, about 5 s, before failing with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
