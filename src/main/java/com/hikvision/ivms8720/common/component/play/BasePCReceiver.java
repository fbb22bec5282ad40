/*
 * Wraps one play component tied to a surface, device and channel, and turns its boolean results
 * into error codes held by ErrorsManager. Most operations share one shape: with no component they
 * record 5607 and return false, and otherwise they call the component and copy its last error when
 * it fails. mBasePC is never assigned in this class, so a subclass must create it before the
 * delegating methods can do anything. The base start only checks the network. Listeners built in
 * init pass background callbacks from the component to the registered outer listeners through the
 * main Handler.
 */
package com.hikvision.ivms8720.common.component.play;

import android.os.Handler;
import android.view.SurfaceView;

import com.framework.utils.NetworkUtil;
import com.framework.base.FilePathUtil;
import com.framework.widget.CustomRect;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.component.IPlayComponent;
import com.hikvision.ivms8720.common.component.JpegData;
import com.hikvision.ivms8720.common.component.capture.CaptureBusiness;
import com.hikvision.ivms8720.common.component.error.ErrorsManager;
import com.hikvision.ivms8720.common.component.param.p.PCRect;
import com.hikvision.ivms8720.common.component.record.IRecordComponent;
import com.hikvision.ivms8720.live.base.BaseChannel;
import com.hikvision.ivms8720.live.base.BaseDevice;

import java.util.Calendar;

public abstract class BasePCReceiver {
	protected BaseDevice mBaseDevice = null;
	protected BaseChannel mBaseChannel = null;
	/**
	 * Stays null until a subclass assigns it, so each delegating method checks it before use.
	 */
	protected IPlayComponent mBasePC;
	
	protected IRecordComponent.IRecordStatusListener mRecordExceptionListener = null;
	/**
	 * Set by abort and never cleared in this class; isAbort exposes it to subclasses.
	 */
	protected boolean mIsAbort = false;
	protected IPlayComponent.OnEndPlayPCListener mInPlayEndListener = null;
	private OnPlayEndListener mOutPlayEndListener = null;
	protected IPlayComponent.OnOSDTimePCListener mInOSDTimerPCListener = null;
	protected IPlayComponent.PlayBackExceptionPCListener mInPlayBackExceptionListener = null;
	private OnPlayExceptionListener mOutPlayExceptionListener = null;
	private OnRecordExceptionListener mOnRecordExceptionListener = null;
	private OnOSDTimeListener mOutOSDTimerListener = null;
	/**
	 * Both calendars are final, so the instances last for the receiver's life and only their field
	 * values can change.
	 */
	protected final Calendar mStartCalendar = Calendar.getInstance();
	protected final Calendar mEndCalendar = Calendar.getInstance();
	/**
	 * True by default; this class only reads it, through isSearchFile.
	 */
	protected boolean mIsSearchFile = true;
	protected Handler mMainHandler = null;
	private SurfaceView mSurfaceView;

	public BasePCReceiver(SurfaceView surface, BaseDevice device, BaseChannel channel, Handler handler) {
		this.mSurfaceView = surface;
		this.mBaseDevice = device;
		this.mBaseChannel = channel;
		this.mMainHandler = handler;
		// init runs before any subclass constructor body, so the relay listeners already exist
		// when subclass code runs; they read the outer listener fields only when a callback fires.
		init();
	}

	public SurfaceView getSurfaceView() {
		return mSurfaceView;
	}

	public BaseDevice getDevice() {
		return mBaseDevice;
	}

	public BaseChannel getChannel() {
		return mBaseChannel;
	}

	/**
	 * Writes the thumbnail first and the full picture second; if the thumbnail write fails the
	 * full picture is never attempted. A null frame or capture path returns false without
	 * recording an error.
	 */
	public boolean capture() {
		boolean isCaptureSuccess = false;
		if (mBasePC == null) {
			ErrorsManager.getInstance().setLastError(5607);
		} else {
			// 获取文件名
			String nickName = FilePathUtil.getFileName(mBaseDevice.getName());
			// 获取抓拍文件绝对路径
			String capturePath = FilePathUtil.getCapturePath(nickName, true);
			String thumbnailsPath = FilePathUtil.getThumbnailPath(nickName, true);
			JpegData jpeg = mBasePC.capture();
			if (jpeg != null && capturePath != null) {
				if (CaptureBusiness.getInstance().createThumbnailsPicture(jpeg, thumbnailsPath)) {
					isCaptureSuccess = CaptureBusiness.getInstance().createPicture(jpeg, capturePath);
				}
			}
		}
		return isCaptureSuccess;
	}

