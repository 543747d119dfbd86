/*
 * Robolectric tests of the camera calculator screen. open() writes a two-colour PNG into the cache
 * and starts SAKET_CamCalActivity with its path. recognise() points the mathpix.url property at a
 * local RecognitionStandIn server that answers with the given TeX, then presses done. The tests
 * read the activity's views through static fields, so each read sees the latest activity's state.
 * They cover the TeX-to-expression rewriting and its evaluation, the ad and back-button flow, the
 * error toast, and the crop window.
 */
package saket.bjg.allinonecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mathpix.snip.RecognitionStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import saket.bjg.allinonecalculator.cropper.SAKET_CropImageView;
import saket.bjg.allinonecalculator.processes.SAKET_ExtendedDoubleEvaluator;

@RunWith(RobolectricTestRunner.class)
public class CamCalTest {

    // The camera calculator opened on a 200 x 100 picture, red on the left half and blue on the right
    static SAKET_CamCalActivity open() throws Exception {
        // With the left half red and the right half blue, the crop test can tell which half a
        // cropped region came from by its pixel colour.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(bitmap).drawRect(100, 0, 200, 100, blue);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SAKET_CamCalActivity.class).putExtra("path", file.getPath());
        final SAKET_CamCalActivity cal = Robolectric.buildActivity(SAKET_CamCalActivity.class, intent).setup().get();
        // The picture reaches the crop view only as the looper runs, so the test waits for a
        // drawable before any touch or crop.
        Idle.until(() -> cal.cropimageview.getDrawable() != null);
        return cal;
    }

    /**
     * The server must be running and mathpix.url set before done is pressed. A null tex makes the
     * server answer with an error.
     */
    static void recognise(SAKET_CamCalActivity cal, String tex) throws Exception {
        RecognitionStandIn service = new RecognitionStandIn(tex);
        System.setProperty("mathpix.url", service.url());
        // The toast count is taken before the click, so only a toast raised by this recognition
        // ends the wait. Either that toast or the result panel ends it, which covers both success
        // and failure.
        int toasts = ShadowToast.shownToastCount();
        cal.done.performClick();
        Idle.until(() -> SAKET_CamCalActivity.result_lay.getVisibility() == View.VISIBLE || ShadowToast.shownToastCount() > toasts);
        service.stop();
    }

    static String result() {
        return SAKET_CamCalActivity.mathview_result.getText();
    }

