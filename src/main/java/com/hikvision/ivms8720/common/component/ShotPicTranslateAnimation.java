/*
 * Fades a flash image's background from opaque to transparent over the animation, then hides the
 * image and redraws the window group.
 */
package com.hikvision.ivms8720.common.component;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.framework.widget.WindowGroup;

public class ShotPicTranslateAnimation  extends Animation{
	private ImageView mFlashImageView;
	private WindowGroup mLiveViewGroup;
	public ShotPicTranslateAnimation(ImageView imageViw,WindowGroup group) {
		mFlashImageView = imageViw;
		mLiveViewGroup = group;
	}
	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		if(mFlashImageView != null){
			// Alpha falls linearly with time; at interpolatedTime 0.5 it is (int)(0.5 × 255) =
			// 127.
			mFlashImageView.getBackground().setAlpha((int)((1.0f -interpolatedTime)*255));
			// Hiding happens only on the frame where interpolatedTime is exactly 1.0.
			if(interpolatedTime == 1.0f){
				mFlashImageView.setVisibility(View.GONE);
				if(mLiveViewGroup != null){
					mLiveViewGroup.invalidate();
				}
			}
		}
	}
}
