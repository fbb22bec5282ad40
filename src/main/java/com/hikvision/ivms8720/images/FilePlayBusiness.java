/*
 * Plays a recorded video file on a surface and tracks whether it is stopped, playing or paused.
 * startPlay takes the device name from the file name, builds a playback component from the path
 * and holder, starts it and hooks its end callback to an optional listener. Pause, resume, audio,
 * timing, seeking and capture all delegate to that component and return false or 0 while none
 * exists. capturePictrue saves a JPEG frame and its thumbnail under a timestamped name built from
 * the device name, then records the picture in ImagesManager. All public methods synchronize on
 * the instance, so they see a consistent mPlayer.
 */
package com.hikvision.ivms8720.images;

import android.view.SurfaceHolder;

import com.framework.base.PathUtils;
import com.hikvision.ivms8720.common.component.IPlayComponent;
import com.hikvision.ivms8720.common.component.JpegData;
import com.hikvision.ivms8720.common.component.capture.CaptureBusiness;
import com.hikvision.ivms8720.common.component.param.FilePCParam;
import com.hikvision.ivms8720.common.component.pc.PlayComponentFactory;
import com.hikvision.ivms8720.images.bean.Image;

import java.io.File;
import java.util.Calendar;

public class FilePlayBusiness {

	/**
	 * Holds the component from startPlay until stop() releases it and sets it back to null; every
	 * delegating method checks it for null first.
	 */
	private IPlayComponent mPlayer = null;

	public static final int STAT_STOP = 0;
	public static final int STAT_PLAYING = 1;
	public static final int STAT_PAUSE = 2;

	/**
	 * Changes only when start, pause or resume succeeds, or when stop() runs; the end-of-file
	 * callback leaves it as it is.
	 */
	private int mPlayStat = STAT_STOP;

	public int getPlayStatus() {
		return mPlayStat;
	}

	/**
	 * Stays null until a path parses, and keeps the previous value when a later path fails to
	 * parse; it is the prefix for capture file names.
	 */
	private String mDeviceName;

	public void SetFilePlayEndListener(onFilePlayEndListener listener) {
		mPlayEndListener = listener;
	}

	public synchronized boolean startPlay(String filePath,
			SurfaceHolder holder) {
		// A null holder returns at once, leaving the device name, the component and the state
		// unchanged.
		if (null == holder) {
			return false;
		}

		// 根据文件路径解析出设备名
		getDeviceAndChannelName(filePath);

		// mPlayer keeps the new component even if start() fails, so a later stop() still releases
		// it.
		mPlayer = PlayComponentFactory.createPlayComponent(new FilePCParam(
				holder, filePath));

		if (mPlayer.start()) {
			// The end listener is registered only after a successful start; it forwards to
			// onFilePlayEnd.
			mPlayer.setOnEndPlayListener(new IPlayComponent.OnEndPlayPCListener() {

				@Override
				public void onPlayEndBG() {
					onFilePlayEnd();
				}

			});
			mPlayStat = STAT_PLAYING;

			return true;
		}
		return false;
	}

	public synchronized void stop() {
		if (null != mPlayer) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			mPlayStat = STAT_STOP;
		}
	}

	public synchronized boolean pause() {
		if (null != mPlayer) {
			if (mPlayer.pause()) {
				mPlayStat = STAT_PAUSE;
				return true;
			}
		}
		return false;
	}

	public synchronized boolean resume() {
		if (null != mPlayer) {
			if (mPlayer.resume()) {
				mPlayStat = STAT_PLAYING;
				return true;
			}
		}
		return false;
	}

	public synchronized boolean openSound() {
		return mPlayer == null ? false : mPlayer.openAudio();
	}

	public synchronized boolean closeSound() {
		return mPlayer == null ? false : mPlayer.closeAudio();
	}

	/**
	 * 获取录像总时长
	 */
	public synchronized long getFileTime() {
		return mPlayer == null ? 0 : mPlayer.getTotalTime();
	}

	public synchronized int getPlayedTime() {
		return mPlayer == null ? 0 : mPlayer.getPlayTime();
	}

	/**
	 * Returns played time divided by total time, for example 30 of 120 gives 0.25; a total of zero
	 * or less returns 0.0 rather than dividing by zero.
	 */
	public synchronized double getPlayProgress() {
		if (mPlayer == null) {
			return 0.0;
		}
		long time = mPlayer.getTotalTime();
		if (time > 0) {
			return (double) mPlayer.getPlayTime() / (double) time;
		}
		return 0.0;
	}

	/**
	 * Converts a fraction to an absolute time, for example total 120 and progress 0.5 seek to 60,
	 * truncated to long; progress is not range-checked.
	 */
	public synchronized boolean setPlayProgress(double progress) {
		if (mPlayer == null) {
			return false;
		}
		long time = mPlayer.getTotalTime();
		if (time > 0) {
			return mPlayer.setPlayTime((long) (time * progress));
		}
		return false;
	}

	/**
	 * 录像抓图
	 */
	public synchronized boolean capturePictrue() {
		if (mPlayer != null) {
			// The picture and its thumbnail share one base name, so their paths pair up.
			String filePathName = PathUtils.getTimestampedName(mDeviceName);
			String savePath = PathUtils.getCaptureFilePath(filePathName, true);
			String thumbnailsSavePath = PathUtils.getThumbnailFilePath(filePathName, true);
			JpegData data = mPlayer.capture();
			if (data != null) {
				// 保存图片
				if (savePath != null
						&& !CaptureBusiness.getInstance().createPicture(data,
								savePath)) {
					return false;
				}
				// 创建缩略图
				CaptureBusiness.getInstance().createThumbnailsPicture(data,
						thumbnailsSavePath);
				File imageFile = null;
				if (savePath != null) {
					imageFile = new File(savePath);
				}
				// The Image is registered only if the file really exists; %tF formats today's date
				// as year-month-day.
				if (imageFile != null && imageFile.exists()) {
					Image image = new Image(Image.ImageType.PICTURE,
							filePathName + ".jpg", savePath,
							thumbnailsSavePath, String.format("%tF",Calendar.getInstance() ), imageFile
									.lastModified());
					// 添加到ImagesManager 中保存该图片信息
					ImagesManager.getInstance().addImage(image);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 文件播放结束回调。
	 */
	public interface onFilePlayEndListener {
		public void onFilePlayEnd();
	}

	private onFilePlayEndListener mPlayEndListener = null;

	/**
	 * Does nothing when no listener is set.
	 */
	private void onFilePlayEnd() {
		if (mPlayEndListener != null) {
			mPlayEndListener.onFilePlayEnd();
		}
	}

	/**
	 * 根据文件路径解析设备名，取文件名中最后一个"_"之前的部分
	 */
	private void getDeviceAndChannelName(String filePath) {
		// For "/sdcard/rec/Front_Door_001.mp4" the file name is "Front_Door_001.mp4", the last "_"
		// is at 10 and the device name is "Front_Door"; with no separator, or with "_" missing or
		// at index 0, it returns early.
		int startIndex = filePath.lastIndexOf(File.separator);
		if (-1 == startIndex) {
			return;
		}
		String fileName = filePath.substring(startIndex + 1);
		startIndex = fileName.lastIndexOf("_");
		if (startIndex < 1) {
			return;
		}
		mDeviceName = fileName.substring(0, startIndex);
		return;
	}

}