    @Test
    public void recognisesThePictureAndShowsAndRecalculatesTheResult() throws Exception {
        // With the flag true, an interstitial is expected to be loaded on open and shown by the
        // recognition, which clears isLoaded.
        Splash.isFromPlayStore = true;
        SAKET_CamCalActivity cal = open();
        assertTrue(cal.interstitialAd.isLoaded());
        recognise(cal, "2\\frac{1}{2}+3\\times4");
        assertFalse(cal.interstitialAd.isLoaded());
        assertEquals("$$2\\frac{1}{2}+3\\times4$$", SAKET_CamCalActivity.mathview.getText());
        // The expected rewriting reads 2\frac{1}{2} as the sum "2+(1)/(2)" and turns \times into
        // "*". That gives 2 + 0.5 + 12 = 14.5.
        assertEquals("2+(1)/(2)+3*4", SAKET_CamCalActivity.edit_equation.getText().toString());
        assertEquals("$$14.5$$", result());

        // Pressing edit_done re-evaluates whatever text was typed. Text that cannot be parsed
        // shows "Invalid Expression" instead of a number.
        SAKET_CamCalActivity.edit_equation.setText("7*6");
        cal.edit_done.performClick();
        assertEquals("$$42.0$$", result());
        SAKET_CamCalActivity.edit_equation.setText("7*/");
        cal.edit_done.performClick();
        assertEquals("$$Invalid Expression$$", result());

        // The first back press is expected to hide the result panel and keep the activity open.
        // Only the second press finishes it. The 500 ms idle lets delayed main-looper work run
        // before the check.
        cal.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, SAKET_CamCalActivity.result_lay.getVisibility());
        assertFalse(cal.isFinishing());
        cal.onBackPressed();
        assertTrue(cal.isFinishing());
    }

    @Test
    public void aServiceErrorToastsAndKeepsThePanelHidden() throws Exception {
        // With the flag false no ad takes part. A null TeX makes the server send {"error": ...},
        // which is expected to raise a toast and leave the panel hidden.
        Splash.isFromPlayStore = false;
        SAKET_CamCalActivity cal = open();
        recognise(cal, null);
        assertEquals("Recognized Error, Try Again !!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, SAKET_CamCalActivity.result_lay.getVisibility());
    }

    @Test
    public void printRewritesTeXForTheEvaluators() throws Exception {
        SAKET_CamCalActivity cal = open();
        // Each case holds the input TeX, the rewritten expression and the shown result. Fractions
        // gain a leading "+", and functions get their argument in parentheses. Trig works in
        // degrees: cos(60)*4 = 0.5 * 4 = 2. Some results are expected as "$$2$$" and others as
        // "$$2.0$$".
        String[][] cases = {
                {"\\frac{3}{4}", "+(3)/(4)", "$$0.75$$"},
                {"\\frac{1+2}{4-1}\\times 2", "+(1+2)/(4-1)*2", "$$2.0$$"},
                {"\\sin 30+1", "sin(30)+1", "$$1.5$$"},
                {"\\sin 30+2\\times(1+3)", "sin(30)+2*(1+3)", "$$8.5$$"},
                {"\\cos 60.0\\times 4", "cos(60.0)*4", "$$2$$"},
                {"\\cos 60 \\times 4 \\div 2", "cos(60)*4/2", "$$1$$"},
                {"3\\times\\pi", "3*pi", "$$" + 3 * Math.PI + "$$"}};
        for (String[] c : cases) {
            SAKET_CamCalActivity.print(cal, c[0]);
            assertEquals(c[1], SAKET_CamCalActivity.edit_equation.getText().toString());
            assertEquals(c[2], result());
        }
        // balancedString is expected to drop every ")" that has no matching "(". In "(1+2))*3)"
        // both unmatched closers go, leaving "(1+2)*3".
        assertEquals("(1+2)*3", SAKET_CamCalActivity.balancedString("(1+2))*3)"));
        assertEquals("(1+2)", SAKET_CamCalActivity.balancedString("(1+2)"));
        // The evaluator must accept the "++" that a rewritten fraction produces after another
        // term: 4 + +0.75 = 4.75.
        assertEquals(4.75, new SAKET_ExtendedDoubleEvaluator().evaluate("sqrt(16)++3/4"), 0);
    }

    /**
     * The down and up events share one timestamp and have meta state 0. They enter through
     * dispatchTouchEvent, the same path a real touch takes.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void cropWindowIsTheWholePictureUntilADragAndRotateTurnsIt() throws Exception {
        SAKET_CropImageView crop = open().cropimageview;
        // Before any drag, the crop window covers the whole 200 px picture.
        assertEquals(200, crop.getCroppedImage().getWidth());

        // This region lies in picture coordinates inside the blue half. The image matrix maps it
        // into view coordinates for the touches.
        RectF onView = new RectF(120, 10, 180, 90);
        crop.getImageMatrix().mapRect(onView);
        // Pressing at the window's bottom-right corner and releasing at the region's top-left is
        // expected to shrink the window to the 60 x 80 region. The delta of 1 allows for rounding
        // when the window is mapped back to pixels.
        touch(crop, MotionEvent.ACTION_DOWN, onView.right, onView.bottom);
        touch(crop, MotionEvent.ACTION_UP, onView.left, onView.top);
        Bitmap part = crop.getCroppedImage();
        assertEquals(60, part.getWidth(), 1);
        assertEquals(80, part.getHeight(), 1);
        // Blue at both corners shows the crop came from x 120 to 180, inside the right half.
        assertEquals(Color.BLUE, part.getPixel(0, 0));
        assertEquals(Color.BLUE, part.getPixel(part.getWidth() - 1, part.getHeight() - 1));

        // A 90-degree turn makes the 200 x 100 picture 100 x 200. The crop window is then expected
        // to cover the whole turned picture again.
        crop.rotateImage(90);
        assertEquals(100, crop.getCroppedImage().getWidth());
        assertEquals(200, crop.getCroppedImage().getHeight());
    }
}
