/*
 * Plays a recorded segment by time. startPlayBack opens an rtsp engine and blocks its calling
 * thread until the display callback reports a first frame or the wait runs out. Stream data
 * arrives on the SDK's thread through mRtspCallback into inputStream: the first header packet
 * opens a play library port, and later packets are played and, while recording, copied to the
 * recorder. mLock guards the rtsp handle, the port, the saved header, the pause flag and the
 * recorder, which the caller's thread and the callback threads all share. A handle of -1 tells
 * every path that playback has stopped.
 */
package com.hikvision.ivms8720.monitorvideo.business;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.framework.utils.Logger;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.rtsp.RtspClientCallback;
import com.hikvision.ivms8720.common.component.JpegData;
import com.hikvision.ivms8720.common.component.capture.CaptureBusiness;
import com.hikvision.ivms8720.common.component.record.RecordComponent;
import com.hikvision.ivms8720.playback.PlayBackParams;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZPlayer;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays one recording segment of a platform camera: the rtsp stream of PlayBackParams is played
 * by time through the stream SDK and shown by the play library on the params' surface. It also
 * captures, records and switches sound. State changes go to the callback as codes (see the MSG_
 * constants), from worker threads.
 */
public class PlayBackControl {

    private static final String TAG = PlayBackControl.class.getSimpleName();

    /** Resumed; playing again. */
    public static final int MSG_RESUME_SUCCESS = 1002;
    /** Paused. */
    public static final int MSG_PAUSE_SUCCESS = 1003;
    /** The segment has played to its end. */
    public static final int MSG_PLAY_FINISH = 1004;
    /** The segment could not be played. */
    public static final int MSG_PLAY_FAIL = 1006;
    /** The first picture of the segment is shown. */
    public static final int MSG_PLAY_SUCCESS = 1007;

    /** Stream mode of the play library for recorded (file-like) streams. */
    private static final int STREAM_MODE_FILE = 1;
    /**
     * Buffer size given to openStream: 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    private static final int PLAY_BUFFER_SIZE = 2 * 1024 * 1024;
    /** How long a started stream may take to show its first picture. */
    private static final int DISPLAY_WAIT_MS = 15 * 1000;
    /**
     * The wait loop checks every 100 ms, so it runs at most 15000 / 100 = 150 times before it
     * gives up.
     */
    private static final int DISPLAY_WAIT_STEP_MS = 100;

    public interface PlayBackCallBack {
        void onMessageCallback(int message);
    }

    private PlayBackCallBack mCallBack;

    private final Object mLock = new Object();
    /**
     * -1 means no engine. It is set back to -1 on stop, so late stream data is dropped and a
     * waiting startPlayBack returns.
     */
    private int mRtspHandle = -1;
    /**
     * -1 until the stream header has opened a play library port; pause, sound, capture and record
     * all refuse to act while it is -1.
     */
    private int mPlayPort = -1;
    private SurfaceHolder mSurfaceHolder;
    /**
     * A copy of the header that opened the port. startRecord hands it to the recorder so a
     * recording made mid-stream still starts with a header.
     */
    private byte[] mStreamHeader;
    /**
     * Volatile because the display callback thread sets it while startPlayBack polls it without
     * holding mLock.
     */
    private volatile boolean mIsDisplayed = false;
    private boolean mIsPaused = false;
    private final RecordComponent mRecordComponent = new RecordComponent();

    private final RtspClientCallback mRtspCallback = new RtspClientCallback() {
        @Override
        public void onDataCallBack(int handle, int dataType, byte[] data, int length, int userId, int channelId,
                int reserved) {
            inputStream(dataType, data, length);
        }

        @Override
        public void onMessageCallBack(int handle, int messageType, int errorId, int errorCode, int cseq) {
            if (RtspClient.RTSPCLIENT_MSG_PLAYBACK_FINISH == messageType) {
                synchronized (mLock) {
                    if (mPlayPort != -1) {
                        // Lets the play library show what it holds and then report the end.
                        Player.getInstance().inputData(mPlayPort, null, -1);
                    }
                }
            }
        }
    };

