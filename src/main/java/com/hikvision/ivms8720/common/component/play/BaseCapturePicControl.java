/*
 * Holds the capture steps shared by play windows: it checks the SD card, then submits a background
 * capture task and a UI task together to TaskManager. When the UI receiver reports success, the
 * listener built by setListener plays a flash animation over the current window's flash image view
 * and a shutter sound. Subclasses must set mCtx to an Activity and set mCurWindow and mWindowGroup
 * first. setListener or setUiAndBGListener must also run before a capture is requested, or the
 * receivers get null listeners.
 */
package com.hikvision.ivms8720.common.component.play;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;

import com.framework.base.ToastUtils;
import com.framework.base.task.Task;
import com.framework.base.task.TaskManager;
import com.framework.utils.PointMath;
import com.framework.widget.CustomSurfaceView;
import com.framework.widget.PlayWindow;
import com.framework.widget.WindowGroup;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.component.ShotPicTranslateAnimation;
import com.hikvision.ivms8720.common.component.capture.CaptureBGReceiver;
import com.hikvision.ivms8720.common.component.capture.CaptureUIReceiver;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 功能描述：此类为抓拍图片的通用方法
 * 
 */
public class BaseCapturePicControl implements Animation.AnimationListener{

	/**
	 * Cast to Activity to show toasts, so it must be an Activity.
	 */
	protected Context mCtx;
	protected PlayWindow mCurWindow;
	protected WindowGroup mWindowGroup;

	private CaptureBGReceiver.OnBGCaptureListener mOnBGCaptureListener;
	private CaptureUIReceiver.OnCaptureListener mCaptureListener;
	/** 相机声音对象 */
	private MediaPlayer mMediaPlayer = null;
	
	/**
	 * 背景抓拍监听器
	 * @param listener
	 */
	public void setUiAndBGListener(CaptureBGReceiver.OnBGCaptureListener listener) {
		// Builds the UI success listener and keeps the given background listener, so one call
		// prepares both receivers.
		this.setListener();
		this.mOnBGCaptureListener = listener;
	}
	
	/**
	 * 设置监听器
	 */
	public void setListener() {
		this.mCaptureListener = new CaptureUIReceiver.OnCaptureListener() {

			@Override
			public void onCaptureSucess() {
				// 图片抓拍的快门效果
				takePictureFlash(mCurWindow, mWindowGroup);
				// 播放拍照声音
				takePictureSound();
			}
		};
	}
	
	/**
	 * Returns null until setListener has run.
	 */
	public CaptureUIReceiver.OnCaptureListener getCaptureListener () {
		return mCaptureListener;
	}

	protected void requestLiveShotPicture(boolean isShowNotification) {
		if (!PointMath.isSdCardAvailable()) {
			ToastUtils.showToast((Activity) mCtx, R.string.sd_disable);
			return;
		}

		// 可用空间不足56MB
		if (PointMath.getSdCardAvailableSize() < 56 * 1024 * 1024) {
			ToastUtils.showToast((Activity) mCtx, R.string.sd_insufficientspace);
			return;
		}
		ArrayList<Task> taskList = new ArrayList<Task>();

		CustomSurfaceView mSurfaceView = null;
		// The background receiver captures from the current window's surface view.
		mSurfaceView = mCurWindow.getContainer().getSurfaceView();

		CaptureBGReceiver captureBgReceiver = new CaptureBGReceiver(mSurfaceView,
						isShowNotification, mOnBGCaptureListener);
		Task taskBGCapture = new Task(Task.Type.CAPTURE,
				false, captureBgReceiver);

		CaptureUIReceiver captureUIReceiver = new CaptureUIReceiver(mCaptureListener);
		Task taskUICapture = new Task(Task.Type.CAPTURE, true,
				captureUIReceiver);

		// The background task is listed before the UI task, and both go to TaskManager in a single
		// submit.
		taskList.add(taskBGCapture);
		taskList.add(taskUICapture);
		TaskManager.getInstance().submitTasks(taskList);
	}

	/**
	 * 图片抓拍的快门效果
	 * 
	 * @param curWindow
	 *        当前窗口
	 * @param windowGroup
	 *        分割窗口
	 */
	private void takePictureFlash(PlayWindow curWindow,
			WindowGroup windowGroup) {
		// The flash view is made visible before the animation starts so that the movement can be
		// seen.
		curWindow.getContainer().getFlashImageView().setVisibility(View.VISIBLE);
		ShotPicTranslateAnimation anim = new ShotPicTranslateAnimation(curWindow.getContainer().getFlashImageView(),
				windowGroup);

		// The flash movement lasts 300 ms.
		anim.setDuration(300);
		curWindow.getContainer().getFlashImageView().startAnimation(anim);
	}

	/**
	 * 播放拍照声音
	 */
	private void takePictureSound() {
		try {
			// A new MediaPlayer is created for each capture, with the previous one no longer
			// referenced by this field.
			mMediaPlayer = new MediaPlayer();
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.reset();
			}
			// The shutter sound is read from a raw resource through a file descriptor, offset and
			// length. The descriptor is closed once the player is prepared.
			AssetFileDescriptor file = mCtx.getResources()
					.openRawResourceFd(R.raw.paizhao);
			try {
				mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				mMediaPlayer.prepare();
				file.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally
			{
				file.close();
			}
			// If setDataSource or prepare failed, the IOException was already caught above, and an
			// IllegalStateException from start is caught below.
			mMediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Shows the flash view and redraws the window group so that the change appears.
		mCurWindow.getContainer().getFlashImageView().setVisibility(View.VISIBLE);
		mWindowGroup.invalidate();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the flash view when the animation ends and redraws the group.
		mCurWindow.getContainer().getFlashImageView().setVisibility(View.INVISIBLE);
		mWindowGroup.invalidate();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
