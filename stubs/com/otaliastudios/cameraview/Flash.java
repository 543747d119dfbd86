// Stand-in for CameraView's Flash setting.
package com.otaliastudios.cameraview;

/**
 * Unlike CameraView's Flash, this stub has no TORCH.
 */
public enum Flash { OFF, ON, AUTO }