    private final PlayerCallBack.PlayerDisplayCB mDisplayCallback = new PlayerCallBack.PlayerDisplayCB() {
        @Override
        public void onDisplay(int port, byte[] data, int dataSize, int width, int height, int frameTime,
                int dataType, int reserved) {
            mIsDisplayed = true;
        }
    };

    private final PlayerCallBack.PlayerPlayEndCB mPlayEndCallback = new PlayerCallBack.PlayerPlayEndCB() {
        @Override
        public void onPlayEnd(int port) {
            // Runs on a play library thread after the end-of-stream input above has been drained,
            // so MSG_PLAY_FINISH reaches the callback off the main thread.
            sendMessage(MSG_PLAY_FINISH);
        }
    };

    public void setPlayBackCallBack(PlayBackCallBack callBack) {
        mCallBack = callBack;
    }

    private void sendMessage(int message) {
        if (mCallBack != null) {
            mCallBack.onMessageCallback(message);
        }
    }

    /**
     * Starts the segment and waits for its first picture; reports MSG_PLAY_SUCCESS or
     * MSG_PLAY_FAIL. Runs on the caller's (worker) thread. A segment still playing is stopped
     * first.
     */
    public void startPlayBack(PlayBackParams params) {
        // Frees any earlier engine and port and clears the flags, so a second call never leaks the
        // previous stream.
        stopPlayBack();
        if (params == null || params.surfaceView == null || params.startTime == null || params.endTime == null) {
            sendMessage(MSG_PLAY_FAIL);
            return;
        }
        synchronized (mLock) {
            mSurfaceHolder = params.surfaceView.getHolder();
            mIsDisplayed = false;
            mIsPaused = false;
            // Engine creation happens under mLock, so data callbacks, which also take mLock,
            // cannot touch the new handle before it is stored.
            mRtspHandle = RtspClient.getInstance().createRtspClientEngine(mRtspCallback, 0);
            if (mRtspHandle == -1) {
                Logger.error(TAG, "create rtsp engine failed: " + RtspClient.getInstance().getLastError());
                sendMessage(MSG_PLAY_FAIL);
                return;
            }
            // The URL the stream SDK made from the platform's playback URL comes first; the
            // platform URL with the MAG address is the fallback.
            boolean started = false;
            for (String url : new String[] {params.url, params.urlNew}) {
                if (!started && !TextUtils.isEmpty(url)) {
                    Logger.info(TAG, "playback url: " + url);
                    started = RtspClient.getInstance().playbackByTime(mRtspHandle, url, params.name,
                            params.passwrod, params.startTime, params.endTime);
                }
            }
            if (!started) {
                Logger.error(TAG, "playback by time failed: " + RtspClient.getInstance().getLastError());
                // No play port can be open yet, because inputStream needs mLock, which is held
                // here. Only the engine has to be freed, and stopPlayBack is not needed.
                releaseStream();
                sendMessage(MSG_PLAY_FAIL);
                return;
            }
        }
        // The loop ends on the first displayed frame, on an interrupt, or after 150 steps.
        for (int waited = 0; waited < DISPLAY_WAIT_MS && !mIsDisplayed; waited += DISPLAY_WAIT_STEP_MS) {
            try {
                Thread.sleep(DISPLAY_WAIT_STEP_MS);
            } catch (InterruptedException e) {
                break;
            }
            // stopPlayBack from another thread sets the handle to -1. The method then returns
            // without sending any message.
            synchronized (mLock) {
                if (mRtspHandle == -1) {
                    // Stopped meanwhile.
                    return;
                }
            }
        }
        // An interrupt leaves the loop early. mIsDisplayed may then still be false, and that is
        // reported as a failure.
        if (mIsDisplayed) {
            sendMessage(MSG_PLAY_SUCCESS);
        } else {
            // Tears down the engine and the port before reporting the failure, so a stream that
            // never shows a picture does not keep running.
            stopPlayBack();
            sendMessage(MSG_PLAY_FAIL);
        }
    }

    /** The stream header opens the play library's port; the data after it is played and recorded. */
    private void inputStream(int dataType, byte[] data, int length) {
        synchronized (mLock) {
            if (mRtspHandle == -1) {
                return;
            }
            // Type 1 is the stream header. Only the first one opens the port, and repeated headers
            // are ignored rather than played.
            if (dataType == 1) {
                if (mPlayPort == -1 && !openPlayer(data, length)) {
                    sendMessage(MSG_PLAY_FAIL);
                }
                return;
            }
            if (mPlayPort != -1) {
                Player.getInstance().inputData(mPlayPort, data, length);
                // The recorder gets the same bytes as the player, and only after the header has
                // opened the port.
                if (mRecordComponent.isRecording()) {
                    mRecordComponent.inputData(data, length);
                }
            }
        }
    }

