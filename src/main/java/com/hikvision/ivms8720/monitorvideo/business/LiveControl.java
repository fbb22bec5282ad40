/*
 * A state machine with three states (stop, starting, playing), guarded by mLock, links the
 * caller's startLive and stop with the stream library's call-backs. startLive creates the rtsp
 * engine. A header packet then opens a play port bound to the surface, data packets feed that port
 * and any open record file, and the first displayed frame moves the state to playing. Picture,
 * zoom and sound calls work only while a port is open, and stop tears everything down. Messages
 * reach the call-back on whichever thread noticed the change.
 */
package com.hikvision.ivms8720.monitorvideo.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.framework.utils.Logger;
import com.framework.widget.CustomSurfaceView;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.rtsp.RtspClientCallback;
import com.hikvision.ivms8720.common.component.param.p.PCRect;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZPlayer;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Live view of one platform camera: the rtsp stream of the MAG (RtspClient) is decoded and shown
 * on a surface by the play library (PlayM4). Also takes pictures and thumbnails, records the
 * stream into a file, switches the sound and the display region (digital zoom). State changes are
 * reported through {@link CallBack} as message codes.
 */
public class LiveControl {

    private static final String TAG = LiveControl.class.getSimpleName();

    /** A recording broke off (the file could not be written). */
    public static final int MSG_RECORD_FAILED = 108;
    /** The stream could not be started or broke off. */
    public static final int MSG_LIVE_START_FAIL = 1004;
    /** The first picture of the stream is shown. */
    public static final int MSG_LIVE_START_SUCCESS = 1005;
    /** A start was asked for while the live view is already starting or playing. */
    public static final int MSG_LIVE_ALREADY_STARTED = 1008;

    private static final int STATUS_STOP = 0;
    private static final int STATUS_STARTING = 1;
    private static final int STATUS_PLAYING = 2;

    /**
     * dataType values of the rtsp data call-back: header packets open the player, and data packets
     * are played and recorded.
     */
    private static final int STREAM_HEADER = 1;
    private static final int STREAM_DATA = 2;
    /**
     * Buffer size given to openStream: 2 MiB for stream data waiting to be decoded.
     */
    private static final int PLAY_BUFFER_SIZE = 2 * 1024 * 1024;
    /**
     * Thumbnails are scaled to this width, and the height keeps the picture's proportion.
     */
    private static final int THUMBNAIL_WIDTH = 320;

    public interface CallBack {
        void onMessageCallback(int message);
    }

    /**
     * Guards status, handle, port, header and record stream, which both the caller's thread and
     * the library's call-backs touch.
     */
    private final Object mLock = new Object();
    /**
     * sendMessage reads this without the lock; set it before startLive, or early messages go
     * nowhere.
     */
    private CallBack mCallBack;
    private String mUrl;
    private String mUserName;
    private String mPassword;
    private CustomSurfaceView mSurfaceView;
    /**
     * Moves STOP to STARTING in startLive, STARTING to PLAYING on the first displayed frame, and
     * any state to STOP in stop or in a failed start.
     */
    private int mStatus = STATUS_STOP;
    /**
     * -1 means no engine. Each call-back compares its handle with this, so packets from a released
     * engine are dropped.
     */
    private int mRtspHandle = -1;
    /**
     * -1 means no play port. It stays -1 until a header packet opens the player.
     */
    private int mPlayPort = -1;
    /**
     * Copy of the header packet, written first into every recording so each file starts with it.
     */
    private byte[] mStreamHeader;
    private FileOutputStream mRecordStream;

