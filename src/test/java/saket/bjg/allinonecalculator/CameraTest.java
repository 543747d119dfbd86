/*
 * Robolectric tests of the camera screen. The cameraview.picture property names the JPEG that a
 * capture is expected to deliver. The first test makes saving fail by placing a file where the
 * app's folder should be. It then removes that file and expects the photo saved as img.jpg in a
 * folder named after the app, with the camera calculator started on its path. The second test
 * walks through the flash menu and checks that a tap reports its focus point when released.
 */
package saket.bjg.allinonecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    // A JPEG made for the run, width x height
    static File picture(SAKET_CameraActivity context, int width, int height) throws Exception {
        // Each call rewrites the same cache file. The blank bitmap only sets the size that the
        // capture must carry through.
        File file = new File(context.getCacheDir(), "scene.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    @Test
    public void captureSavesThePhotoAndOpensTheCameraCalculator() throws Exception {
        // setup() runs the lifecycle through resume, and the camera is expected to be started by
        // then. The controller is kept so the test can drive pause at the end.
        ActivityController<SAKET_CameraActivity> controller = Robolectric.buildActivity(SAKET_CameraActivity.class).setup();
        final SAKET_CameraActivity camera = controller.get();
        assertTrue(camera.camera_view.isStarted());
        // The picture file must exist before capture is pressed.
        System.setProperty("cameraview.picture", picture(camera, 64, 48).getPath());

        // A file where the folder should be: the photo can't be written, the camera stays
        File folder = new File(Environment.getExternalStorageDirectory(), camera.getString(R.string.app_name));
        // The parent directory is made first so the empty file can be created at the folder's own
        // path.
        folder.getParentFile().mkdirs();
        new FileOutputStream(folder).close();
        camera.capture.performClick();
        Idle.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Picture not saved, Try Again !!", ShadowToast.getTextOfLatestToast());
        assertFalse(camera.isFinishing());
        // A failed save must not start the calculator, so no activity is queued.
        assertEquals(null, shadowOf(camera).getNextStartedActivity());
        // With the blocking file gone, the second capture can create the folder and save the
        // photo.
        folder.delete();

        camera.capture.performClick();
        // A successful save is expected to finish the camera screen and start the calculator.
        Idle.until(camera::isFinishing);
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(SAKET_CamCalActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("path"));
        assertEquals("img.jpg", saved.getName());
        assertEquals(camera.getString(R.string.app_name), saved.getParentFile().getName());
        // inJustDecodeBounds reads only the header, which gives the type and size without decoding
        // pixels. The 64 x 48 size must match the picture set above.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(64, options.outWidth);
        assertEquals(48, options.outHeight);

        // Pausing is expected to stop the camera.
        controller.pause();
        assertFalse(camera.camera_view.isStarted());
    }

    @Test
    public void flashChoicesFollowTheModeAndATouchFocuses() {
        SAKET_CameraActivity camera = Robolectric.buildActivity(SAKET_CameraActivity.class).setup().get();
        assertEquals(Flash.OFF, camera.camera_view.getFlash());
        assertEquals(Facing.BACK, camera.camera_view.getFacing());

        // Tapping flash swaps the button for a menu of two choices.
        camera.flash.performClick();
        assertEquals(View.VISIBLE, camera.lay_flash.getVisibility());
        assertEquals(View.GONE, camera.flash.getVisibility());
        // Each step taps one choice and gives the mode expected after it. The two buttons offer
        // the two modes other than the current one. From OFF, flash_1 gives AUTO and flash_2 gives
        // ON. From AUTO, they give OFF and ON. From ON, they give AUTO and OFF. Every tap closes
        // the menu again.
        Object[][] steps = {
                {camera.flash_1, Flash.AUTO}, {camera.flash_1, Flash.OFF},
                {camera.flash_2, Flash.ON}, {camera.flash_1, Flash.AUTO},
                {camera.flash_2, Flash.ON}, {camera.flash_2, Flash.OFF}};
        for (Object[] step : steps) {
            ((View) step[0]).performClick();
            assertEquals(step[1], camera.camera_view.getFlash());
            assertEquals(View.GONE, camera.lay_flash.getVisibility());
            assertEquals(View.VISIBLE, camera.flash.getVisibility());
        }

        // A one-element array lets the anonymous listener store the reported point.
        final PointF[] focus = new PointF[1];
        camera.camera_view.addCameraListener(new CameraListener() {
            @Override
            public void onFocusStart(PointF point) {
                focus[0] = point;
            }
        });
        long now = SystemClock.uptimeMillis();
        // A press alone must not focus; focus is expected at the release point (30, 40).
        camera.camera_view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 40, 0));
        assertEquals(null, focus[0]);
        camera.camera_view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 30, 40, 0));
        assertEquals(new PointF(30, 40), focus[0]);
    }
}
