/*
 * Keeps a zoom state made of a scale from 1 to 8 and the picture's top-left offset. The scale
 * detector's pinch callbacks change it, and so do single-pointer drags in onTouchEvent. Both paths
 * end in clampAndNotify, which pins the offset so the enlarged picture always covers the view and
 * then reports both rectangles. Touch handling is off until a listener is set, and clearing the
 * listener resets the state. An optional external GestureDetector sees every event first.
 */
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

/**
 * The video surface of a play window. While a zoom listener is set, pinching scales the picture
 * and dragging moves the enlarged picture; each change reports the view's own rectangle and the
 * enlarged picture's rectangle (both in view pixels) to the listener.
 */
public class CustomSurfaceView extends SurfaceView {

    public interface OnZoomListener {
        /**
         * @param original the view's rectangle, (0, 0, width, height)
         * @param zoomed   the whole picture as it now lies over the view, at least as large
         */
        void onZoomChange(CustomRect original, CustomRect zoomed);
    }

    /**
     * Upper bound of scale; zoomBy also floors it at 1, so the picture is never smaller than the
     * view.
     */
    private static final float MAX_SCALE = 8f;

    private OnZoomListener zoomListener;
    private GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private float scale = 1f;
    /** Offset of the enlarged picture's top-left corner; never positive. */
    private float offsetX = 0f, offsetY = 0f;
    /**
     * Position of the active pointer at the last event, used to turn moves into deltas.
     */
    private float lastX, lastY;
    /**
     * The pointer whose movement drives dragging; it is INVALID between gestures.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public CustomSurfaceView(Context context) {
        this(context, null);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The detector is created once, and its onScale callback feeds each step's scale factor
        // and focus point into zoomBy.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** A null listener ends zooming and forgets the current zoom. */
    public void setOnZoomListener(OnZoomListener listener) {
        zoomListener = listener;
        if (listener == null) {
            scale = 1f;
            offsetX = 0f;
            offsetY = 0f;
        }
    }

    public void setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
    }

    /**
     * Touches are taken only while zooming is on; otherwise they go on to the window group, which
     * handles selection and paging.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomListener == null) {
            return super.onTouchEvent(event);
        }
        if (gestureDetector != null) {
            // The external detector is fed, but its result is ignored; this view consumes the
            // event either way.
            gestureDetector.onTouchEvent(event);
        }
        // Fed before the switch so that isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Keeps dragging with a finger that is still down.
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    // Whichever of the first two pointers is not leaving takes over.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                // The active pointer can be absent, for instance after ACTION_UP set it to
                // INVALID; the move is then ignored.
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // Dragging is skipped during a pinch and at scale 1, where there is nothing to
                // pan. lastX and lastY still update, so the next drag starts without a jump.
                if (!scaleDetector.isInProgress() && scale > 1f) {
                    moveBy(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // applied is the factor actually used after clamping. For example, scale 6 and factor 2
        // give 12, clamped to 8, so applied is about 1.33. With a focus at 100, an offset of 0 and
        // applied 2, the offset becomes -100, and the picture point that was at 100 stays at -100
        // + 100*2 = 100.
        float applied = newScale / scale;
        // The point under the fingers stays where it is.
        offsetX = focusX - (focusX - offsetX) * applied;
        offsetY = focusY - (focusY - offsetY) * applied;
        scale = newScale;
        clampAndNotify();
    }

    private void moveBy(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
        clampAndNotify();
    }

    private void clampAndNotify() {
        int width = getWidth();
        int height = getHeight();
        // The offset stays between width - width*scale and 0: width 400 at scale 2 allows -400..0,
        // so the picture's right edge never moves inside the view. At scale 1 both bounds are 0.
        offsetX = Math.min(0f, Math.max(width - width * scale, offsetX));
        offsetY = Math.min(0f, Math.max(height - height * scale, offsetY));
        // Before layout the size is 0, and nothing is reported.
        if (zoomListener != null && width > 0 && height > 0) {
            CustomRect original = new CustomRect(0, 0, width, height);
            CustomRect zoomed = new CustomRect(offsetX, offsetY, offsetX + width * scale, offsetY + height * scale);
            zoomListener.onZoomChange(original, zoomed);
        }
    }
}
