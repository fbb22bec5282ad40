/*
 * Declares playback control addressed by SurfaceView: most operations take the surface that picks
 * the window, and match the BasePCReceiver methods of the same name with that surface added. Live
 * view and playback are started per surface with a device and a LocalChannel; playback also takes
 * start and end Calendars and a search-file flag. Status is reported through OnPlayStatusListener,
 * and each of its callbacks receives the BasePCReceiver involved.
 */
package com.hikvision.ivms8720.common.component.play;

import android.view.SurfaceView;

import com.framework.widget.CustomRect;
import com.hikvision.ivms8720.live.base.BaseChannel;
import com.hikvision.ivms8720.live.base.BaseDevice;
import com.hikvision.ivms8720.live.base.LocalChannel;

import java.util.Calendar;

public interface IPlayBusiness {
	public boolean startRecord(SurfaceView surfaceView);

	public boolean stopRecord(SurfaceView surfaceView);

	public boolean capture(SurfaceView surfaceView);

	public boolean ptzCtrl(SurfaceView surfaceView, boolean start, int command, int step);

	public boolean ptzPresetCtrl(SurfaceView surfaceView, int command, int presetID);

	public boolean openAudio(SurfaceView surfaceView);

	public boolean closeAudio(SurfaceView surfaceView);

	public boolean pause(SurfaceView surfaceView);

	public boolean resume(SurfaceView surfaceView);

	public boolean fastForward(SurfaceView surfaceView);

	public boolean slowForward(SurfaceView surfaceView);

	public boolean setDisplayRegion(SurfaceView surfaceView, boolean flag, CustomRect r1, CustomRect r2);

	public void startLiveView(SurfaceView surfaceView, BaseDevice device, LocalChannel channel);

	public void startPlayback(SurfaceView surfaceView, BaseDevice device, LocalChannel channel, Calendar start,
			Calendar end, boolean isSearchFile);

	/**
	 * Two stop overloads: one acts on a single surface and returns a PCCmd, the other takes a
	 * device and a channel flag.
	 */
	public PCCmd stop(SurfaceView surfaceView, boolean isAbort);

	public void stop(BaseDevice device, boolean isChannel);

	public void setOnPlayStatusListener(OnPlayStatusListener onPlayerStateListener);

    void setOnRecordExceptionListener(BasePCReceiver.OnRecordExceptionListener onRecordExceptionListener);

	public void setOnOSDTimeListener(BasePCReceiver.OnOSDTimeListener listener);

	public BaseDevice getDevice(SurfaceView surfaceView);

	public BaseChannel getChannel(SurfaceView surfaceView);

	/**
	 * onStartFinishUI also carries a success flag and an error code alongside the receiver.
	 */
	public interface OnPlayStatusListener {
		void onPlayExceptionUI(BasePCReceiver receiver);
		void onPlayFinishedUI(BasePCReceiver receiver);
		void onStartFinishUI(boolean success, int errorCode, BasePCReceiver receiver);
		void onStopFinishUI(BasePCReceiver receiver);
        void onReStartUI(BasePCReceiver receiver);
	}
}
