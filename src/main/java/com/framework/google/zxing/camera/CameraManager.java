/*
 * Holds at most one open Camera and a previewing flag, and every public method is synchronized on
 * the manager. The expected order is openDriver, startPreview, then requestPreviewFrame.
 * closeDriver stops the preview, drops any pending frame callback and releases the camera, and it
 * may be called any number of times. Every method checks the camera for null, so calls made before
 * open or after close do nothing or return false.
 */
package com.framework.google.zxing.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.framework.utils.Logger;

import java.io.IOException;

/**
 * Opens the back camera for the capture screen, shows its preview on a SurfaceHolder and hands
 * single preview frames to a callback. The flash light is switched through the torch mode.
 */
public class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    private Camera camera;
    private boolean previewing;

    /**
     * The open camera, or null when none is open.
     */
    public Camera getCamera() {
        return camera;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            try {
                // Camera.open with no argument opens the first back-facing camera and returns null
                // when there is none, which is checked below. A failure to open throws
                // RuntimeException, which is turned into IOException so callers handle one type.
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera cannot be opened: " + e.getMessage());
            }
            if (camera == null) {
                throw new IOException("no back camera");
            }
        }
        camera.setPreviewDisplay(holder);
        // The screen is portrait; QR codes are found in any orientation, so frames are not turned.
        camera.setDisplayOrientation(90);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the one-shot callback before stopping drops any frame request still
            // pending.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Asks for the next preview frame; it arrives once on the callback.
     */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * @return true when the torch is on afterwards
     */
    public synchronized boolean openFlashLight() {
        return setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * @return true when the torch is off afterwards
     */
    public synchronized boolean closeFlashLight() {
        return setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private boolean setFlashMode(String mode) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            // Reads the mode back, because a device may keep its old mode or throw; either way the
            // result is then false, for example when asking for the torch on a camera without one.
            return mode.equals(camera.getParameters().getFlashMode());
        } catch (RuntimeException e) {
            Logger.info(TAG, "flash mode " + mode + " failed: " + e.getMessage());
            return false;
        }
    }
}
