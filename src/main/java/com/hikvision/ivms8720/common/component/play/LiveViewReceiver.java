/*
 * Live view receiver: start builds a play component from the device and channel and starts it,
 * stop tears it down, and PTZ commands go straight to the component. start and stop are
 * synchronized on the receiver, so a stop cannot run in the middle of building the component.
 * Pause, resume and speed controls always return false and record no error. The device must be a
 * LocalVideo and the channel a LocalChannel, because the private getters cast them.
 */
package com.hikvision.ivms8720.common.component.play;

import android.os.Handler;
import android.view.SurfaceView;

import com.hikvision.ivms8720.common.component.error.ErrorsManager;
import com.hikvision.ivms8720.common.component.param.LiveViewPCParam8700;
import com.hikvision.ivms8720.common.component.param.p.LocalPCChannel;
import com.hikvision.ivms8720.common.component.param.p.LocalPCDevice;
import com.hikvision.ivms8720.common.component.pc.PlayComponentFactory;
import com.hikvision.ivms8720.live.ConstantLive;
import com.hikvision.ivms8720.live.base.BaseDevice;
import com.hikvision.ivms8720.live.base.LocalChannel;
import com.hikvision.ivms8720.live.base.LocalVideo;

public class LiveViewReceiver extends BasePCReceiver {
	public LiveViewReceiver(SurfaceView surface, BaseDevice device, LocalChannel channel, Handler handler) {
		super(surface, device, channel, handler);
	}

	@Override
	public synchronized boolean start() {
		boolean isStart = false;
		if (super.start()) {
			if (isAbort()) {
				// An aborted receiver records 0 and returns false. stop calls abort and nothing
				// here clears it, so a stopped receiver never starts again.
				ErrorsManager.getInstance().setLastError(0);
			} else {
				// Every LocalVideo field is copied one by one into the component's own device
				// type.
				LocalVideo device = getLocalDevice();
				LocalChannel channel = getLocalChannel();
				LocalPCDevice pcDevice = new LocalPCDevice(false, "");
				pcDevice.setAuth(device.getAuth());
				pcDevice.setCamearID(device.getCamearID());
				pcDevice.setCnid(device.getCnid());
				pcDevice.setDeviceID(device.getDeviceID());
				pcDevice.setDeviceMAGIP(device.getDeviceMAGIP());
				pcDevice.setDeviceMAGPort(device.getDeviceMAGPort());
				pcDevice.setDeviceName(device.getDeviceName());
				pcDevice.setDeviceType(device.getDeviceType());
				pcDevice.setIndexCode(device.getIndexCode());
				pcDevice.setPassword(device.getPassword());
				pcDevice.setPnid(device.getPnid());
				pcDevice.setStreamType(device.getStreamType());
				pcDevice.setUserName(device.getUserName());
				pcDevice.setCascadeFlag(device.getCascadeFlag());
				pcDevice.setGbSysCode(device.getGbSysCode());
				// The channel always uses ConstantLive.STREAM_TYPE, while the device carries the
				// device's own stream type.
				LocalPCChannel pcChannel = new LocalPCChannel(channel.getChannelType(), channel.getChannelNo(),
						ConstantLive.STREAM_TYPE);
				mBasePC = PlayComponentFactory.createPlayComponent(new LiveViewPCParam8700(getSurfaceView().getHolder(),
						pcDevice, pcChannel));
				// If the component fails to start, mBasePC stays assigned, so later calls reach
				// the component instead of recording 5607.
				if (!mBasePC.start()) {
					ErrorsManager.getInstance().setLastError(mBasePC.getLastError());
				} else {
					isStart = true;
				}
			}
		}
		return isStart;
	}

	@Override
	public synchronized void stop() {
		super.stop();
		abort();
		// The component is stopped, then released, then set to null, so any later delegating call
		// records 5607.
		if (mBasePC != null) {
			mBasePC.stop();
			mBasePC.release();
			mBasePC = null;
		}
	}

	@Override
	public boolean ptzCtrl(boolean start, int command, int step) {
		boolean isSuccess = false;
		if (mBasePC == null) {
			ErrorsManager.getInstance().setLastError(5607);
		} else if (!mBasePC.ptzCtrl(start, command, step)) {
			ErrorsManager.getInstance().setLastError(mBasePC.getLastError());
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	@Override
	public boolean ptzPresetCtrl(int command, int presetID) {
		boolean isSuccess = false;
		if ((mBasePC == null)) {
			ErrorsManager.getInstance().setLastError(5607);
		} else if (!mBasePC.ptzPresetCtrl(command, presetID)) {
			ErrorsManager.getInstance().setLastError(mBasePC.getLastError());
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	@Override
	public boolean pause() {
		return false;
	}

	@Override
	public boolean resume() {
		return false;
	}

	@Override
	public boolean fastForward() {
		return false;
	}

	@Override
	public boolean slowForward() {
		return false;
	}

	private LocalVideo getLocalDevice() {
		return (LocalVideo) mBaseDevice;
	}

	private LocalChannel getLocalChannel() {
		return (LocalChannel) mBaseChannel;
	}
}
