package saket.bjg.allinonecalculator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start: does the phone's part, launching Splash, and prints what its screen shows.
// Run by the README's start command, left out of the plain test run.
@RunWith(RobolectricTestRunner.class)
public class SplashStart {

    @Test
    public void start() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("== " + splash.getString(R.string.app_name) + " ==");
        print(splash.getWindow().getDecorView());
    }

    /**
     * The walk is depth first. Visibility is checked only on each TextView, so children of a
     * hidden group are still printed.
     */
    static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("[ " + ((TextView) view).getText() + " ]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