    private boolean openPlayer(byte[] header, int length) {
        Player player = Player.getInstance();
        int port = player.getPort();
        if (port == -1) {
            return false;
        }
        // The steps run in order and stop at the first false. On any failure the port is closed
        // and freed, so the library never keeps a half-opened port.
        if (!player.setStreamOpenMode(port, STREAM_MODE_FILE)
                || !player.openStream(port, header, length, PLAY_BUFFER_SIZE)
                || !player.setDisplayCB(port, mDisplayCallback)
                || !player.setFileEndCB(port, mPlayEndCallback)
                || !player.play(port, mSurfaceHolder)) {
            Logger.error(TAG, "open player failed: " + player.getLastError(port));
            player.closeStream(port);
            player.freePort(port);
            return false;
        }
        // The header is copied because the SDK's buffer belongs to the callback. The port is
        // stored only after the copy, so a set port always comes with a header.
        mStreamHeader = new byte[length];
        System.arraycopy(header, 0, mStreamHeader, 0, length);
        mPlayPort = port;
        return true;
    }

    /** Stops the segment, its recording and its sound. */
    public void stopPlayBack() {
        int rtspHandle;
        synchronized (mLock) {
            if (mRecordComponent.isRecording()) {
                mRecordComponent.stopRecord();
            }
            // The handle is swapped to -1 under the lock, so callbacks and the wait loop see the
            // stop at once. The old value is kept to release the engine below.
            rtspHandle = mRtspHandle;
            mRtspHandle = -1;
            if (mPlayPort != -1) {
                // Sound is stopped before the port is stopped and freed.
                Player.getInstance().stopSound();
                Player.getInstance().stop(mPlayPort);
                Player.getInstance().closeStream(mPlayPort);
                Player.getInstance().freePort(mPlayPort);
                mPlayPort = -1;
            }
            mStreamHeader = null;
            mIsDisplayed = false;
            mIsPaused = false;
        }
        // The stream thread may be waiting for mLock; the stream is stopped outside of it.
        if (rtspHandle != -1) {
            RtspClient.getInstance().stopRtspProc(rtspHandle);
            RtspClient.getInstance().releaseRtspClientEngineer(rtspHandle);
        }
    }

    private void releaseStream() {
        if (mRtspHandle != -1) {
            RtspClient.getInstance().stopRtspProc(mRtspHandle);
            RtspClient.getInstance().releaseRtspClientEngineer(mRtspHandle);
            mRtspHandle = -1;
        }
    }

    public void pausePlayBack() {
        synchronized (mLock) {
            if (mPlayPort == -1 || mIsPaused) {
                return;
            }
            // The stream is paused only after the player has paused. mIsPaused changes only on
            // success, and the message below depends on it.
            if (Player.getInstance().pause(mPlayPort, 1)) {
                RtspClient.getInstance().pause(mRtspHandle);
                mIsPaused = true;
            }
        }
        if (mIsPaused) {
            sendMessage(MSG_PAUSE_SUCCESS);
        }
    }

    public void resumePlayBack() {
        synchronized (mLock) {
            if (mPlayPort == -1 || !mIsPaused) {
                return;
            }
            // The same as pausing, in reverse: the player resumes first, then the stream. A failed
            // player call leaves both paused and sends no message.
            if (Player.getInstance().pause(mPlayPort, 0)) {
                RtspClient.getInstance().resume(mRtspHandle);
                mIsPaused = false;
            }
        }
        if (!mIsPaused) {
            sendMessage(MSG_RESUME_SUCCESS);
        }
    }

    public boolean startAudio() {
        synchronized (mLock) {
            // The call short-circuits, so with no port it returns false without calling the
            // library.
            return mPlayPort != -1 && Player.getInstance().playSound(mPlayPort);
        }
    }

