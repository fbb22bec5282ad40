/*
 * Writes recording bytes to a file while a shared once-a-second timer watches storage. startRecord
 * checks the card, opens the stream, writes the header bytes and registers the timer callback.
 * inputData appends to the stream and reopens it on the current file after a switch closed it.
 * Each tick warns about low space and, at the size cap, takes a new path from the listener and
 * closes the stream so the next write starts that file. stopRecord unregisters and closes.
 */
package com.hikvision.ivms8720.common.component.record;

import com.framework.utils.SdcardInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class RecordComponent implements IRecordComponent {

	/** 最小存储空间 256M */
	public final static long MIN_FREE_SPACE_SIZE = 1024 * 1024 * 256;

	/** 录像文件最大512M */
	private static final long MAX_RECORD_FILE_SIZE = 512 * 1024 * 1024;

	private boolean mIsRecording = false;

	private File mCurrentFile = null;

	private FileOutputStream mRecordFileOutputStream;

	private IRecordStatusListener mListener = null;

	private RecordTimer.IRecordTimerCallback mRecordTimerCallback = null;

	private int mLastError = 0;

	/** 这个标志作为空间不足的判断标准，如果是true，就不会往SDK发送异常 */
	private boolean mIsSpaceFull = false;

	public RecordComponent() {
		init();
	}

	private void init() {
		// This callback runs on the RecordTimer thread, not the caller's thread, about once a
		// second while registered.
		mRecordTimerCallback = new RecordTimer.IRecordTimerCallback() {

			@Override
			public void OnRecordTimerCallback() {
				// 发送空间不足的异常
				// 该接口保证只会执行一次
				if (SdcardInfo.getAvailableSize() < MIN_FREE_SPACE_SIZE) {
					// Once the flag is set, later ticks return here while space stays below the
					// minimum, so the size check below does not run on those ticks.
					if (mIsSpaceFull) {
						return;
					}
					mIsSpaceFull = true;
					if (null != mListener) {
						mListener.onNoSapce();
					}
				}

				// 发送文件过大，每录制512M回调一次
				if (mCurrentFile != null
						&& mCurrentFile.length() >= MAX_RECORD_FILE_SIZE) {
					// Cleared before asking the listener, so with no listener or a null path there
					// is no file left to measure and writes go on into the stream already open.
					mCurrentFile = null;
					if (null != mListener) {
						String filePath = mListener
								.filePathOfSwitchingRecordForPlayComponent();
						if (null != filePath) {
							switchRecordFile(filePath);
						}
					}
				}
			}
		};
	}

	@Override
	public boolean isRecording() {
		return mIsRecording;
	}

	@Override
	public void setRecordExceptionListener(IRecordStatusListener listener) {
		mListener = listener;
	}

	@Override
	public boolean startRecord(String curRecordFilePathStr,
			byte[] other, int len, String what) {
		boolean ret = false;

		if (mIsRecording) {
			// 录像状态错误
			setLastError(5607);
			return ret;
		}

		// The do-while(false) lets each failed check break to the single return with ret still
		// false.
		do {
			// 检查SD卡状态
			if (!SdcardInfo.isStorageUsable()) {
				setLastError(5503);
				break;
			}
			// 检查存储空间是否充足
			if (SdcardInfo.getAvailableSize() <= MIN_FREE_SPACE_SIZE) {
				setLastError(5501);
				break;
			}

			// Reset so that a new session can report low space again.
			mIsSpaceFull = false;
			mCurrentFile = new File(curRecordFilePathStr);

			try {
				// Copies the first len bytes of other; a negative len, a len beyond other's length
				// or a null array throws and is caught below, so the start fails.
				byte[] tt = ByteBuffer.allocate(len).put(other, 0, len).array();
				if (null == mRecordFileOutputStream) {
					mRecordFileOutputStream = new FileOutputStream(mCurrentFile);
				}
				// 先把输出流打开，这样后面的就只要写即可
				mRecordFileOutputStream.write(tt, 0, tt.length);
			} catch (Exception e) {
				e.printStackTrace();
				closeRecordFileOutputStream();
				mCurrentFile = null;
				break;
			}
			// Registered only after the header is written, so a failed start leaves no timer
			// callback for this component.
			RecordTimer.getInstance().registerRecordTimerCallback(
					mRecordTimerCallback);

			mIsRecording = true;
			ret = true;
		} while (false);

		return ret;
	}

	@Override
	public synchronized boolean inputData(byte[] data, int len) {
		boolean ret = false;

		if (!mIsRecording) {
			setLastError(5607);
			return ret;
		}

		try {
			if (null == mRecordFileOutputStream) {
				// Reached after a file switch closed the stream; new FileOutputStream truncates
				// any existing file at mCurrentFile.
				mRecordFileOutputStream = new FileOutputStream(mCurrentFile);
			}
			mRecordFileOutputStream.write(data, 0, len);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ret = true;
		return ret;
	}

	/**
	 * Synchronized like inputData, so the timer thread cannot close the stream in the middle of a
	 * write.
	 */
	private synchronized boolean switchRecordFile(String filePath) {
		mCurrentFile = new File(filePath);
		// 关闭旧的输出流，后续写入时打开新文件
		closeRecordFileOutputStream();
		return true;
	}

	@Override
	public synchronized boolean stopRecord() {
		boolean ret = false;
		if (!mIsRecording) {
			setLastError(5607);
			return ret;
		}

		// When this is the last callback, unregister joins the timer thread, so once it returns no
		// tick of this callback can run.
		RecordTimer.getInstance().unregisterRecordTimerCallback(
				mRecordTimerCallback);
		mIsRecording = false;
		mCurrentFile = null;

		// 关闭输出流，下次录像重新打开新文件
		closeRecordFileOutputStream();

		ret = true;
		return ret;
	}

	private void closeRecordFileOutputStream() {
		if (null != mRecordFileOutputStream) {
			try {
				mRecordFileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mRecordFileOutputStream = null;
		}
	}

	private void setLastError(int iError) {
		mLastError = iError;
	}

	@Override
	public int getLastError() {
		return mLastError;
	}

}
