// Stand-in for CameraView's SessionType setting.
package com.otaliastudios.cameraview;

public enum SessionType { PICTURE, VIDEO }
