// Stand-in for the vendor cloud video SDK's ad picture thread (com.videogo.ad), written from its
// callers: it shows the picture on the surface until asked to exit.
package com.videogo.ad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class AdThread extends Thread {

    private final SurfaceHolder mHolder;
    private final Bitmap mBitmap;
    private volatile boolean mExit;

    public AdThread(SurfaceHolder holder, Bitmap bitmap) {
        super("AdThread");
        mHolder = holder;
        mBitmap = bitmap;
    }

    @Override
    public void run() {
        if (mHolder == null || mBitmap == null) {
            return;
        }
        try {
            Canvas canvas = mHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawBitmap(mBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                mHolder.unlockCanvasAndPost(canvas);
            }
        } catch (RuntimeException e) {
            return;
        }
        synchronized (this) {
            while (!mExit) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public void requestExitAndWait() {
        synchronized (this) {
            mExit = true;
            notifyAll();
        }
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