    /**
     * Recording starts before the thumbnail frame is taken, so each failure after that point stops
     * the recording again and no recording is left running without a thumbnail. Only a successful
     * start attaches the relay record listener, which handles file switching and no-space events.
     */
    public boolean startRecord() {
        boolean isStartRecord = false;
        if (mBasePC == null) {
            ErrorsManager.getInstance().setLastError(5607);
        } else {
            // 获取文件名
            String nickName = FilePathUtil.getFileName(mBaseDevice.getName());
            // 录像存放路径
            String recordPath = FilePathUtil.getRecordPath(nickName, true);
            // 获取抓拍缩略图路径
            String thumbnailsPath = FilePathUtil.getThumbnailPath(nickName, true);
            // The device password is passed to the component together with the record path.
            if (!mBasePC.startRecordWithFilePath(recordPath, mBaseDevice.getPassword())) {
                ErrorsManager.getInstance().setLastError(mBasePC.getLastError());
            } else {
                mBasePC.setOnRecordExceptionListener(mRecordExceptionListener);
                JpegData jpeg = mBasePC.capture();
                if (jpeg == null) {
                    ErrorsManager.getInstance().setLastError(mBasePC.getLastError());
                    // 抓拍失败需结束录像
                    mBasePC.stopRecord();
                } else {
                    // 获取缩略图
                    boolean createThumnails = CaptureBusiness.getInstance().createThumbnailsPicture(jpeg, thumbnailsPath);
                    if (!createThumnails) {
                        // The thumbnail write is not a component call, so the fixed code 5501 is
                        // recorded instead of the component's last error.
                        ErrorsManager.getInstance().setLastError(5501);
                        // 生成缩略图失败需结束录像
                        mBasePC.stopRecord();
                    } else {
                        // 开始录制
                        isStartRecord = true;
                    }
                }
            }
        }
        return isStartRecord;
    }

