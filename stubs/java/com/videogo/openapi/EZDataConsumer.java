// Stand-in for the vendor cloud video SDK's live data consumer base (com.videogo.openapi), written
// from its in-tree subclass EZPlayDataConsumer and its callers. It takes every client's stream
// call-back (the subclass handles them), and owns the play library port the stream is shown on.
package com.videogo.openapi;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.hik.CASClient.CASClientCallback;
import com.hik.RtspClient.RtspClientCallback;
import com.hik.ppvclient.AVDataCallBack;
import com.hik.ppvclient.ProgressNotifyCallBack;
import com.hik.streamclient.StreamClientCallback;
import com.hik.streamconvert.StreamConvertCB;
import com.hikvision.netsdk.RealPlayCallBack;
import com.videogo.common.PlayTimeInfo;
import com.videogo.main.AppManager;
import com.videogo.widget.CustomRect;

import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public abstract class EZDataConsumer implements CASClientCallback, RtspClientCallback, AVDataCallBack,
        ProgressNotifyCallBack, RealPlayCallBack, StreamClientCallback, PlayerCallBack.PlayerDisplayCB {

    private static final int PLAYBUF_SIZE = 2 * 1024 * 1024;

    protected EZMediaCommunicator mCommunicator;
    protected Player mPlaySDK = AppManager.getInstance().getPlaySDKInstance();
    protected int mPlayPort = -1;
    protected boolean mDisplay;
    protected PlayTimeInfo mPlayTimeInfo = new PlayTimeInfo();
    protected int mRealPlayType;
    protected String mRecordFilePath;
    /** 2 stopped, 3 playing. */
    protected int mStatus = 2;
    /** 1 while recording. */
    protected int mIsRecord;
    protected boolean mIsSoundOpen = true;

    private Handler mHandler;
    private SurfaceHolder mPlaySurface;

    public abstract boolean startRecord(String recordPath, StreamConvertCB.OutputDataCB dataCB);

    public abstract boolean stopRecord();

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setPlaySurface(SurfaceHolder playSurface) {
        mPlaySurface = playSurface;
        if (mPlayPort != -1) {
            mPlaySDK.setVideoWindow(mPlayPort, 0, playSurface);
        }
    }

    public SurfaceHolder getPlaySurface() {
        return mPlaySurface;
    }

    protected void setStatus(int status) {
        mStatus = status;
    }

    protected void setRealPlayType(int realPlayType) {
        mRealPlayType = realPlayType;
    }

    protected boolean isSoundOpen() {
        return mIsSoundOpen;
    }

    protected void sendMessage(int what, int arg1, int arg2) {
        Handler handler = mHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(what, arg1, arg2);
            handler.sendMessage(message);
        }
    }

    /** Opens a play port for the stream header and starts showing it on the surface. */
    protected boolean openPlayer(byte[] header, int headerLength) {
        if (mPlaySDK == null || header == null || headerLength <= 0) {
            return false;
        }
        int port = mPlaySDK.getPort();
        if (port == -1) {
            return false;
        }
        if (!mPlaySDK.openStream(port, header, headerLength, PLAYBUF_SIZE)
                || !mPlaySDK.setDisplayCB(port, this)
                || !mPlaySDK.play(port, mPlaySurface)) {
            mPlaySDK.closeStream(port);
            mPlaySDK.freePort(port);
            return false;
        }
        mPlayPort = port;
        if (mIsSoundOpen) {
            mPlaySDK.playSound(port);
        }
        return true;
    }

    protected void closePlayer() {
        if (mPlayPort != -1 && mPlaySDK != null) {
            mPlaySDK.stop(mPlayPort);
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
        }
        mPlayPort = -1;
        mDisplay = false;
    }

    public boolean openSound() {
        mIsSoundOpen = true;
        return mPlayPort == -1 || mPlaySDK.playSound(mPlayPort);
    }

    public void closeSound() {
        mIsSoundOpen = false;
        if (mPlaySDK != null) {
            mPlaySDK.stopSound();
        }
    }

    /** The shown frame as JPEG bytes, or null when nothing is shown. */
    public byte[] capturePictureData() {
        if (mPlayPort == -1 || !mDisplay) {
            return null;
        }
        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        if (!mPlaySDK.getPictureSize(mPlayPort, width, height)) {
            return null;
        }
        int size = width.value * height.value * 3 / 2;
        byte[] buffer = new byte[size];
        Player.MPInteger jpegSize = new Player.MPInteger();
        if (!mPlaySDK.getJPEG(mPlayPort, buffer, size, jpegSize)) {
            return null;
        }
        byte[] jpeg = new byte[jpegSize.value];
        System.arraycopy(buffer, 0, jpeg, 0, jpegSize.value);
        return jpeg;
    }

    public Calendar getOSDTime() {
        if (mPlayPort == -1) {
            return null;
        }
        Player.MPSystemTime time = new Player.MPSystemTime();
        if (!mPlaySDK.getSystemTime(mPlayPort, time)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(time.year, time.month - 1, time.day, time.hour, time.min, time.sec);
        return calendar;
    }

    /** Shows the part of the picture given by current relative to original, or the whole picture. */
    public void setDisplayRegion(boolean enable, CustomRect original, CustomRect current) {
        if (mPlayPort == -1) {
            return;
        }
        if (!enable || original == null || current == null) {
            mPlaySDK.setDisplayRegion(mPlayPort, 0, null, mPlaySurface, 0);
            return;
        }
        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        if (!mPlaySDK.getPictureSize(mPlayPort, width, height) || current.getWidth() <= 0
                || current.getHeight() <= 0) {
            return;
        }
        Player.MPRect region = new Player.MPRect();
        region.left = (int) (width.value * (original.getLeft() - current.getLeft()) / current.getWidth());
        region.top = (int) (height.value * (original.getTop() - current.getTop()) / current.getHeight());
        region.right = region.left + (int) (width.value * original.getWidth() / current.getWidth());
        region.bottom = region.top + (int) (height.value * original.getHeight() / current.getHeight());
        Player.MPRect picture = new Player.MPRect();
        picture.right = width.value;
        picture.bottom = height.value;
        CustomRect.judgeRect(region, picture);
        mPlaySDK.setDisplayRegion(mPlayPort, 0, region, mPlaySurface, 1);
    }
}