    public boolean stopAudio() {
        synchronized (mLock) {
            return mPlayPort != -1 && Player.getInstance().stopSound();
        }
    }

    private JpegData captureJpeg() {
        synchronized (mLock) {
            if (mPlayPort == -1) {
                return null;
            }
            Player.MPInteger width = new Player.MPInteger();
            Player.MPInteger height = new Player.MPInteger();
            if (!Player.getInstance().getPictureSize(mPlayPort, width, height)) {
                return null;
            }
            // The buffer is sized from the picture. For example, 1920 x 1080 gives 1920 * 1080 * 3
            // / 2 = 3,110,400 bytes.
            int bufferSize = width.value * height.value * 3 / 2;
            JpegData jpeg = new JpegData();
            jpeg.jpegBuffer = new byte[bufferSize];
            Player.MPInteger jpegSize = new Player.MPInteger();
            if (!Player.getInstance().getJPEG(mPlayPort, jpeg.jpegBuffer, bufferSize, jpegSize)) {
                return null;
            }
            jpeg.jpegSize = jpegSize.value;
            jpeg.picWidth = width.value;
            jpeg.picHeight = height.value;
            return jpeg;
        }
    }

    /** Saves the current picture as fileName in dir. */
    public boolean capture(String dir, String fileName) {
        JpegData jpeg = captureJpeg();
        // The path is dir + fileName with no separator added, so dir must end with one. A null dir
        // or a failed grab returns false.
        return dir != null && jpeg != null && CaptureBusiness.getInstance().createPicture(jpeg, dir + fileName);
    }

    /** Saves a thumbnail of the current picture at thumbnailPath. */
    public boolean createThumbnailsPicture(String thumbnailPath) {
        JpegData jpeg = captureJpeg();
        return jpeg != null && CaptureBusiness.getInstance().createThumbnailsPicture(jpeg, thumbnailPath);
    }

    /**
     * Saves a captured bitmap as a picture (skipped when picturePath is null) and as its thumbnail.
     */
    public void saveCapturePicture(String picturePath, String thumbnailPath, Bitmap bitmap) throws InnerException {
        if (bitmap == null) {
            throw new InnerException("no picture to save");
        }
        if (picturePath != null) {
            saveBitmap(bitmap, picturePath);
        }
        if (thumbnailPath != null) {
            // The bitmap is scaled to exactly 176 x 144, whatever its aspect ratio.
            Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, true);
            saveBitmap(thumbnail, thumbnailPath);
            // createScaledBitmap can return the source itself when the size already matches. In
            // that case the caller's bitmap is not recycled.
            if (thumbnail != bitmap) {
                thumbnail.recycle();
            }
        }
    }

    private static final int THUMBNAIL_WIDTH = 176;
    private static final int THUMBNAIL_HEIGHT = 144;

    private static void saveBitmap(Bitmap bitmap, String path) throws InnerException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(path));
            // The bitmap is written as JPEG at quality 90. An IOException, including a path that
            // cannot be opened, becomes an InnerException naming the path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            throw new InnerException("save picture failed: " + path);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A failed close is only logged, because the picture has already been flushed.
                    Logger.error(TAG, "close " + path + " failed");
                }
            }
        }
    }

    /** Records the stream from now on into fileName in dir. */
    public boolean startRecord(String dir, String fileName) {
        synchronized (mLock) {
            // Recording needs an open port and its saved header. Before the first header arrives
            // it returns false.
            if (dir == null || mPlayPort == -1 || mStreamHeader == null) {
                return false;
            }
            return mRecordComponent.startRecord(dir + fileName, mStreamHeader, mStreamHeader.length, null);
        }
    }

    public void stopRecord() {
        synchronized (mLock) {
            if (mRecordComponent.isRecording()) {
                mRecordComponent.stopRecord();
            }
        }
    }

    /** Records what an EZVIZ player plays into dir, named as startRecord names the platform clips. */
    public void startEZPlayerRecord(EZPlayer player, String dir, String filePrefix) throws InnerException {
        // The file is dir + filePrefix + "_Video.mp4". A null player, a null dir or a failed start
        // all throw the same InnerException.
        if (player == null || dir == null || !player.startLocalRecordWithFile(dir + filePrefix + "_Video.mp4")) {
            throw new InnerException("start record failed");
        }
    }
}