	public boolean stopRecord() {
		boolean isSuccess = false;
		if (mBasePC == null) {
			ErrorsManager.getInstance().setLastError(5607);
		} else if (!mBasePC.stopRecord()) {
			ErrorsManager.getInstance().setLastError(mBasePC.getLastError());
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Records 5600 when the network is unavailable and creates nothing; overrides such as
	 * LiveViewReceiver.start call this first and build the component only if it returns true.
	 */
	public boolean start() {
		boolean isStart = false;
		if (!NetworkUtil.isNetworkAvailable(MyApplication.getInstance().getBaseContext())) {
			ErrorsManager.getInstance().setLastError(5600);
		} else {
			isStart = true;
		}
		return isStart;
	}

	/**
	 * Clears only the channel's playing and recording flags; stopping and releasing the component
	 * is left to overrides.
	 */
	public void stop() {
		mBaseChannel.setPlaying(false);
		mBaseChannel.setRecording(false);
	}

	/**
	 * resume, fastForward, slowForward, openAudio and closeAudio follow the same pattern: 5607
	 * with no component, and the component's own last error when its call fails.
	 */
	public boolean pause() {
		boolean isSuccess = false;
		if (mBasePC == null) {
			ErrorsManager.getInstance().setLastError(5607);
		} else if (!mBasePC.pause()) {
			ErrorsManager.getInstance().setLastError(mBasePC.getLastError());
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	public boolean resume() {
		boolean isSuccess = false;
		if (mBasePC == null) {
			ErrorsManager.getInstance().setLastError(5607);
		} else if (!mBasePC.resume()) {
			ErrorsManager.getInstance().setLastError(mBasePC.getLastError());
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	public boolean fastForward() {
		boolean isSuccess = false;
		if (mBasePC == null) {
			ErrorsManager.getInstance().setLastError(5607);
		} else if (!mBasePC.fastForward()) {
			ErrorsManager.getInstance().setLastError(mBasePC.getLastError());
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	public boolean slowForward() {
		boolean isSuccess = false;
		if (mBasePC == null) {
			ErrorsManager.getInstance().setLastError(5607);
		} else if (!mBasePC.slowForward()){
			ErrorsManager.getInstance().setLastError(mBasePC.getLastError());
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Returns 0 when no component exists, so callers cannot tell that case apart from zero
	 * traffic.
	 */
	public long getTraffic() {
		long traffic = 0;
		if (mBasePC != null) {
			traffic = mBasePC.getTraffic();
		}
		return traffic;
	}

	public boolean openAudio() {
		boolean isSuccess = false;
		if (mBasePC == null) {
			ErrorsManager.getInstance().setLastError(5607);
		} else if (!mBasePC.openAudio()) {
			ErrorsManager.getInstance().setLastError(mBasePC.getLastError());
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	public boolean closeAudio() {
		boolean isSuccess = false;
		if (mBasePC == null) {
			ErrorsManager.getInstance().setLastError(5607);
		} else if (!mBasePC.closeAudio()) {
			ErrorsManager.getInstance().setLastError(mBasePC.getLastError());
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	public abstract boolean ptzCtrl(boolean start, int command, int step);

	public abstract boolean ptzPresetCtrl(int command, int presetID);

	/**
	 * With flag true both rectangles must be non-null, and each is copied edge by edge into a
	 * PCRect; with flag false nulls are passed to the component. With no component it returns
	 * false and records no error.
	 */
	public boolean setDisplayRegion(boolean flag, CustomRect r1, CustomRect r2) {
		boolean isSuccess = false;
		if (mBasePC != null) {
			if (flag) {
				PCRect pr1 = new PCRect(r1.getLeft(), r1.getTop(), r1.getRight(), r1.getBottom());
				PCRect pr2 = new PCRect(r2.getLeft(), r2.getTop(), r2.getRight(), r2.getBottom());
				isSuccess = mBasePC.setDisplayRegion(flag, pr1, pr2);
			} else {
				isSuccess = mBasePC.setDisplayRegion(flag, null, null);
			}
		}
		return isSuccess;
	}

	public void abort() {
		mIsAbort = true;
	}

	public boolean isAbort() {
		return mIsAbort;
	}

	public boolean isSearchFile() {
		return mIsSearchFile;
	}

	/**
	 * Outer listeners can be set or replaced at any time, because the relays in init read these
	 * fields only when a callback fires.
	 */
	public void setOnRecordExceptionListener(OnRecordExceptionListener onRecordExceptionListener) {
		this.mOnRecordExceptionListener = onRecordExceptionListener;
	}

	public void setOSDTimerListener(OnOSDTimeListener listener) {
		this.mOutOSDTimerListener = listener;
	}

	public void setOnPlayEndListener(OnPlayEndListener onPlayEndListener) {
		this.mOutPlayEndListener = onPlayEndListener;
	}

	public void setPlayExceptionListener(OnPlayExceptionListener onPlayExceptionListener) {
		this.mOutPlayExceptionListener = onPlayExceptionListener;
	}

	/**
	 * Each relay checks its outer listener when the component calls back and, if one is set, posts
	 * the UI call to mMainHandler, passing this receiver. mMainHandler must therefore be non-null
	 * whenever an outer listener is set.
	 */
	private void init() {
		mInPlayEndListener = new IPlayComponent.OnEndPlayPCListener() {
			@Override
			public void onPlayEndBG() {
				if (mOutPlayEndListener != null) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							mOutPlayEndListener.onPlayEndUI(BasePCReceiver.this);
						}
					});
				}
			}
		};
		mInOSDTimerPCListener = new IPlayComponent.OnOSDTimePCListener() {
			@Override
			public void onOSDTimeBG(final long time) {
				if (mOutOSDTimerListener != null) {
					// The time is stored on the channel before the post, so the UI callback reads
					// the new value; nothing is stored when no OSD listener is set.
					getChannel().setCurrentPlaybackTime(time);
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							mOutOSDTimerListener.onOSDTimerUI(BasePCReceiver.this);
						}
					});
				}
			}
		};
		mRecordExceptionListener = new IRecordComponent.IRecordStatusListener() {
			// Runs when recording moves to a new file. It captures a frame and writes its
			// thumbnail, and returns a fresh record path only if both succeed; otherwise it
			// returns null.
			@Override
			public String filePathOfSwitchingRecordForPlayComponent() {
				// 获取文件名
				String nickName = FilePathUtil.getFileName(mBaseDevice.getName());
				// 录像存放路径
				String recordPath = FilePathUtil.getRecordPath(nickName, true);
				// 获取抓拍缩略图路径
				String thumbnailsPath = FilePathUtil.getThumbnailPath(nickName, true);
				JpegData jpeg = mBasePC.capture();
				boolean isCaptureSuccess = false;
				if (jpeg != null) {
					isCaptureSuccess = CaptureBusiness.getInstance().createThumbnailsPicture(jpeg, thumbnailsPath);
				}
				String filePath = null;
				if (isCaptureSuccess) {
					filePath = recordPath;
				}
				return filePath;
			}
			@Override
			public void onNoSapce() {
				if (mOnRecordExceptionListener != null) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							mOnRecordExceptionListener.onNoSpaceUI(BasePCReceiver.this);
						}
					});
				}
			}
		};
		mInPlayBackExceptionListener = new IPlayComponent.PlayBackExceptionPCListener() {
			@Override
			public void onPlayBackExceptionBG() {
				if (mOutPlayExceptionListener != null) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							mOutPlayExceptionListener.onPlayExceptionUI(BasePCReceiver.this);
						}
					});
				}
			}
		};
	}

	/**
	 * The outer interfaces below are called on the main handler's thread by the relays in init,
	 * each receiving the receiver that raised the event.
	 */
	public interface OnOSDTimeListener {
		void onOSDTimerUI(BasePCReceiver receiver);
	}

	public interface OnPlayEndListener {
		void onPlayEndUI(BasePCReceiver receiver);
	}

	public interface OnPlayExceptionListener {
		void onPlayExceptionUI(BasePCReceiver receiver);
	}

	public interface OnRecordExceptionListener {
		void onNoSpaceUI(BasePCReceiver receiver);
	}
}
