/*
 * Receives playback stream callbacks from several client libraries and feeds them into one PlayM4
 * player port. A header packet closes any open port and opens a new one with that header. Body
 * packets are pushed into the port only while one is open. The display callback posts message 205
 * on the first frame after an open, and 207 when the frame's height/width ratio changes, to the
 * handler given to setHandler. The three data callbacks share mPlayPort and the byte total in
 * mStreamFlow.
 */
package com.videogo.openapi;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.hik.CASClient.CASClientCallback;
import com.hik.RtspClient.RtspClientCallback;
import com.hik.ppvclient.ProgressNotifyCallBack;
import com.hikvision.netsdk.PlaybackCallBack;
import com.videogo.common.PlayTimeInfo;
import com.videogo.main.AppManager;
import com.videogo.util.LogUtil;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class EZPlaybackDataConsumer implements CASClientCallback, RtspClientCallback,
		ProgressNotifyCallBack, PlaybackCallBack {
	private static final String TAG = "EZPlaybackDataConsumer";
	/**
	 * -1 means no port is open; openPlayer sets it, and closePlayer and every failed open step put
	 * it back to -1.
	 */
	private int mPlayPort = -1;
	private byte[] mHikHeader = null;
	/**
	 * Holds the full header length even when mHikHeader has been cut to 40 bytes.
	 */
	private int mHeaderLen = 0;
	/**
	 * Running byte count across all three data callbacks, headers included.
	 */
	private long mStreamFlow = 0L;
	/**
	 * Stream buffer size handed to openStream: 2 * 1024 * 1024 = 2097152 bytes.
	 */
	private final static int PLAYBUF_SIZE = 2 * 1024 * 1024;
	private Player mPlaySDK = null;
	private Handler mHandler = null;

	private SurfaceHolder mPlaySurface = null;

	/**
	 * False until the first frame after an open is shown; closePlayer clears it so the next header
	 * triggers message 205 again.
	 */
	private boolean mbDisplay = false;

	private byte[] mSecretKey = null;

	private PlayTimeInfo mPlayTimeInfo = null;
	
	/**
	 * Last ratio reported by message 207; the first-frame branch does not update it, and
	 * closePlayer does not reset it.
	 */
	private float mRatio = 0.0f;

	/**
	 * If the shared player instance is null, every later open and input step logs and returns
	 * early.
	 */
	public EZPlaybackDataConsumer() {
		mPlaySDK = AppManager.getInstance().getPlaySDKInstance();
		if (mPlaySDK == null)
			LogUtil.errorLog(TAG, "initialize() Player handle is null!");

		mPlayTimeInfo = new PlayTimeInfo();
	}

	/**
	 * Applies the surface at once to an open port; otherwise it is only stored and used by play()
	 * on the next open.
	 */
	public void setPlaySurface(SurfaceHolder surface) {
		if (mPlayPort != -1 && mPlaySDK != null) {
			mPlaySDK.setVideoWindow(mPlayPort, 0, surface);
		}
		mPlaySurface = surface;
	}

	public SurfaceHolder getPlaySurface() {
		return mPlaySurface;
	}

	@Override
	public void onMessageCallBack(int sessionhandle, int opt, int param1, int param2, int param3, int param4) {
	}

	@Override
	public void onMessageCallBack(int handle, int opt, int param1, int param2, int param3) {
		LogUtil.debugLog(TAG, "onMessageCallBack->opt:" + opt + "|param1:" + param1 + "|param2:" + param2 + "|param3:" + param3);
	}

	/**
	 * Datatype 1 is a header and reopens the player; every other datatype is treated as body data.
	 */
	@Override
	public void fPlayDataCallBack(int sessionhandle, int datatype, byte[] data, int len) {
		if (1 == datatype) {
			LogUtil.debugLog(TAG, "data head");
			mHikHeader = data;
			// Only the stored copy is cut to its first 40 bytes; processStreamHeader still gets
			// the full data and len.
			if (mHikHeader.length > 40) {
				byte[] tmps = new byte[40];
				for (int i = 0; i < tmps.length; ++i) {
					tmps[i] = mHikHeader[i];
				}
				mHikHeader = tmps;
			}
			mHeaderLen = len;
			if (processStreamHeader(data, len)) {
				LogUtil.debugLog(TAG, "MediaPlayer Header success!");
			}
		} else {
			processStreamData(data, len);
		}
		mStreamFlow += len;
	}

	/**
	 * Datatype 1 reopens the player and 2 is body data; other datatypes are only counted in
	 * mStreamFlow.
	 */
	@Override
	public void onDataCallBack(int sessionhandle, int flag, int datatype, byte[] data, int len) {
		LogUtil.debugLog(TAG, "onDataCallBack sessionhandle:" + sessionhandle + ", datatype:" + datatype + ", len:" + len);
		if (1 == datatype) {
			LogUtil.debugLog(TAG, "data head");
			closePlayer();
			mHikHeader = data;
			mHeaderLen = len;
			openPlayer(data, len);
		} else if (2 == datatype) {
			processStreamData(data, len);
		}
		mStreamFlow += len;
	}

	/**
	 * Only logs and counts bytes; the data is never decoded.
	 */
	@Override
	public void onDataCallBack(int handle, int datatype, byte[] data, int len, int v, int user1, int user2) {
		LogUtil.debugLog(TAG, "onDataCallBack handle:" + handle + ", dataType:" + datatype + ", len:" + len);
		mStreamFlow += len;
	}

	@Override
	public void onProgressNotifyCallBack(int i, int j, byte[] k) {
	}

	private boolean processStreamHeader(byte[] data, int len) {
		LogUtil.debugLog(TAG, "processStreamHeader");
		mPlayTimeInfo.setHeaderTime();

		// openPlayer refuses while a port is open, so the old one must be closed first.
		closePlayer();

		boolean ret = openPlayer(data, len);

		if (!ret)
			return false;

		return ret;
	}

	private void processStreamData(byte[] data, int len) {
		// The body timestamp is set even when the packet is rejected below.
		mPlayTimeInfo.setBodyTime();

		if (data == null || len == 0) {
			LogUtil.errorLog(TAG, "processStreamData() Stream data error");
			return;
		}

		if (mPlayPort == -1) {
			LogUtil.errorLog(TAG, "mPlayPort == -1 error mPlayPort: " + mPlayPort);
			return;
		}

		if (mPlaySDK == null) {
			LogUtil.errorLog(TAG, "error mPlaySDK == null");
			return;
		}
		LogUtil.infoLog(TAG, "processStreamData iDataSize: " + len);

		// If the player refuses the packet, the thread sleeps 10 ms and the packet is not
		// resubmitted; the logged code is the player's last error plus 320000.
		if (!mPlaySDK.inputData(mPlayPort, data, len)) {
			LogUtil.debugLog(TAG, "processStreamData inputData error:"
					+ (320000 + mPlaySDK.getLastError(mPlayPort)));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Steps run in a fixed order: getPort, setStreamOpenMode(1), openStream with the header,
	 * setDisplayCB, then play. Each failure frees the port and resets it to -1, and a failure in
	 * play also closes the stream that openStream opened. The method returns false at once if a
	 * port is already open.
	 */
	private boolean openPlayer(byte[] data, int len) {
		LogUtil.errorLog(TAG, "...............................openPlayer");
		boolean ret = false;
		if (mPlayPort != -1) {
			LogUtil.errorLog(TAG, "...............................mPlayPort is -1");
			ret = false;
		} else if (mPlaySDK == null) {
			LogUtil.errorLog(TAG, "...............................mPlaySDK is null");
			ret = false;
		} else {
			mPlayPort = mPlaySDK.getPort();

			if (-1 == mPlayPort) {
				LogUtil.errorLog(TAG, "............................... mPlaySDK.getPort() fail");
				return false;
			}

			LogUtil.infoLog(TAG, "openPlayer port:" + mPlayPort);

			if (!mPlaySDK.setStreamOpenMode(mPlayPort, 1)) {
				mPlaySDK.freePort(mPlayPort);
				mPlayPort = -1;
				return false;
			}

			if (!mPlaySDK.openStream(mPlayPort, data, len, PLAYBUF_SIZE)) {
				mPlaySDK.freePort(mPlayPort);
				mPlayPort = -1;
				return false;
			}

			if (!mPlaySDK.setDisplayCB(mPlayPort, mPlayerDisplayCB)) {
				mPlaySDK.freePort(mPlayPort);
				mPlayPort = -1;
				return false;
			}

			if (!mPlaySDK.play(mPlayPort, mPlaySurface)) {
				mPlaySDK.closeStream(mPlayPort);
				mPlaySDK.freePort(mPlayPort);
				mPlayPort = -1;
				return false;
			}

			ret = true;
		}
		return ret;
	}

	/**
	 * Can be called with no open port; it still clears mbDisplay and mSecretKey.
	 */
	private void closePlayer() {
		LogUtil.errorLog(TAG, "...............................closePlayer");
		if (mPlayPort != -1 && mPlaySDK != null) {
			mPlaySDK.closeStream(mPlayPort);

			mPlaySDK.freePort(mPlayPort);
		}
		mbDisplay = false;
		mPlayPort = -1;
		mSecretKey = null;
	}

	private PlayerCallBack.PlayerDisplayCB mPlayerDisplayCB = new PlayerCallBack.PlayerDisplayCB() {

		public void onDisplay(int port, byte data[], int size, int width,
				int height, int format_, int width1, int height1) {
			// The first frame records decode and total times and reports the frame size.
			if (!mbDisplay) {
				mPlayTimeInfo.setDecodeTime();

				mPlayTimeInfo.setTotalTime();

				sendMessage(205, width, height);
				mbDisplay = true;
			} else {
				// Example: 1920x1080 gives 0.5625; 207 is sent only when this differs from mRatio
				// by more than 0.0000001.
				float ratio = (float) height / (float) width;
				if (Math.abs(ratio - mRatio) > 0.0000001) {
					mRatio = ratio;
					sendMessage(207, width, height);
				}
			}
		}
	};



	/**
	 * Does nothing until setHandler has supplied a handler.
	 */
	private void sendMessage(int MessageId, int arg1, int arg2) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = MessageId;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			mHandler.sendMessage(msg);
		}
	}



	public void setHandler(Handler handler) {
		mHandler = handler;
	}
}
