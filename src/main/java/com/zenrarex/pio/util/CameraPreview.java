package com.zenrarex.pio.util;

/**
 * Only used as the type of the unused cameraPreview fields of the two scan screens; the camera
 * preview itself is drawn by CameraSource on their SurfaceView.
 */
public class CameraPreview {
}
