// Stand-in for CameraView's Facing setting.
package com.otaliastudios.cameraview;

public enum Facing { BACK, FRONT }