    private final RtspClientCallback mRtspCallback = new RtspClientCallback() {
        @Override
        public void onDataCallBack(int handle, int dataType, byte[] data, int len, int timestamp, int arg5, int arg6) {
            boolean failed = false;
            synchronized (mLock) {
                // Drops packets from an engine that stop released or that a later start replaced.
                if (handle != mRtspHandle || mStatus == STATUS_STOP) {
                    return;
                }
                if (dataType == STREAM_HEADER) {
                    // A repeated header is ignored once a port is open. A header that cannot open
                    // the player ends the live view below.
                    failed = !openPlayer(data, len);
                } else if (dataType == STREAM_DATA && mPlayPort != -1) {
                    Player.getInstance().inputData(mPlayPort, data, len);
                    writeRecord(data, len);
                }
            }
            // stop takes mLock and calls into the rtsp client itself, so it runs only after the
            // synchronized block ends.
            if (failed) {
                stop();
                sendMessage(MSG_LIVE_START_FAIL);
            }
        }

        @Override
        public void onMessageCallBack(int handle, int msgType, int arg2, int arg3, int arg4) {
            // The locked check only filters out stale handles; the teardown below runs unlocked,
            // as in onDataCallBack.
            synchronized (mLock) {
                if (handle != mRtspHandle || mStatus == STATUS_STOP) {
                    return;
                }
            }
            // A live stream has no end, so any message from the client means the stream is lost.
            Logger.error(TAG, "rtsp message " + msgType + ", live view stopped");
            stop();
            sendMessage(MSG_LIVE_START_FAIL);
        }
    };

    private final PlayerCallBack.PlayerDisplayCB mDisplayCB = new PlayerCallBack.PlayerDisplayCB() {
        @Override
        public void onDisplay(int port, byte[] data, int size, int width, int height, int frameTime, int type, int reserved) {
            boolean first = false;
            synchronized (mLock) {
                // Only the first frame while starting changes the state; later frames, and frames
                // after stop, do nothing.
                if (port == mPlayPort && mStatus == STATUS_STARTING) {
                    mStatus = STATUS_PLAYING;
                    first = true;
                }
            }
            // Sent outside mLock, so the receiver's code does not run while the lock is held.
            if (first) {
                sendMessage(MSG_LIVE_START_SUCCESS);
            }
        }
    };

    public void setLiveCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Only stored here and used by the next startLive; changing them while playing has no effect
     * until stop and start.
     */
    public void setLiveParams(String url, String userName, String password) {
        mUrl = url;
        mUserName = userName;
        mPassword = password;
    }

    /**
     * Starts the rtsp stream set by setLiveParams and shows it on the surface. The outcome comes
     * later through the call-back.
     */
    public void startLive(CustomSurfaceView surfaceView) {
        synchronized (mLock) {
            // STARTING and PLAYING both count as started, so the caller must stop first.
            if (mStatus != STATUS_STOP) {
                sendMessage(MSG_LIVE_ALREADY_STARTED);
                return;
            }
            // Kept even if the start fails below; openPlayer later takes its holder from this
            // surface.
            mSurfaceView = surfaceView;
            if (TextUtils.isEmpty(mUrl) || surfaceView == null) {
                Logger.error(TAG, "startLive: no url or surface");
                sendMessage(MSG_LIVE_START_FAIL);
                return;
            }
            // Set before the engine starts, because the call-backs drop every packet while the
            // status is STOP.
            mStatus = STATUS_STARTING;
            RtspClient rtspClient = RtspClient.getInstance();
            mRtspHandle = rtspClient.createRtspClientEngine(mRtspCallback, 0);
            if (mRtspHandle == -1) {
                Logger.error(TAG, "createRtspClientEngine failed: " + rtspClient.getLastError());
                mStatus = STATUS_STOP;
                sendMessage(MSG_LIVE_START_FAIL);
                return;
            }
            // On success nothing is reported yet; MSG_LIVE_START_SUCCESS comes later, from the
            // first displayed frame.
            if (!rtspClient.startRtspProc(mRtspHandle, mUrl, mUserName, mPassword)) {
                Logger.error(TAG, "startRtspProc failed: " + rtspClient.getLastError() + ", url=" + mUrl);
                // The engine is released and the state put back, so a later startLive can try
                // again.
                rtspClient.releaseRtspClientEngineer(mRtspHandle);
                mRtspHandle = -1;
                mStatus = STATUS_STOP;
                sendMessage(MSG_LIVE_START_FAIL);
            }
        }
    }

