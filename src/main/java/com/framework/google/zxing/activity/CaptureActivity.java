/*
 * Runs a scan session across the activity lifecycle. The camera opens only when the screen is
 * resumed, the surface exists and the camera permission is granted; whichever of onResume,
 * surfaceCreated or the permission result comes last opens it. Frames are pulled one at a time
 * with one-shot preview callbacks. Each frame is decoded on a single worker thread, the result is
 * posted back to the main thread, and only a miss asks for the next frame, so at most one frame is
 * in flight. A hit clears scanning; onPause closes the camera and onDestroy stops the worker.
 */
package com.framework.google.zxing.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.framework.base.BaseActivity;
import com.framework.google.zxing.camera.CameraManager;
import com.framework.utils.Logger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans codes from the camera preview. The subclass sets its layout and the scan views, and gets
 * each code found in decodeSuccess; scanning then waits until the screen is paused and resumed.
 * Preview frames are decoded one at a time on a worker thread; decodeFrame decodes a frame handed
 * in directly (where there is no camera) through the same decode step.
 */
public abstract class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Only this request code is acted on in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * When false only QR codes are looked for. Shared by every capture screen.
     */
    protected static boolean isSupportBarCode = true;

    /** Shows the camera preview. */
    protected SurfaceView scanSurfaceView;
    /** The area laid over the preview that holds the crop view. */
    protected View scanContainer;
    /** The scan window. */
    protected View scanCropView;
    /** The line moving down the scan window. */
    protected ImageView scanLine;

    private CameraManager cameraManager;
    private ExecutorService decodeExecutor;
    /**
     * Decode results come back through this handler, so handleDecode and the next frame request
     * run on the main thread rather than on the worker.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. onResume reads it to choose between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface = false;
    /** True from resume until a code is found or the screen is paused. */
    private boolean scanning = false;
    /** The scan line moves while scanning, once startScanLineAnimation was called. */
    private boolean scanLineWanted = false;
    /** True once the camera permission was asked for, so it is asked only once. */
    private boolean cameraPermissionRequested = false;

    /**
     * Gets the text of a code found while scanning.
     */
    public abstract void decodeSuccess(String result);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraManager = new CameraManager();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the camera is opened, because surfaceCreated and the permission result both
        // check it before calling initCamera.
        scanning = true;
        // Restarts the line after a pause only if startScanLineAnimation was called earlier.
        // onPause cleared the animation, so the getAnimation check only skips a line that is
        // already moving.
        if (scanLineWanted && scanLine != null && scanLine.getAnimation() == null) {
            startScanLineAnimation();
        }
        // The worker outlives pauses and is shut down only in onDestroy, so it is created on the
        // first resume.
        if (decodeExecutor == null) {
            decodeExecutor = Executors.newSingleThreadExecutor();
        }
        if (scanSurfaceView != null) {
            SurfaceHolder holder = scanSurfaceView.getHolder();
            // If the surface survived the pause, the camera opens now; otherwise surfaceCreated
            // opens it when the surface arrives.
            if (hasSurface) {
                initCamera(holder);
            } else {
                holder.addCallback(this);
            }
        }
    }

    @Override
    protected void onPause() {
        // Cleared first, so a decode result the worker posts after this point is dropped by the
        // posted runnable's check instead of reaching decodeSuccess.
        scanning = false;
        stopScanLineAnimation();
        cameraManager.closeDriver();
        // Without a surface the callback is still waiting, and removing it keeps surfaceCreated
        // from firing for a paused screen. With a surface the callback stays, so surfaceDestroyed
        // can still clear hasSurface.
        if (!hasSurface && scanSurfaceView != null) {
            scanSurfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (decodeExecutor != null) {
            // shutdownNow drops a queued frame decode. A decode that is already running still
            // posts its result, which the scanning check ignores because onPause has run.
            decodeExecutor.shutdownNow();
            decodeExecutor = null;
        }
        super.onDestroy();
    }

    /**
     * Moves the scan line from the top of the scan window to its bottom, over and over, while
     * scanning; it stops when a code is found or the screen is paused.
     */
    protected void startScanLineAnimation() {
        // Recorded even while scanLine is null, so a later onResume starts the line once the view
        // is set.
        scanLineWanted = true;
        if (scanLine == null) {
            return;
        }
        // Moves relative to the scan line's parent, from 0 to 0.9 of its height, for example 0 to
        // 450 px in a 500 px window, over 3 s; it then jumps back to the top.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
    }

    private void stopScanLineAnimation() {
        if (scanLine != null) {
            scanLine.clearAnimation();
        }
    }

    private void initCamera(SurfaceHolder holder) {
        // Without the permission the camera stays closed. The dialog is shown at most once per
        // activity instance, and a grant opens the camera through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (!cameraPermissionRequested) {
                cameraPermissionRequested = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA);
            }
            return;
        }
        try {
            // The order matters: requestPreviewFrame registers its callback only while previewing,
            // so calling it before startPreview would ask for no frame.
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            cameraManager.requestPreviewFrame(this);
        } catch (IOException e) {
            Logger.info(TAG, "camera not started: " + e.getMessage());
            // Releases a camera that opened but failed setPreviewDisplay. No frames arrive until
            // the next resume tries again.
            cameraManager.closeDriver();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the camera only if the screen is still resumed and has its surface. A grant that
        // arrives otherwise is picked up by the next onResume or surfaceCreated, because the
        // permission check then passes.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && scanning && hasSurface && scanSurfaceView != null) {
            initCamera(scanSurfaceView.getHolder());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            if (scanning) {
                initCamera(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not closed here; onPause closes it, and the next onResume waits for a new
        // surfaceCreated.
        hasSurface = false;
    }

    /**
     * A preview frame (NV21, its first width*height bytes are the luminance) is decoded on the
     * worker thread; without a code the next frame is asked for.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!scanning || data == null || decodeExecutor == null) {
            return;
        }
        // The size is read before the hand-off, since the worker runs after this callback returns
        // and the camera may be closed by then.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The crop covers the whole frame from 0,0, so codes are found outside the scan
                // window too. For example, a 1280x720 preview gives the decoder 921600 luminance
                // bytes.
                final Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                        width, height, false));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, because a pause may have come between
                        // the frame and this result; without the check a stale hit would reach
                        // decodeSuccess after onPause.
                        if (!scanning) {
                            return;
                        }
                        if (result != null) {
                            handleDecode(result);
                        } else {
                            // Only a miss asks for another frame. After a hit no callback is
                            // registered, so frames stop until onPause and onResume reopen the
                            // camera.
                            cameraManager.requestPreviewFrame(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes one frame given as luminance bytes (a camera's NV21 frame or one byte per pixel),
     * as a preview frame is decoded, and hands a code found to decodeSuccess. Call on the main
     * thread while the screen is resumed.
     *
     * @return true when a code was found
     */
    public boolean decodeFrame(byte[] data, int width, int height) {
        // Returns false without decoding when the screen is paused or a code was already found,
        // which matches the camera path's one-hit behavior.
        if (!scanning) {
            return false;
        }
        // Expects at least width*height bytes; for example, createQRCodeFrame(text, 300) gives
        // 90000 bytes for decodeFrame(frame, 300, 300).
        Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
                false));
        if (result == null) {
            return false;
        }
        handleDecode(result);
        return true;
    }

    /**
     * Decodes one frame given as a bitmap; see {@link #decodeFrame(byte[], int, int)}.
     */
    public boolean decodeFrame(Bitmap frame) {
        if (!scanning) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        // Holds one ARGB int per pixel, which RGBLuminanceSource reduces to a luminance byte; a
        // 640x480 bitmap takes 307200 ints.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result = decode(new RGBLuminanceSource(width, height, pixels));
        if (result == null) {
            return false;
        }
        handleDecode(result);
        return true;
    }

    private void handleDecode(Result result) {
        // Cleared before decodeSuccess runs, so results posted later and further decodeFrame calls
        // are ignored.
        scanning = false;
        stopScanLineAnimation();
        decodeSuccess(result.getText());
    }

    private static Result decode(LuminanceSource source) {
        // The hints are built on each call, so a change to the static isSupportBarCode applies
        // from the next frame on.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (isSupportBarCode) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                    BarcodeFormat.UPC_E, BarcodeFormat.CODE_39, BarcodeFormat.CODE_128));
        } else {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        }
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // A new reader on each call keeps worker decodes and main-thread decodeFrame calls
            // from sharing reader state. A frame with no code throws a ReaderException subclass
            // and becomes null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return null;
        }
    }
}
