/*
 * Plays back recorded video of one channel over a time range on a SurfaceView. start() runs the
 * base checks, copies the device and channel data into play-component parameters and has
 * PlayComponentFactory build and start the player held in mBasePC, and stop() tears that player
 * down. Both methods are synchronized on the instance, so they cannot interleave.
 */
package com.hikvision.ivms8720.common.component.play;

import android.os.Handler;
import android.view.SurfaceView;

import com.hikvision.ivms8720.common.component.error.ErrorsManager;
import com.hikvision.ivms8720.common.component.param.PlayBackPCParam8700;
import com.hikvision.ivms8720.common.component.param.p.LocalPCChannel;
import com.hikvision.ivms8720.common.component.param.p.LocalPCDevice;
import com.hikvision.ivms8720.common.component.pc.PlayComponentFactory;
import com.hikvision.ivms8720.live.ConstantLive;
import com.hikvision.ivms8720.live.base.BaseDevice;
import com.hikvision.ivms8720.live.base.LocalChannel;
import com.hikvision.ivms8720.live.base.LocalVideo;

import java.util.Calendar;

/**
 * 录像回放的实现
 */
public class PlaybackReceiver extends BasePCReceiver {

	public PlaybackReceiver(SurfaceView surfaceView, BaseDevice device, LocalChannel channel, Calendar startCalendar, Calendar endCalendar,
			boolean mIsSearchFile, Handler handler) {
		super(surfaceView, device, channel, handler);
		// Only the instant is copied into the inherited calendars, so later changes to the
		// caller's Calendar objects do not move the playback range; a null calendar throws
		// NullPointerException.
		this.mStartCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
		this.mEndCalendar.setTimeInMillis(endCalendar.getTimeInMillis());
		this.mIsSearchFile = mIsSearchFile;
	}

	@Override
	public synchronized boolean start() {
		// 回放启动
		boolean result = super.start();
		// Returns before any player is created if the base start fails or the receiver has been
		// aborted.
		if (result == false) {
			return false;
		}
		if (isAbort()) {
			return false;
		}
		LocalVideo device = getLocalDevice();
		LocalChannel channel = getLocalChannel();
		// A missing device is replaced by an empty LocalVideo so the copy below still runs; the
		// channel has no such fallback and must be non-null.
		if(device == null){
			device = new LocalVideo();
		}

		LocalPCDevice dev = new LocalPCDevice(false,"");
		dev.setAuth(device.getAuth());
		dev.setCamearID(device.getCamearID());
		dev.setCnid(device.getCnid());
		dev.setDeviceID(device.getDeviceID());
		dev.setDeviceMAGIP(device.getDeviceMAGIP());
		dev.setDeviceMAGPort(device.getDeviceMAGPort());
		dev.setDeviceName(device.getDeviceName());
		dev.setDeviceType(device.getDeviceType());
		dev.setIndexCode(device.getIndexCode());
		dev.setPassword(device.getPassword());
		dev.setPnid(device.getPnid());
		dev.setStreamType(device.getStreamType());
		dev.setUserName(device.getUserName());
		dev.setGbSysCode(device.getGbSysCode());

		LocalPCChannel cha = new LocalPCChannel(channel.getChannelType(), channel.getChannelNo(),ConstantLive.STREAM_TYPE);
		PlayBackPCParam8700 pcParam = new PlayBackPCParam8700(getSurfaceView().getHolder(), dev,
				cha, mStartCalendar, mEndCalendar);
		mBasePC = PlayComponentFactory.createPlayComponent(pcParam);
		// On failure the component's error code is published through ErrorsManager for callers to
		// read; listeners are attached only to a player that started.
		if (mBasePC.start() == false) {
			// 设置错误码
			ErrorsManager.getInstance().setLastError(mBasePC.getLastError());
			return false;
		} else {
			mBasePC.setOnEndPlayListener(mInPlayEndListener);
			mBasePC.setOnOSDTimeListener(mInOSDTimerPCListener);
			mBasePC.setOnPlayBackExceptionListener(mInPlayBackExceptionListener);
			return true;
		}
	}

	@Override
	public synchronized void stop() {
		// 回放停止
		super.stop();
		// mBasePC is set to null after release, so a second stop() skips the teardown.
		abort();
		if (null != mBasePC) {
			mBasePC.stop();
			mBasePC.release();
			mBasePC = null;
		}
	}

	@Override
	public boolean ptzCtrl(boolean isStart, int command, int speed) {
		// PTZ control is not offered during playback; both PTZ methods return false.
		return false;
	}

	@Override
	public boolean ptzPresetCtrl(int command, int presetIndex) {
		return false;
	}


	private LocalVideo getLocalDevice() {
		return (LocalVideo) mBaseDevice;
	}

	private LocalChannel getLocalChannel() {
		return (LocalChannel) mBaseChannel;
	}

}
