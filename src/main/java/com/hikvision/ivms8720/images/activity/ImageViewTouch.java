/*
 * Draws a bitmap through two matrices: fitBase rebuilds the base fit when a bitmap is set or the
 * view size changes, and zoom and pan change only the supplementary matrix. Every change ends in
 * applyMatrix, which joins base then supplementary into one shared display matrix and installs it.
 * After a zoom, center moves the mapped picture back inside the view.
 */
package com.hikvision.ivms8720.images.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture the viewer zooms and pans. The picture is first fitted into the view
 * (the base matrix, scale mBaseZoom against the bitmap's pixels); zoom and pan are kept on top of
 * that (the supplementary matrix, whose scale getScale returns, 1 being the fitted size).
 */
public class ImageViewTouch extends ImageView {

	/** The bitmap shown, as the viewer reads it back. */
	public static class DisplayedBitmap {
		/**
		 * Set only by setImageBitmapResetBase. While it is null, fitBase leaves an identity base
		 * and center returns at once.
		 */
		private Bitmap mBitmap;

		public Bitmap getBitmap() {
			return mBitmap;
		}
	}

	private static final int ZOOM_ANIMATION_MS = 200;
	private static final int ZOOM_ANIMATION_STEP_MS = 16;

	public final DisplayedBitmap mBitmapDisplayed = new DisplayedBitmap();

	/** Supplementary scale limits; mMinZoom is the fitted size. */
	public float mMinZoom = 1f;
	public float mMaxZoom = 3f;

	/** Scale of the fitted picture against its pixels; below 1 the bitmap is larger than the view. */
	public float mBaseZoom = 1f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];

	public ImageViewTouch(Context context) {
		this(context, null);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX makes ImageView draw with the matrix passed to setImageMatrix; other scale types
		// ignore that matrix.
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows bitmap fitted into the view; with resetSupp the zoom and pan are cleared as well.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		// Stored before fitBase runs, because fitBase reads the bitmap from this field.
		mBitmapDisplayed.mBitmap = bitmap;
		super.setImageBitmap(bitmap);
		if (resetSupp) {
			// Without the reset, the old zoom and pan stay on top of the new fit.
			mSuppMatrix.reset();
		}
		fitBase();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			fitBase();
		}
	}

	private void fitBase() {
		Bitmap bitmap = mBitmapDisplayed.mBitmap;
		mBaseMatrix.reset();
		// Before layout the size is 0, so the base stays identity until onLayout fits it again.
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			float viewWidth = getWidth();
			float viewHeight = getHeight();
			// Fit inside: a 2000x1000 bitmap in a 1000x1000 view gives min(0.5, 1.0) = 0.5, so it
			// is shown at 1000x500.
			mBaseZoom = Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
			mBaseMatrix.postScale(mBaseZoom, mBaseZoom);
			// Centres the fitted picture: in that example the x offset is 0 and the y offset is
			// (1000 - 500) / 2 = 250.
			mBaseMatrix.postTranslate((viewWidth - bitmap.getWidth() * mBaseZoom) / 2f,
					(viewHeight - bitmap.getHeight() * mBaseZoom) / 2f);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		setImageMatrix(getImageViewMatrix());
	}

	/** The matrix the picture is drawn with: fitted, then zoomed and panned. */
	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		// The same instance is reused on every call; keep a copy if it must outlive the next
		// change.
		return mDisplayMatrix;
	}

	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Every postScale here uses one factor for both axes, so the x scale stands for the whole
		// zoom.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/** Zooms to scale about the view's centre and keeps the picture centred. */
	public void zoomTo(float scale) {
		zoomToNoCenter(scale, getWidth() / 2f, getHeight() / 2f);
		center(true, true);
	}

	/** Zooms to scale about the point (x, y) and keeps the picture centred. */
	public void zoomToPoint(float scale, float x, float y) {
		zoomToNoCenter(scale, x, y);
		center(true, true);
	}

	/** Zooms to scale about the point (x, y), leaving the pan as it comes out. */
	public void zoomToNoCenter(float scale, float x, float y) {
		if (scale <= 0f) {
			return;
		}
		// Scales by the ratio of wanted to current scale: at 1.5, a call with 3 posts a factor of
		// 2, and the point (x, y) stays still on screen.
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, x, y);
		applyMatrix();
	}

	/** Sets the zoom to exactly scale about the point (x, y). */
	public void zoomToNoCenterValue(float scale, float x, float y) {
		zoomToNoCenter(scale, x, y);
	}

	/** Zooms from one scale to another about the point (x, y) in a short animation. */
	public void zoomToNoCenterWithAni(final float fromScale, final float toScale, final float x, final float y) {
		final long start = System.currentTimeMillis();
		post(new Runnable() {
			@Override
			public void run() {
				// Progress comes from the clock, so late frames skip ahead. At 100 ms, a zoom from
				// 1 to 3 shows scale 2.
				float progress = Math.min(1f, (System.currentTimeMillis() - start) / (float) ZOOM_ANIMATION_MS);
				zoomToNoCenter(fromScale + (toScale - fromScale) * progress, x, y);
				if (progress < 1f) {
					postDelayed(this, ZOOM_ANIMATION_STEP_MS);
				} else {
					// Centring happens only on the last frame, so the picture may leave the view
					// edges while it animates.
					center(true, true);
				}
			}
		});
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	/**
	 * Moves the picture back into the view: a side smaller than the view is centred on it, a
	 * larger side is moved so no gap shows at its edges.
	 */
	public void center(boolean horizontal, boolean vertical) {
		Bitmap bitmap = mBitmapDisplayed.mBitmap;
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float dx = 0;
		float dy = 0;
		if (horizontal) {
			dx = offset(rect.left, rect.right, getWidth());
		}
		if (vertical) {
			dy = offset(rect.top, rect.bottom, getHeight());
		}
		if (dx != 0 || dy != 0) {
			panBy(dx, dy);
		}
	}

	private static float offset(float start, float end, int viewSize) {
		float size = end - start;
		if (size < viewSize) {
			// A side smaller than the view is centred: 500 wide at left 100 in a 1000 view moves
			// by (1000 - 500) / 2 - 100 = 150.
			return (viewSize - size) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < viewSize) {
			// A larger side with a gap at the end moves outward: 1500 wide over -700..800 in a
			// 1000 view moves by 200.
			return viewSize - end;
		}
		return 0;
	}
}
