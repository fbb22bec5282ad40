/*
 * An ImageView that fits its drawable on the first layout, then lets the user pinch-zoom between
 * the fitted scale and 4x and drag the zoomed image. Every change goes into imageMatrix, which
 * setImageMatrix applies after each change, and getMatrixRectF maps the drawable bounds through it
 * to find where the image lies on screen. onTouch feeds both gesture detectors and then handles
 * dragging itself, and confirmed single taps go to a SingleTapListener. When the image outgrows
 * the view, the parent is asked not to intercept touches, and they are handed back at the
 * horizontal edges.
 */
package com.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.framework.utils.Logger;

public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = ZoomImageView.class.getSimpleName();

    private ScaleGestureDetector scaleDetector = null;
    private final Matrix imageMatrix = new Matrix();
    private final float minScale = 1.0f;
    /**
     * Floor for pinch zoom-out, set by fitToView; the 4.0 in onScale is the ceiling.
     */
    private float fitScale = 1.0f;
    private final float[] matrixValues = new float[9];
    /**
     * True until the first fit; onGlobalLayout clears it.
     */
    private boolean pendingInit = true;
    private float lastX;
    private float lastY;
    private boolean isDragStarted = false;
    /**
     * Finger count from the previous event; a change resets the drag anchor.
     */
    private int lastPointerCount = 0;
    private SingleTapListener tapListener;

    private Context context = null;
    private GestureDetector gestureDetector;
    private double touchSlop;
    private boolean canScrollHorizontal;
    private boolean canScrollVertical;

    @SuppressLint("ClickableViewAccessibility")
    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Matrix scale type is needed for setImageMatrix to take effect.
        super.setScaleType(ImageView.ScaleType.MATRIX);

        this.context = context;
        scaleDetector = new ScaleGestureDetector(this.context, this);
        gestureDetector = new GestureDetector(this.context, new TapListener());
        setOnTouchListener(this);
    }

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public void setSingleTapListener(SingleTapListener tapListener) {
        this.tapListener = tapListener;
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float curScale = getScale();
        float scale = detector.getScaleFactor();

        // Zooming in is allowed below 4x and zooming out only above the fitted scale; other
        // gestures leave the matrix alone.
        if (getDrawable() != null &&
                ((curScale < 4.0f && scale > 1.0f) ||
                        (curScale > fitScale && scale < 1.0f))) {
            // Clamps the step so the result stays within [fitScale, 4]: at 3.5x a factor of 1.5
            // would give 5.25, so it becomes 4 / 3.5, about 1.14.
            if (scale * curScale < fitScale) {
                scale = fitScale / curScale;
            }
            if (scale * curScale > 4.0f) {
                scale = 4.0f / curScale;
            }
            imageMatrix.postScale(scale, scale,
                    detector.getFocusX(),
                    detector.getFocusY());
            // Scaling about the finger focus can open gaps at the edges or push a small image off
            // center, and centerImage corrects that before the matrix is applied.
            centerImage();
            setImageMatrix(imageMatrix);
        }
        return true;
    }

    public void fitToView() {
        imageMatrix.reset();
        Drawable d = getDrawable();
        if (d != null) {
            int drawableWidth = d.getIntrinsicWidth();
            int drawableHeight = d.getIntrinsicHeight();
            Logger.error(TAG, drawableWidth + ", " + drawableHeight);

            int viewWidth = getWidth();
            int viewHeight = getHeight();
            Logger.error(TAG, "ImageView size:" + viewWidth + ", " + viewHeight);

            float factor = 1.0f;
            // Picks one uniform factor. A 400 by 300 image in a 200 by 300 view gets 0.5 from the
            // width, and an image smaller on both axes is enlarged by the smaller ratio. If one
            // side equals the view and the other is smaller, no branch matches and the factor
            // stays 1.
            if (drawableWidth > viewWidth && drawableHeight <= viewHeight) {
                factor = viewWidth * 1.0f / drawableWidth;
            }
            if (drawableHeight > viewHeight && drawableWidth <= viewWidth) {
                factor = viewHeight * 1.0f / drawableHeight;
            }
            if (drawableWidth > viewWidth && drawableHeight > viewHeight) {
                factor = Math.min(viewWidth * 1.0f / drawableWidth, viewHeight * 1.0f / drawableHeight);
            }
            if (drawableWidth < viewWidth && drawableHeight < viewHeight) {
                factor = Math.min(viewWidth * 1.0f / drawableWidth, viewHeight * 1.0f / drawableHeight);
            }

            fitScale = factor;
            // Centering first and then scaling about the view center keeps the image centered. In
            // the 400 by 300 example the left edge moves to -100, then to 100 + (-100 - 100) * 0.5
            // = 0. Offsets use integer division, so an odd difference drops half a pixel.
            imageMatrix.postTranslate((viewWidth - drawableWidth) / 2,
                    (viewHeight - drawableHeight) / 2);
            imageMatrix.postScale(factor, factor,
                    getWidth() / 2,
                    getHeight() / 2);
            setImageMatrix(imageMatrix);
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event before the drag logic, and the method always returns
        // true, so this view consumes the whole gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        float currentX = 0;
        float currentY = 0;
        int pointerCount = event.getPointerCount();
        // The drag point is the average of all pointers, so two-finger moves pan along with the
        // pinch; the count is at least one, so the division never divides by zero.
        for (int i = 0; i < pointerCount; i++) {
            currentX += event.getX(i);
            currentY += event.getY(i);
        }

        currentX /= pointerCount;
        currentY /= pointerCount;
        // Adding or lifting a finger makes the average jump, so the anchor is reset and the drag
        // must pass the slop again rather than jumping the image.
        if (pointerCount != lastPointerCount) {
            isDragStarted = false;
            lastX = currentX;
            lastY = currentY;
        }

        lastPointerCount = pointerCount;
        RectF rectF = getMatrixRectF();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Once the image is larger than the view on either axis, the parent is told not to
                // intercept, so drags pan the image.
                if (rectF.width() > getWidth()
                        || rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.error(TAG, "ACTION_MOVE");
                float dx = currentX - lastX;
                float dy = currentY - lastY;

                if (!isDragStarted) {
                    isDragStarted = isBeyondSlop(dx, dy);
                }

                if (isDragStarted) {
                    if (getDrawable() != null) {
                        // At the left edge moving right, or at the right edge moving left, the
                        // parent may take the gesture back and scroll instead.
                        if ((rectF.left == 0 && dx > 0)
                                || (rectF.right == getWidth() && dx < 0)) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        canScrollVertical = true;
                        canScrollHorizontal = true;
                        // An axis on which the image fits inside the view does not move and is
                        // left out of keepInBounds' edge correction.
                        if (rectF.width() < getWidth()) {
                            canScrollHorizontal = false;
                            dx = 0;
                        }

                        if (rectF.height() < getHeight()) {
                            canScrollVertical = false;
                            dy = 0;
                        }
                        imageMatrix.postTranslate(dx, dy);
                        keepInBounds();
                        setImageMatrix(imageMatrix);
                    }
                }

                lastX = currentX;
                lastY = currentY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Logger.error(TAG, "ACTION_UP");
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * Reads only the x scale, which also stands for y because every scale here is applied
     * uniformly.
     */
    public final float getScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so layouts after detach are not observed.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Fits only on the first layout that has a drawable, once the view has a real size.
        if (pendingInit && getDrawable() != null) {
            fitToView();
            pendingInit = false;
        }
    }

    /**
     * On an axis where the image is at least as large as the view, edge gaps are closed; on a
     * smaller axis the image is centered. With a 300 px view and an image spanning 0 to 200, dx =
     * 150 - 200 + 100 = 50, which moves it to 50 to 250.
     */
    private void centerImage() {
        RectF rectF = getMatrixRectF();
        float dx = 0;
        float dy = 0;
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        if (rectF.width() >= viewWidth) {
            if (rectF.left > 0) {
                dx = -rectF.left;
            }

            if (rectF.right < viewWidth) {
                dx = viewWidth - rectF.right;
            }
        }

        if (rectF.height() >= viewHeight) {
            if (rectF.top > 0) {
                dy = -rectF.top;
            }

            if (rectF.bottom < viewHeight) {
                dy = viewHeight - rectF.bottom;
            }
        }

        if (rectF.width() < viewWidth) {
            dx = viewWidth * 0.5f - rectF.right + 0.5f * rectF.width();
        }

        if (rectF.height() < viewHeight) {
            dy = viewHeight * 0.5f - rectF.bottom + 0.5f * rectF.height();
        }
        Logger.error(TAG, "deltaX = " + dx + " , deltaY = " + dy);
        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * With no drawable the rectangle stays empty at the origin, so its width and height are 0.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = imageMatrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * Snaps edge gaps back to the view border, like centerImage, but only on axes the current drag
     * marked scrollable.
     */
    private void keepInBounds() {
        RectF rectF = getMatrixRectF();

        float deltaX = 0;
        float deltaY = 0;
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        if (rectF.top > 0 && canScrollVertical) {
            deltaY = -rectF.top;
        }

        if (rectF.bottom < viewHeight && canScrollVertical) {
            deltaY = viewHeight - rectF.bottom;
        }

        if (rectF.left > 0 && canScrollHorizontal) {
            deltaX = -rectF.left;
        }

        if (rectF.right < viewWidth && canScrollHorizontal) {
            deltaX = viewWidth - rectF.right;
        }

        imageMatrix.postTranslate(deltaX, deltaY);
    }

    private boolean isBeyondSlop(float dx, float dy) {
        // The drag starts once the straight-line distance reaches touchSlop.
        double length = Math.sqrt(dx * dx + dy * dy);
        return length >= touchSlop;
    }

    /**
     * Single taps are reported only after the gesture detector has ruled out a double tap.
     */
    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Logger.info(TAG, "onSingleTapConfirmed");
            // Ignored if no listener has been set.
            if (tapListener != null) {
                tapListener.onSingleTap();
            }
            return true;
        }
    }

    public interface SingleTapListener {
        void onSingleTap();
    }
}