    /** Stops recording, the stream and the player; does nothing when nothing runs. */
    public void stop() {
        int rtspHandle;
        synchronized (mLock) {
            // Order: record file first, then the player's sound, playback, stream and port, each
            // only if open.
            closeRecord();
            rtspHandle = mRtspHandle;
            // Clearing the handle under the lock makes any call-back still running for it return
            // early.
            mRtspHandle = -1;
            if (mPlayPort != -1) {
                Player.getInstance().stopSound();
                Player.getInstance().stop(mPlayPort);
                Player.getInstance().closeStream(mPlayPort);
                Player.getInstance().freePort(mPlayPort);
                mPlayPort = -1;
            }
            mStreamHeader = null;
            // Calling stop again finds handle and port at -1, and only resets the state.
            mStatus = STATUS_STOP;
        }
        // The stream thread may be waiting for mLock; the stream is stopped outside of it.
        if (rtspHandle != -1) {
            RtspClient.getInstance().stopRtspProc(rtspHandle);
            RtspClient.getInstance().releaseRtspClientEngineer(rtspHandle);
        }
    }

    private boolean openPlayer(byte[] header, int len) {
        // Called under mLock from the data call-back; an open port means this header is a repeat.
        if (mPlayPort != -1) {
            return true;
        }
        Player player = Player.getInstance();
        int port = player.getPort();
        if (port == -1) {
            Logger.error(TAG, "no free play port");
            return false;
        }
        // startLive refused a null surface, so a surface is there when the header arrives.
        SurfaceHolder holder = mSurfaceView.getHolder();
        // Opening, the display call-back and playing must all succeed. If any fails, the port is
        // closed and freed so it is not left taken.
        if (!player.openStream(port, header, len, PLAY_BUFFER_SIZE)
                || !player.setDisplayCB(port, mDisplayCB)
                || !player.play(port, holder)) {
            Logger.error(TAG, "play library error " + player.getLastError(port));
            player.closeStream(port);
            player.freePort(port);
            return false;
        }
        mPlayPort = port;
        // Only the first len bytes are the header; they are copied so startRecord can write them
        // later.
        mStreamHeader = new byte[len];
        System.arraycopy(header, 0, mStreamHeader, 0, len);
        return true;
    }

    public boolean startAudio() {
        synchronized (mLock) {
            // Sound needs an open port; without one this returns false and does not call the
            // library.
            return mPlayPort != -1 && Player.getInstance().playSound(mPlayPort);
        }
    }

    public boolean stopAudio() {
        synchronized (mLock) {
            // stopSound takes no port, so it acts on the library's sound output as a whole.
            return mPlayPort != -1 && Player.getInstance().stopSound();
        }
    }

    /**
     * Digital zoom: with enable, shows the part of the picture that the zoomed rectangle leaves in
     * the surface's rectangle; without, the whole picture again.
     */
    public boolean setDisplayRegion(boolean enable, PCRect srcRect, PCRect displayRect) {
        synchronized (mLock) {
            // Zoom needs a shown picture, so the starting state is refused too.
            if (mPlayPort == -1 || mStatus != STATUS_PLAYING) {
                return false;
            }
            Player player = Player.getInstance();
            SurfaceHolder holder = mSurfaceView.getHolder();
            if (!enable) {
                return player.setDisplayRegion(mPlayPort, 0, null, holder, 0);
            }
            // A display rect with zero size is refused because its width and height are divisors
            // below.
            if (srcRect == null || displayRect == null || displayRect.getWidth() <= 0
                    || displayRect.getHeight() <= 0) {
                return false;
            }
            Player.MPInteger picWidth = new Player.MPInteger();
            Player.MPInteger picHeight = new Player.MPInteger();
            if (!player.getPictureSize(mPlayPort, picWidth, picHeight)) {
                return false;
            }
            Player.MPRect region = new Player.MPRect();
            // Each edge is taken relative to the surface's origin and scaled by picture size over
            // surface size. Example: with a picture 1920 wide, a surface 960 wide at left 0 and a
            // zoomed left edge of 240, the result is 1920 * 240 / 960 = 480.
            region.left = clamp(picWidth.value * (srcRect.getLeft() - displayRect.getLeft()) / displayRect.getWidth(), picWidth.value);
            region.top = clamp(picHeight.value * (srcRect.getTop() - displayRect.getTop()) / displayRect.getHeight(), picHeight.value);
            region.right = clamp(picWidth.value * (srcRect.getRight() - displayRect.getLeft()) / displayRect.getWidth(), picWidth.value);
            region.bottom = clamp(picHeight.value * (srcRect.getBottom() - displayRect.getTop()) / displayRect.getHeight(), picHeight.value);
            return player.setDisplayRegion(mPlayPort, 0, region, holder, 1);
        }
    }

