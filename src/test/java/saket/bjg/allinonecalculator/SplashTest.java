/*
 * Tests of the start screen: its three entries start the camera, unit converter and policy
 * screens. Splash.isFromPlayStore is set from the name of the package that installed the app.
 */
package saket.bjg.allinonecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void entriesOpenTheCameraTheConverterAndThePolicy() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Entries and screens pair up by index. Each click queues one started activity, which is
        // read before the next click.
        int[] entries = {R.id.camera, R.id.unit, R.id.policy};
        Class<?>[] screens = {SAKET_CameraActivity.class, SAKET_UnitActivity.class, SAKET_PolicyActivity.class};
        for (int i = 0; i < entries.length; i++) {
            splash.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void isFromPlayStoreOnlyWhenGooglePlayInstalledTheApp() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // The Play Store installer name sets the static flag to true, and another store's name
        // sets it back to false. Each setup overwrites the flag, so the order of these checks
        // matters.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(app, "com.android.vending");
        Robolectric.buildActivity(Splash.class).setup();
        assertTrue(Splash.isFromPlayStore);

        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(app, "com.amazon.venezia");
        Robolectric.buildActivity(Splash.class).setup();
        assertFalse(Splash.isFromPlayStore);
    }
}
