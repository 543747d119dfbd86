// Stand-in for CameraView's CameraListener: told of each picture taken and each focus asked for.
package com.otaliastudios.cameraview;

import android.graphics.PointF;

public abstract class CameraListener {
    public void onPictureTaken(byte[] jpeg) {
    }

    public void onFocusStart(PointF point) {
    }
}