    private static int clamp(float value, int max) {
        // Clamps to 0..max, then truncates toward zero.
        return (int) Math.max(0, Math.min(max, value));
    }

    /** The current picture as JPEG bytes, or null when nothing is shown. */
    private byte[] getJpeg() {
        synchronized (mLock) {
            // Only a playing port has a picture to encode.
            if (mPlayPort == -1 || mStatus != STATUS_PLAYING) {
                return null;
            }
            Player player = Player.getInstance();
            Player.MPInteger width = new Player.MPInteger();
            Player.MPInteger height = new Player.MPInteger();
            if (!player.getPictureSize(mPlayPort, width, height)) {
                return null;
            }
            // Buffer guess of 1.5 bytes per pixel, at least 64 KiB. Example: 1280x720 gives
            // 1,382,400 bytes, while 160x120 gets the 65,536 minimum.
            int bufferSize = Math.max(width.value * height.value * 3 / 2, 64 * 1024);
            byte[] buffer = new byte[bufferSize];
            Player.MPInteger jpegSize = new Player.MPInteger();
            if (!player.getJPEG(mPlayPort, buffer, bufferSize, jpegSize)) {
                Logger.error(TAG, "getJPEG failed: " + player.getLastError(mPlayPort));
                return null;
            }
            // Only the jpegSize bytes that the library reports are copied out of the larger
            // buffer.
            byte[] jpeg = new byte[jpegSize.value];
            System.arraycopy(buffer, 0, jpeg, 0, jpegSize.value);
            return jpeg;
        }
    }

    /** Saves the current picture as dir + fileName. */
    public boolean capture(String dir, String fileName) {
        byte[] jpeg = getJpeg();
        // A null from getJpeg covers both no picture and an encode failure.
        if (jpeg == null || dir == null) {
            return false;
        }
        // writeFile creates missing parent folders as needed.
        return writeFile(new File(dir, fileName), jpeg);
    }

