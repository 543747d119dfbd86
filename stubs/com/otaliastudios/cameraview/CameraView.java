// Stand-in for CameraView, the camera preview: there is no lens here. It keeps its settings, and
// capturePicture() hands the listeners, on the main thread, the JPEG file named by the system
// property cameraview.picture, the scene in front of the camera.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class CameraView extends View {
    Flash flash = Flash.OFF;
    Facing facing = Facing.BACK;
    SessionType sessionType = SessionType.PICTURE;
    int jpegQuality = 100;
    boolean started;
    ArrayList<CameraListener> listeners = new ArrayList<>();

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public Facing getFacing() {
        return facing;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /**
     * Only sets a flag here; the library's start() opens the camera and begins the preview.
     */
    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void startAutoFocus(float x, float y) {
        for (CameraListener listener : listeners) {
            listener.onFocusStart(new PointF(x, y));
        }
    }

    public void capturePicture() {
        try {
            // Reads the file named by the system property cameraview.picture instead of capturing;
            // if that fails it only logs, and no listener is called.
            final byte[] jpeg = Files.readAllBytes(Paths.get(System.getProperty("cameraview.picture")));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (CameraListener listener : listeners) {
                        listener.onPictureTaken(jpeg);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("CameraView", e.toString());
        }
    }
}
