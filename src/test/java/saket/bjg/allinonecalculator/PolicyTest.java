/*
 * Checks that the policy screen loads the bundled HTML asset into its WebView, keeps the progress
 * bar visible until onPageFinished, and closes on back.
 */
package saket.bjg.allinonecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    @Test
    public void showsThePolicyPageFromTheAssets() throws Exception {
        SAKET_PolicyActivity policy = Robolectric.buildActivity(SAKET_PolicyActivity.class).setup().get();
        String url = "file:///android_asset/Orrin Privacy Policy.html";
        assertEquals(url, shadowOf(policy.wv_policy).getLastLoadedUrl());
        // Opening the same asset confirms that the file exists and contains its heading.
        InputStream page = policy.getAssets().open("Orrin Privacy Policy.html");
        assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("Privacy Policy"));
        assertEquals(View.VISIBLE, policy.progress_bar.getVisibility());

        // Robolectric does not load pages, so the test calls the client's finish callback itself.
        shadowOf(policy.wv_policy).getWebViewClient().onPageFinished(policy.wv_policy, url);
        assertEquals(View.GONE, policy.progress_bar.getVisibility());

        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }
}