    /** Saves a small copy of the current picture as the thumbnail file. */
    public boolean createThumbnailsPicture(String thumbPath) {
        byte[] jpeg = getJpeg();
        if (jpeg == null || thumbPath == null) {
            return false;
        }
        // Decoded back to a Bitmap only so it can be scaled; a null result means the bytes did not
        // decode.
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return false;
        }
        try {
            saveThumbPicture(thumbPath, bitmap);
            return true;
        } catch (InnerException e) {
            Logger.error(TAG, e.getMessage());
            return false;
        } finally {
            // This method owns the decoded bitmap and recycles it on every path, success or
            // failure.
            bitmap.recycle();
        }
    }

    /**
     * Saves a picture taken from another player: the full picture (when picturePath is not null)
     * and its thumbnail.
     */
    public void saveCapturePicture(String picturePath, String thumbPath, Bitmap bitmap) throws InnerException {
        if (bitmap == null) {
            throw new InnerException("no picture to save");
        }
        if (picturePath != null) {
            saveBitmap(picturePath, bitmap);
        }
        saveThumbPicture(thumbPath, bitmap);
    }

    public void saveThumbPicture(String thumbPath, Bitmap bitmap) throws InnerException {
        if (thumbPath == null || bitmap == null) {
            throw new InnerException("no thumbnail path or picture");
        }
        // The height keeps the aspect ratio at the fixed width, and the Math.max calls rule out
        // division by zero and a zero height. Example: 1920x1080 gives 1080 * 320 / 1920 = 180.
        int height = Math.max(1, bitmap.getHeight() * THUMBNAIL_WIDTH / Math.max(1, bitmap.getWidth()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMBNAIL_WIDTH, height, true);
        try {
            saveBitmap(thumbPath, thumb);
        } finally {
            // createScaledBitmap can return the source itself when no scaling is needed, and the
            // caller's bitmap is not recycled here.
            if (thumb != bitmap) {
                thumb.recycle();
            }
        }
    }

    private static void saveBitmap(String path, Bitmap bitmap) throws InnerException {
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent folders are created; a failure to create them becomes an InnerException.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new InnerException("cannot create " + dir);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Written as JPEG at quality 90. A false return from compress becomes an exception, so
            // callers have one failure path.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new InnerException("cannot encode " + path);
            }
        } catch (IOException e) {
            // IOException is rethrown as InnerException with the path, so callers handle one
            // exception type.
            throw new InnerException("cannot write " + path + ": " + e.getMessage());
        } finally {
            // The stream is always closed; a close error is only logged, so it does not hide an
            // earlier exception.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error(TAG, "close " + path + ": " + e.getMessage());
                }
            }
        }
    }

    /**
     * Copies data into the file byte for byte and reports failure as false rather than as an
     * exception.
     */
    private static boolean writeFile(File file, byte[] data) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "cannot write " + file + ": " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error(TAG, "close " + file + ": " + e.getMessage());
                }
            }
        }
    }

    /** Records the stream (its header, then the data as it comes) into dir + fileName. */
    public boolean startRecord(String dir, String fileName) {
        synchronized (mLock) {
            // Needs the header, so recording can begin only after the player has opened; only one
            // recording runs at a time.
            if (mStreamHeader == null || mRecordStream != null || dir == null) {
                return false;
            }
            File file = new File(dir, fileName);
            try {
                // The file is opened and the header written under mLock, so no data packet can get
                // in before the header.
                mRecordStream = new FileOutputStream(file);
                mRecordStream.write(mStreamHeader);
                return true;
            } catch (IOException e) {
                Logger.error(TAG, "cannot record into " + file + ": " + e.getMessage());
                // Clears mRecordStream, so a later startRecord is not refused.
                closeRecord();
                return false;
            }
        }
    }

    /** Starts the local recording of an EZVIZ player into dir + fileNamePrefix + "_Video.mp4". */
    public void startEZPlayerRecord(EZPlayer player, String dir, String fileNamePrefix) throws InnerException {
        if (player == null || dir == null) {
            throw new InnerException("no player or record folder");
        }
        // Example: dir "rec" and prefix "cam1" give rec/cam1_Video.mp4.
        String path = new File(dir, fileNamePrefix + "_Video.mp4").getPath();
        if (!player.startLocalRecordWithFile(path)) {
            throw new InnerException("cannot record into " + path);
        }
    }

    public void stopRecord() {
        synchronized (mLock) {
            closeRecord();
        }
    }

    /**
     * Runs under mLock from the data call-back, and does nothing when no recording is open.
     */
    private void writeRecord(byte[] data, int len) {
        if (mRecordStream == null) {
            return;
        }
        try {
            mRecordStream.write(data, 0, len);
        } catch (IOException e) {
            Logger.error(TAG, "record write failed: " + e.getMessage());
            // A failed write ends the recording, so later packets do not retry the broken file;
            // the live view keeps playing.
            closeRecord();
            // This message goes out while the data call-back still holds mLock.
            sendMessage(MSG_RECORD_FAILED);
        }
    }

    private void closeRecord() {
        if (mRecordStream != null) {
            try {
                mRecordStream.close();
            } catch (IOException e) {
                Logger.error(TAG, "close record: " + e.getMessage());
            }
            // Set to null even when close fails, so the stream is never closed twice.
            mRecordStream = null;
        }
    }

    private void sendMessage(int message) {
        // The field is read once, so the null check and the call use the same object.
        CallBack callBack = mCallBack;
        if (callBack != null) {
            callBack.onMessageCallback(message);
        }
    }
}
