/*
 * Full-screen camera screen that takes one photo, saves it as a JPEG on external storage and opens
 * SAKET_CamCalActivity with that file's path, then closes itself. onCreate sets up the CameraView
 * through camera_init, wires the capture and flash buttons, and sizes the views in setLayout. A
 * capture tap reaches the listener added in camera_init, which decodes the photo bytes into a
 * Bitmap and starts SaveBitmap. SaveBitmap shows the shared progress dialog, writes the file on a
 * background thread, and then either shows a failure toast or moves on to the next screen. The
 * preview starts in onResume and stops in onPause.
 */
package saket.bjg.allinonecalculator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.SessionType;

import java.io.File;
import java.io.FileOutputStream;

public class SAKET_CameraActivity extends Activity {
    ImageView capture, flash, iv_flash_open, flash_1, flash_2;
    CameraView camera_view;
    RelativeLayout lay_flash, lay_btm, lay_flash_open;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_camera);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Created before any capture can happen so that SaveBitmap.onPreExecute can show it. It is
        // not cancelable, so the user cannot dismiss it while the file is being written.
        progress = new ProgressDialog(this);
        progress.setMessage("Capturing...");
        progress.setCancelable(false);
        // Must run after setContentView so findViewById can find the camera view. It must also run
        // before the flash listeners are used, because they read camera_view.
        camera_init();

        capture = findViewById(R.id.capture);
        flash = findViewById(R.id.flash);
        iv_flash_open = findViewById(R.id.iv_flash_open);
        flash_1 = findViewById(R.id.flash_1);
        flash_2 = findViewById(R.id.flash_2);
        lay_flash = findViewById(R.id.lay_flash);
        lay_btm = findViewById(R.id.lay_btm);
        lay_flash_open = findViewById(R.id.lay_flash_open);

        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo does not come back here; it is delivered later to the onPictureTaken
                // listener registered in camera_init.
                camera_view.capturePicture();


            }
        });

        flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the single flash button for the lay_flash panel of two choices; flash(int)
                // hides the panel again and shows the button.
                lay_flash.setVisibility(View.VISIBLE);
                flash.setVisibility(View.GONE);
            }
        });

        flash_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flash_1 always shows the AUTO icon while the mode is OFF or ON, and the OFF icon
                // while it is AUTO (see flash(int)), so a tap picks the mode it shows. For
                // example, in AUTO the tap calls flash(2), which sets OFF.
                if (camera_view.getFlash() == Flash.OFF || camera_view.getFlash() == Flash.ON) {
                    flash(0);
                } else if (camera_view.getFlash() == Flash.AUTO) {
                    flash(2);
                }
            }
        });

        flash_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flash_2 always shows the ON icon while the mode is OFF or AUTO, and the OFF icon
                // while it is ON. In ON a tap calls flash(2), which sets OFF.
                if (camera_view.getFlash() == Flash.OFF || camera_view.getFlash() == Flash.AUTO) {
                    flash(1);
                } else if (camera_view.getFlash() == Flash.ON) {
                    flash(2);
                }
            }
        });

        setLayout();
    }

    /**
     * Mode codes are 0 = AUTO and 1 = ON; any other value means OFF. Each branch sets the camera
     * mode and gives flash and iv_flash_open the icon of the current mode. flash_1 and flash_2 get
     * the icons of the two other modes, so the panel never offers the mode already in use.
     */
    public void flash(int i) {
        if (i == 0) {
            camera_view.setFlash(Flash.AUTO);
            flash.setVisibility(View.VISIBLE);
            flash.setImageResource(R.drawable.flash_auto_press_unpress);
            flash_1.setImageResource(R.drawable.flash_off_press_unpress);
            flash_2.setImageResource(R.drawable.flash_on_press_unpress);
            iv_flash_open.setImageResource(R.drawable.flash_auto_press_unpress);
            lay_flash.setVisibility(View.GONE);
        } else if (i == 1) {
            camera_view.setFlash(Flash.ON);
            flash.setVisibility(View.VISIBLE);
            flash.setImageResource(R.drawable.flash_on_press_unpress);
            flash_1.setImageResource(R.drawable.flash_auto_press_unpress);
            flash_2.setImageResource(R.drawable.flash_off_press_unpress);
            iv_flash_open.setImageResource(R.drawable.flash_on_press_unpress);
            lay_flash.setVisibility(View.GONE);
        } else {
            camera_view.setFlash(Flash.OFF);
            flash.setVisibility(View.VISIBLE);
            flash.setImageResource(R.drawable.flash_off_press_unpress);
            flash_1.setImageResource(R.drawable.flash_auto_press_unpress);
            flash_2.setImageResource(R.drawable.flash_on_press_unpress);
            iv_flash_open.setImageResource(R.drawable.flash_off_press_unpress);
            lay_flash.setVisibility(View.GONE);
        }
    }

    /**
     * All sizes and margins come from SAKET_Utils.w and SAKET_Utils.h. This method dereferences
     * every view field, so it has to run after the findViewById calls in onCreate.
     */
    void setLayout() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(SAKET_Utils.w(160), SAKET_Utils.w(160));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(0, 0, 0, SAKET_Utils.w(100));
        capture.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(SAKET_Utils.w(60), SAKET_Utils.w(60));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(0, 0, SAKET_Utils.w(100), SAKET_Utils.w(80));
        flash.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(SAKET_Utils.w(300), SAKET_Utils.h(97));
        lp.setMargins(0, 0, SAKET_Utils.w(80), SAKET_Utils.h(80));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lay_flash.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(SAKET_Utils.w(95), SAKET_Utils.h(95));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lay_flash_open.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(SAKET_Utils.w(60), SAKET_Utils.h(60));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_flash_open.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(SAKET_Utils.w(60), SAKET_Utils.h(60));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(SAKET_Utils.w(40), 0, 0, 0);
        flash_1.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(SAKET_Utils.w(60), SAKET_Utils.h(60));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(SAKET_Utils.w(130), 0, 0, 0);
        flash_2.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(SAKET_Utils.w(1080), SAKET_Utils.h(260));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lay_btm.setLayoutParams(lp);


    }

    /**
     * Starts the camera with flash OFF and the back lens. The flash_1 and flash_2 listeners depend
     * on that starting flash value to choose the next mode.
     */
    void camera_init() {
        camera_view = findViewById(R.id.camera_view);
        camera_view.setFlash(Flash.OFF);
        camera_view.setFacing(Facing.BACK);
        camera_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getActionMasked();
                // Focus is requested only when the finger lifts, at the touch point in the view's
                // own coordinates. The method returns true for every event so the view keeps
                // getting the gesture up to ACTION_UP.
                if (action == MotionEvent.ACTION_UP) {
                    try {
                        camera_view.startAutoFocus(event.getX(), event.getY());
                    } catch (Exception e) {
                        e.toString();
                    }
                }
                return true;
            }
        });
        camera_view.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] picture) {
                super.onPictureTaken(picture);
                // The whole JPEG is decoded into a full Bitmap here; SaveBitmap encodes it again
                // instead of writing these bytes directly.
                final Bitmap myBitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                new SaveBitmap(myBitmap).execute();
            }
        });
        // A picture session with JPEG quality 100 makes capturePicture return a still image at the
        // highest encoder quality.
        camera_view.setSessionType(SessionType.PICTURE);
        camera_view.setJpegQuality(100);
    }

    @Override
    protected void onPause() {
        // Stopping before super.onPause releases the camera whenever the screen is hidden, and
        // onResume reopens it. Start and stop stay paired across each visible period.
        camera_view.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        camera_view.start();
        super.onResume();
    }

    /**
     * Single-use task that owns the Bitmap it is given. The file field is set in doInBackground
     * and read in onPostExecute, where null means the write failed. Its String parameters are
     * unused and it always returns null.
     */
    class SaveBitmap extends AsyncTask<String, String, String> {
        Bitmap bit;
        File file;

        SaveBitmap(Bitmap bit) {
            this.bit = bit;
        }

        @Override
        protected void onPreExecute() {
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed before the outcome is checked, so it disappears on both
            // success and failure.
            progress.cancel();

            // Frees the pixels on both paths; on failure the recycle in doInBackground is skipped
            // because it comes after the call that throws.
            bit.recycle();
            System.gc();
            // file is null only when the write in doInBackground threw.
            if (file == null) {
                Toast.makeText(getApplicationContext(), "Picture not saved, Try Again !!", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(getApplicationContext(), SAKET_CamCalActivity.class);
            // The next screen gets the absolute path in the "path" extra. finish removes this
            // screen, so pressing back does not return to the camera.
            intent.putExtra("path", file.getAbsolutePath());
            startActivity(intent);
            finish();
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The folder is named after the app_name string and sits at the root of external
            // storage. mkdirs returning false, for example because the folder already exists, is
            // not checked.
            String file_path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
            File dir = new File(file_path);
            dir.mkdirs();
            // The fixed name means every capture replaces the previous image, so the old file is
            // deleted first.
            file = new File(dir, "img.jpg");
            if (file.exists())
                file.delete();
            try {
                FileOutputStream fOut = new FileOutputStream(file);
                // Encodes the image again as JPEG at quality 100, matching the capture quality set
                // in camera_init.
                bit.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
                bit.recycle();
            } catch (Exception e) {
                Log.e("Save : ", "Failed" + e.toString());
                // Setting file to null is the only way the failure reaches onPostExecute.
                file = null;
            }

            return null;
        }


    }
}
