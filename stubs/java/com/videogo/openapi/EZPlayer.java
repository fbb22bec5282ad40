// Stand-in for the vendor cloud video SDK's player (com.videogo.openapi.EZPlayer), written from its
// callers. It plays the stand-in camera stream: live play and playback of a recording segment feed
// packets on a background thread, show a plain frame on the surface and report through the handler
// (102 live playing, 103 failed, 205 playback playing, 201 playback finished, 113/114/115 talk
// started/failed/stopped, 108 record failed). A capture is a plain solid-colour frame; a local
// record writes the stream bytes to the file.
package com.videogo.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.io.FileOutputStream;
import java.io.IOException;

import stubs.media.StandInMedia;

public class EZPlayer {

    public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    public static final int MSG_REALPLAY_PLAY_FAIL = 103;
    public static final int MSG_REALPLAY_RECORD_FAIL = 108;
    public static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
    public static final int MSG_REALPLAY_VOICETALK_FAIL = 114;
    public static final int MSG_REALPLAY_VOICETALK_STOP = 115;
    public static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
    public static final int MSG_REMOTEPLAYBACK_PLAY_SUCCESS = 205;

    private final String mCameraId;
    private Handler mHandler;
    private SurfaceHolder mSurfaceHolder;
    private EZConstants.EZVideoLevel mVideoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED;

    private StandInMedia.Feeder mFeeder;
    private boolean mPlayback;
    private volatile boolean mDisplayed;
    private boolean mSoundOpen;
    private boolean mTalking;
    private byte[] mHeader;
    private FileOutputStream mRecordFile;

    EZPlayer(Context context, String cameraId) {
        mCameraId = cameraId;
    }

    public synchronized void setHandler(Handler handler) {
        mHandler = handler;
    }

    public synchronized void setSurfaceHold(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (holder != null && mDisplayed) {
            StandInMedia.paint(holder);
        }
    }

    public synchronized void setVideoLevel(EZConstants.EZVideoLevel videoLevel) throws BaseException {
        if (videoLevel == null) {
            throw new BaseException("video level is null", EzvizAPI.ERROR_PARAM);
        }
        mVideoLevel = videoLevel;
    }

    public synchronized void startRealPlay() {
        start(false, System.currentTimeMillis(), 0);
    }

    public synchronized void stopRealPlay() {
        stop();
    }

    synchronized void release() {
        stop();
        mHandler = null;
        mSurfaceHolder = null;
    }

    public synchronized void startPlayback(EZDeviceRecordFile file) {
        if (file == null || file.getStartTime() == null || file.getStopTime() == null
                || !file.getStopTime().after(file.getStartTime())) {
            sendMessage(MSG_REALPLAY_PLAY_FAIL, 0, "recording segment is not valid");
            return;
        }
        start(true, file.getStartTime().getTimeInMillis(), file.getStopTime().getTimeInMillis());
    }

    public synchronized void stopPlayback() {
        stop();
    }

    public synchronized boolean pausePlayback() {
        if (mFeeder == null || !mPlayback) {
            return false;
        }
        mFeeder.setPaused(true);
        return true;
    }

    public synchronized boolean resumePlayback() {
        if (mFeeder == null || !mPlayback) {
            return false;
        }
        mFeeder.setPaused(false);
        return true;
    }

    /**
     * Only sets a flag while a stream is running, and nothing reads the flag to play audio, unlike
     * the SDK player, which turns on the stream's sound.
     */
    public synchronized boolean openSound() {
        if (mFeeder == null) {
            return false;
        }
        mSoundOpen = true;
        return true;
    }

    public synchronized boolean closeSound() {
        mSoundOpen = false;
        return true;
    }

    /** The current frame, or null before the first frame is shown. */
    public Bitmap capturePicture() {
        if (!mDisplayed) {
            return null;
        }
        return StandInMedia.frameBitmap();
    }

    /** Starts writing the stream (header, then each packet) to the file; false if not playing. */
    public synchronized boolean startLocalRecordWithFile(String recordFile) {
        if (mFeeder == null || mRecordFile != null || recordFile == null) {
            return false;
        }
        try {
            mRecordFile = new FileOutputStream(recordFile);
            if (mHeader != null) {
                mRecordFile.write(mHeader);
            }
        } catch (IOException e) {
            closeRecordFile();
            return false;
        }
        return true;
    }

    public synchronized void stopLocalRecord() {
        closeRecordFile();
    }

    /**
     * Only sets a flag and reports success for a live stream, without opening the microphone or
     * sending any audio, unlike the SDK player, which starts a two-way talk with the device.
     */
    public synchronized void startVoiceTalk() {
        if (mFeeder == null || mPlayback) {
            sendMessage(MSG_REALPLAY_VOICETALK_FAIL, 0, null);
            return;
        }
        mTalking = true;
        sendMessage(MSG_REALPLAY_VOICETALK_SUCCESS, 0, null);
    }

    public synchronized void stopVoiceTalk() {
        if (mTalking) {
            mTalking = false;
            sendMessage(MSG_REALPLAY_VOICETALK_STOP, 0, null);
        }
    }

    private void start(final boolean playback, long startMillis, long endMillis) {
        stop();
        mPlayback = playback;
        mDisplayed = false;
        mFeeder = new StandInMedia.Feeder("EZPlayer-" + mCameraId, new StandInMedia.Sink() {
            @Override
            public void onHeader(byte[] header, int len) {
                synchronized (EZPlayer.this) {
                    mHeader = header;
                }
            }

            @Override
            public void onData(byte[] data, int len) {
                boolean first;
                SurfaceHolder holder;
                synchronized (EZPlayer.this) {
                    first = !mDisplayed;
                    mDisplayed = true;
                    holder = mSurfaceHolder;
                    writeRecord(data, len);
                }
                if (first) {
                    StandInMedia.paint(holder);
                    sendMessage(playback ? MSG_REMOTEPLAYBACK_PLAY_SUCCESS : MSG_REALPLAY_PLAY_SUCCESS, 0, null);
                }
            }

            @Override
            public void onEnd() {
                sendMessage(MSG_REMOTEPLAYBACK_PLAY_FINISH, 0, null);
            }
        }, startMillis, endMillis);
        mFeeder.start();
    }

    private void stop() {
        if (mFeeder != null) {
            mFeeder.finish();
            mFeeder = null;
        }
        closeRecordFile();
        mTalking = false;
        mSoundOpen = false;
        mDisplayed = false;
        mHeader = null;
    }

    private void writeRecord(byte[] data, int len) {
        if (mRecordFile == null) {
            return;
        }
        try {
            mRecordFile.write(data, 0, len);
        } catch (IOException e) {
            closeRecordFile();
            sendMessage(MSG_REALPLAY_RECORD_FAIL, 0, null);
        }
    }

    private void closeRecordFile() {
        if (mRecordFile != null) {
            try {
                mRecordFile.close();
            } catch (IOException e) {
                // the written part stays
            }
            mRecordFile = null;
        }
    }

    private void sendMessage(int what, int arg1, Object obj) {
        Handler handler;
        synchronized (this) {
            handler = mHandler;
        }
        if (handler != null) {
            Message message = handler.obtainMessage(what);
            message.arg1 = arg1;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }
}
