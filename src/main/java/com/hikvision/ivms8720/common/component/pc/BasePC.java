/*
 * Base for play components that feed network stream blocks into the player library and draw them
 * on the SurfaceHolder from the creation param. The constructor registers the object as the
 * surface callback and builds the display and file-end callbacks. start() checks the surface and
 * sets status START, and subclasses then pass blocks through disposeStreamData, where a header
 * block opens a player port via openPlayerRemote. The display callback sets mIsDisplay, which
 * isDisplay polls. Audio, speed, capture, recording and display-region calls need an open port and
 * a status other than STOP or START; otherwise they fail with last error 5607, and player errors
 * are stored with an 8000 offset.
 */
package com.hikvision.ivms8720.common.component.pc;

import android.view.SurfaceHolder;

import com.hikvision.ivms8720.common.component.IPlayComponent;
import com.hikvision.ivms8720.common.component.JpegData;
import com.hikvision.ivms8720.common.component.param.BasePCParam;
import com.hikvision.ivms8720.common.component.param.PlayBackPCParam8700;
import com.hikvision.ivms8720.common.component.param.p.PCRect;
import com.hikvision.ivms8720.common.component.record.IRecordComponent;
import com.hikvision.ivms8720.common.component.record.RecordComponent;
import com.framework.utils.Logger;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public abstract class BasePC implements SurfaceHolder.Callback,
                            IPlayComponent
{

    /**
     * Most operations treat START like STOP: they refuse until the status has moved past START.
     */
    protected enum PlayStatus
    {
        /**
         * 开始
         */
        START,

        /**
         * 播放
         */
        PLAY,

        /**
         * 暂停
         */
        PAUSE,

        /**
         * 停止
         */
        STOP
    }

    private static final String TAG = "BasePC";
    
    /**
     * 播放库暂停模式取值
     */
    protected static final int PLAYSDK_PAUSE_VALUE = 1;
    
    /**
     * 播放库恢复模式取值 
     */
    protected static final int PLAYSDK_RESUME_VALUE = 0;

    protected enum EZVIZVideoType
    {
        CAS, RTSP
    }

    /**
     * 播放状态
     */
    protected PlayStatus mPlayStatus = PlayStatus.STOP;

    /**
     * 播放状态锁
     */
    protected final Object mStartStopPlayLock = new Object();

    /**
     * 创建参数
     */
    private BasePCParam mParam = null;

    /**
     * 视频流句柄
     */
    protected int mNetHandle = -1;

    /**
     * 播放库锁
     */
    private Object mOpenClosePlaySDKLock = new Object();

    /**
     * 播放库端口
     */
    protected int mPlayPort = -1;

    /**
     * 播放库解码缓存大小，单位为Bytes
     */
    private static final int PLAYBUF_SIZE = 2 * 1024 * 1024;

    /**
     * 码流头大小
     */
    protected int mHeadDataSize = -1;

    /**
     * 码流头数据
     */
    protected byte[] mDataHeadBuffer = null;

    /**
     * 显示回调
     */
    protected PlayerCallBack.PlayerDisplayCB mPlayDisplayCB = null;

    /**
     * 录制组件
     */
    protected final RecordComponent mRecordComponent = new RecordComponent();

    /**
     * 回放文件播放结束回调
     */
    protected OnEndPlayPCListener mOnPlayEndListener = null;

    /**
     * 播放器结束回调
     */
    protected PlayerCallBack.PlayerPlayEndCB mPlaybackEndCB = null;

    /**
     * 命令类型错误码
     */
    private int mLastErrorCode = -1;

    /**
     * 异常监听器
     */
    protected PlayBackExceptionPCListener mExceptionListener = null;

    /**
     * 单位循环等待时间
     */
    private final static int AUTO_CLOSE_UNIT_TIME_SPACE = 200;

    /**
     * 最大等待次数
     */
    private final static int AUTO_CLOSE_COUNT = 30 * 1000
            / AUTO_CLOSE_UNIT_TIME_SPACE;

    /**
     * 是否播放成功
     */
    protected boolean mIsDisplay = false;

    /**
     * 流量统计
     */
    private long mTrafficSize = 0;

    /**
     * 流量同步锁
     */
    private final Object mTrafficLock = new Object();

    /**
     * 音频是否打开
     */
    private boolean mIsAudioOpen = false;

    /**
     * 构造函数
     */
    public BasePC(BasePCParam param)
    {
        mParam = param;
        // From here until release() removes it, surface create and destroy events rebind the
        // player window; param must be non-null.
        param.getSurfaceHolder().addCallback(this);

        // The callbacks are built here so they exist before openPlayerRemote hands them to the
        // player.
        initBasePC();
    }

    /**
     * 开始
     * 
     * @return true开始成功， false开始失败，详细信息可通过接口getLastError获取
     */
    public boolean start()
    {
        synchronized (mStartStopPlayLock)
        {
            // A net handle other than -1 means a stream is already running; 5607 is stored and the
            // status is left as it was.
            if (-1 != mNetHandle)
            {
                setLastError(5607);

                return false;
            }

            // The status is set before the surface wait, so blocks that arrive during the wait
            // pass the STOP check in disposeStreamData.
            mPlayStatus = PlayStatus.START;

            // This may block for up to 20 × 100 ms = 2 s while mStartStopPlayLock is held.
            if (!isSurfaceViewValid())
            {
                mPlayStatus = PlayStatus.STOP;
                setLastError(5606);

                return false;
            }

            // Success only means the surface is ready; the port is opened later, when the header
            // block arrives.
            return true;
        }
    }

    /**
     * 释放资源
     */
    public void release()
    {
        // Only the surface callback is removed; an open player port is not closed here.
        mParam.getSurfaceHolder().removeCallback(this);
    }

    /**
     * 打开音频
     * 
     * @return true打开成功， false打开失败，详细信息可通过接口getLastError获取
     */
    public boolean openAudio()
    {
        // This guard is shared by most operations: an open port is required, and the status must
        // be neither STOP nor START.
        if (-1 == mPlayPort || PlayStatus.STOP == mPlayStatus
                || PlayStatus.START == mPlayStatus)
        {
            setLastError(5607);

            return false;
        }

        if (!Player.getInstance().playSound(mPlayPort))
        {
            setLastError(Player.getInstance().getLastError(mPlayPort));

            return false;
        }

        // The flag outlives the port: openPlayerRemote calls openAudio again when it is set, so
        // sound stays on when a new header reopens the player.
        mIsAudioOpen = true;

        return true;
    }

    /**
     * 关闭音频
     * 
     * @return true关闭成功， false关闭失败，详细信息可通过接口getLastError获取
     */
    public boolean closeAudio()
    {
        if (-1 == mPlayPort || PlayStatus.STOP == mPlayStatus
                || PlayStatus.START == mPlayStatus)
        {
            setLastError(5607);

            return false;
        }

        if (!Player.getInstance().stopSound())
        {
            setLastError(Player.getInstance().getLastError(mPlayPort));

            return false;
        }

        // Clearing the flag keeps ports that are reopened later silent.
        mIsAudioOpen = false;

        return true;
    }

    /**
     * 快放
     * 
     * @return true快放成功， false快放失败，详细信息可通过接口getLastError获取
     */
    public boolean fastForward()
    {
        if (-1 == mPlayPort || PlayStatus.STOP == mPlayStatus
                || PlayStatus.START == mPlayStatus)
        {
            setLastError(5607);

            return false;
        }

        if (!Player.getInstance().fast(mPlayPort))
        {
            setLastErrorPlaySDK(Player.getInstance().getLastError(mPlayPort));

            return false;
        }

        return true;
    }

    /**
     * 慢放
     * 
     * @return true慢放成功， false慢放失败，详细信息可通过接口getLastError获取
     */
    public boolean slowForward()
    {
        if (-1 == mPlayPort || PlayStatus.STOP == mPlayStatus
                || PlayStatus.START == mPlayStatus)
        {
            setLastError(5607);

            return false;
        }

        if (!Player.getInstance().slow(mPlayPort))
        {
            setLastErrorPlaySDK(Player.getInstance().getLastError(mPlayPort));

            return false;
        }

        return true;
    }

    public JpegData capture()
    {
        if (-1 == mPlayPort || PlayStatus.STOP == mPlayStatus
                || PlayStatus.START == mPlayStatus)
        {
            setLastError(5607);

            return null;
        }

        return getPictureOnJPEG(mPlayPort);
    }

    public long getTraffic()
    {
        synchronized (mTrafficLock)
        {
            // The read and the reset happen under one lock. Each call returns the bytes added
            // since the previous call; for example, 3000 and then 0 if no block arrived in
            // between.
            long ret = mTrafficSize;
            mTrafficSize = 0;
            return ret;
        }
    }

    public boolean startRecordWithFilePath(String filePath, String taskID)
    {
        if (-1 == mPlayPort || PlayStatus.STOP == mPlayStatus
                || PlayStatus.START == mPlayStatus)
        {
            setLastError(5607);

            return false;
        }

        // The header saved by openPlayerRemote is passed to the recorder. It exists only after a
        // port has been opened, which the guard above ensures.
        if (!mRecordComponent.startRecord(filePath, mDataHeadBuffer,
                mHeadDataSize, taskID))
        {
            setLastError(mRecordComponent.getLastError());

            return false;
        }

        return true;
    }

    public boolean stopRecord()
    {
        // Unlike most operations, stopping a recording is allowed while the status is START.
        if (-1 == mPlayPort || PlayStatus.STOP == mPlayStatus)
        {
            setLastError(5607);

            return false;
        }

        if (!mRecordComponent.stopRecord())
        {
            setLastError(mRecordComponent.getLastError());

            return false;
        }

        return true;
    }

    public boolean setDisplayRegion(boolean enable, PCRect srcRect,
                                    PCRect displayRect)
    {
        if (-1 == mPlayPort || PlayStatus.STOP == mPlayStatus
                || PlayStatus.START == mPlayStatus)
        {
            setLastError(5607);

            return false;
        }

        // With enable false, a null rectangle is passed and srcRect and displayRect are ignored.
        if (!enable)
        {
            if (!Player.getInstance().setDisplayRegion(mPlayPort, 0, null,
                    mParam.getSurfaceHolder(), 1))
            {
                // TODO 打印获取播放库错误码
                return false;
            }

            return true;
        }

        if (null == srcRect || null == displayRect)
        {
            setLastError(5606);

            return false;
        }

        Player.MPInteger picWidth = new Player.MPInteger();
        Player.MPInteger picHeight = new Player.MPInteger();

        if (!Player.getInstance().getPictureSize(mPlayPort, picWidth,
                picHeight))
        {
            setLastErrorPlaySDK(Player.getInstance().getLastError(mPlayPort));

            return false;
        }

        // The scale is the source width divided by the display width. For example, a 200-wide
        // source in a 400-wide display gives 0.5, so a 1280×720 picture maps to 640×360.
        float scaleValue = (float) (srcRect.getWidth() * 1.0 / displayRect
                .getWidth());

        float displayWidth = picWidth.value * scaleValue;
        float displayHeight = picHeight.value * scaleValue;

        // yOffset holds the horizontal offset: the gap between the left edges, scaled to picture
        // pixels. For example, width 1280 × gap 100 / display width 400 = 320. xOffset is the
        // vertical counterpart and uses the top edges and the heights.
        float yOffset = (float) (picWidth.value
                * Math.abs((displayRect.getLeft() - srcRect.getLeft())) * 1.0 / displayRect
                    .getWidth());

        float xOffset = (float) (picHeight.value
                * Math.abs((displayRect.getTop() - srcRect.getTop())) * 1.0 / displayRect
                    .getHeight());

        // The scene covers the whole picture, from (0,0) to its pixel size.
        Player.MPRect mpSrcRect = new Player.MPRect();
        mpSrcRect.left = 0;
        mpSrcRect.top = 0;
        mpSrcRect.right = picWidth.value;
        mpSrcRect.bottom = picHeight.value;

        Player.MPRect mpDisplayRect = new Player.MPRect();
        mpDisplayRect.left = (int) yOffset;
        mpDisplayRect.top = (int) xOffset;
        mpDisplayRect.right = (int) (displayWidth + yOffset);
        mpDisplayRect.bottom = (int) (displayHeight + xOffset);

        // The computed rectangle is clamped into the picture before it is handed to the player.
        judgeRect(mpSrcRect, mpDisplayRect);

        if (!Player.getInstance().setDisplayRegion(mPlayPort, 0,
                mpDisplayRect, mParam.getSurfaceHolder(), 1))
        {
            setLastErrorPlaySDK(Player.getInstance().getLastError(mPlayPort));

            return false;
        }

        return true;
    }

    public void setOnRecordExceptionListener(IRecordComponent.IRecordStatusListener listener)
    {
        mRecordComponent.setRecordExceptionListener(listener);
    }

    public void setOnEndPlayListener(OnEndPlayPCListener listener)
    {
        mOnPlayEndListener = listener;
    }

    public void setOnPlayBackExceptionListener(
                                               PlayBackExceptionPCListener listener)
    {
        mExceptionListener = listener;
    }

    /**
     * The value is -1 until an error is stored, and success never resets it, so read it only after
     * a false or null return.
     */
    public int getLastError()
    {
        return mLastErrorCode;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // When the surface is recreated while a port is open, the player is attached to the new
        // window; a failure is only logged.
        if (-1 != mPlayPort && holder.getSurface().isValid())
        {
            if (!Player.getInstance().setVideoWindow(mPlayPort, 0, holder))
            {
                Logger.warn(TAG, TAG, new Throwable(
                        "player set video window failed!"));
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // The player is detached from the surface that is going away; the port itself stays open.
        if (-1 != mPlayPort && holder.getSurface().isValid())
        {
            if (!Player.getInstance().setVideoWindow(mPlayPort, 0, null))
            {
                Logger.warn(TAG, TAG, new Throwable(
                        "player release video window failed!"));
            }
        }
    }

    /**
     * 处理数据流，主要是用于处理流量统计
     *
     */
    protected void disposeStreamData(int what, byte[] data, int size)
    {
        // Every block, header or data, adds its size to the traffic counter; both subclasses call
        // this before their own handling.
        addTraffic(size);
    }

    protected void closePlayer()
    {
        synchronized (mOpenClosePlaySDKLock)
        {
            // If no port is open, nothing happens.
            if (-1 != mPlayPort)
            {
                // Teardown runs in the reverse order of opening. Resetting mPlayPort to -1
                // afterwards lets openPlayerRemote run again.
                Player.getInstance().stop(mPlayPort);
                Player.getInstance().closeStream(mPlayPort);

                // 释放播放端口
                Player.getInstance().freePort(mPlayPort);
                mPlayPort = -1;
            }
        }
    }

    /**
     * 打开远程播放库
     * 
     * @param dataHeader
     * @param headerSize
     * @return
     */
    protected boolean openPlayerRemote(byte[] dataHeader, int headerSize)
    {
        synchronized (mOpenClosePlaySDKLock)
        {
            // An existing port is never replaced; BaseLiveViewPC closes it first.
            if (-1 != mPlayPort)
            {
                setLastError(5607);

                return false;
            }

            // 1.获取播放库未使用的通道号
            mPlayPort = Player.getInstance().getPort();
            if (-1 == mPlayPort)
            {

                // Without a port there is no player error to read, so 0 is stored, which becomes
                // 8000.
                setLastErrorPlaySDK(0);

                return false;
            }

            // 2.设置流播放模式为回放(获取预览码流不需要设置该模式)
            if (isRemotePlayback())
            {
                // This step runs only when mParam is a PlayBackPCParam8700.
                if (!Player.getInstance().setStreamOpenMode(mPlayPort, 1))
                {
                    setLastErrorPlaySDK(Player.getInstance().getLastError(
                            mPlayPort));

                    // 关闭播放库的播放端口
                    Player.getInstance().freePort(mPlayPort);
                    mPlayPort = -1;

                    return false;
                }
            }

            // 3.获取码流参数
            if (!Player.getInstance().openStream(mPlayPort, dataHeader,
                    headerSize, PLAYBUF_SIZE))
            {
                setLastErrorPlaySDK(Player.getInstance().getLastError(
                        mPlayPort));

                // 关闭播放库的播放端口
                Player.getInstance().freePort(mPlayPort);
                mPlayPort = -1;

                return false;
            }

            // 5.设置显示回调
            if (!Player.getInstance().setDisplayCB(mPlayPort,
                    mPlayDisplayCB))
            {
                setLastErrorPlaySDK(Player.getInstance().getLastError(
                        mPlayPort));

                // 关闭播放库的播放端口
                Player.getInstance().closeStream(mPlayPort);
                Player.getInstance().freePort(mPlayPort);
                mPlayPort = -1;

                return false;
            }

            // 6.开启播放
            if (!Player.getInstance().play(mPlayPort,
                    getParam().getSurfaceHolder()))
            {
                setLastErrorPlaySDK(Player.getInstance().getLastError(
                        mPlayPort));

                // 关闭播放库的播放端口
                Player.getInstance().closeStream(mPlayPort);
                Player.getInstance().freePort(mPlayPort);
                mPlayPort = -1;

                return false;
            }

            // 7.设置文件播放结束回调
            if (isRemotePlayback()
                    && !Player.getInstance().setFileEndCB(mPlayPort,
                            mPlaybackEndCB))
            {
                setLastErrorPlaySDK(Player.getInstance().getLastError(
                        mPlayPort));

                // 停止播放
                Player.getInstance().stop(mPlayPort);

                // 关闭播放库的播放端口
                Player.getInstance().closeStream(mPlayPort);
                Player.getInstance().freePort(mPlayPort);
                mPlayPort = -1;

                return false;
            }

            // The header is copied so that later changes to the caller's array do not alter what
            // the recorder receives.
            mDataHeadBuffer = new byte[headerSize];
            System.arraycopy(dataHeader, 0, mDataHeadBuffer, 0, headerSize);
            mHeadDataSize = headerSize;

            Logger.info(TAG, "BasePC \u64ad\u653e\u5e93\u5f00\u542f\u6210\u529f\u64ad\u653e\u6210\u529f");

            if (mIsAudioOpen)
            {
                // The result is ignored, so a failure here does not undo the opened port.
                openAudio();
            }

            return true;
        }
    }

    protected BasePCParam getParam()
    {
        return mParam;
    }

    /**
     * 初始化设备状态回调
     */
    protected abstract void initCP();

    /**
     * 轮询验证是否支持开启播放
     * 
     * @return true开启播放，false不进行播放操作
     */
    protected boolean isSurfaceViewValid()
    {
        // Polls up to 20 times with 100 ms sleeps (half of 200), about 2 s in all. An interrupt is
        // printed and the loop goes on.
        for (int index = 0; index < 20; ++index)
        {
            if (mParam.getSurfaceHolder().getSurface().isValid())
            {
                return true;
            }

            try
            {
                Thread.sleep(AUTO_CLOSE_UNIT_TIME_SPACE / 2);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        return false;
    }

    protected boolean isDisplay()
    {
        // AUTO_CLOSE_COUNT is 30000 / 200 = 150, so this waits up to 150 × 200 ms = 30 s for
        // mIsDisplay. Because it sleeps before the first check, even a stream that is already
        // displayed takes 200 ms.
        for (int index = 0; index < AUTO_CLOSE_COUNT; ++index)
        {
            try
            {
                Thread.sleep(AUTO_CLOSE_UNIT_TIME_SPACE);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            if (mIsDisplay)
            {
                return true;
            }
        }

        return false;
    }

    protected void setDisplay(boolean display)
    {
        mIsDisplay = display;
    }

    /**
     * 设置最近错误码
     * 
     * @param lastErrorCode 最近错误码
     */
    protected void setLastError(int lastErrorCode)
    {
        mLastErrorCode = lastErrorCode;
    }

    protected void setLastErrorRTSP(int lastErrorCode)
    {
        // RTSP codes are shifted into their own range; for example, 5 becomes 340005.
        mLastErrorCode = 340000
                + lastErrorCode;
    }

    protected void setLastErrorPlaySDK(int lastErrorCode)
    {
        // Player codes are shifted by 8000; for example, 12 becomes 8012.
        mLastErrorCode = lastErrorCode + 8000;
    }

    private void initBasePC()
    {
        // 远程播放结束
        mPlaybackEndCB = new PlayerCallBack.PlayerPlayEndCB()
        {

            @Override
            public void onPlayEnd(int port)
            {
                // The listener is read when the callback fires, so it can be set before or after
                // the port opens.
                if (null != mOnPlayEndListener)
                {
                    mOnPlayEndListener.onPlayEndBG();
                }
            }
        };

        mPlayDisplayCB = new PlayerCallBack.PlayerDisplayCB()
        {

            @Override
            public void onDisplay(int nPort, byte[] pData, int width,
                    int height, int nStamp, int nType, int nWidth, int nHeight)
            {
                // Any displayed frame counts as success; the frame data and sizes are not used.
                setDisplay(true);
            }
        };
    }

    private void addTraffic(int size)
    {
        synchronized (mTrafficLock)
        {
            mTrafficSize += size;
        }
    }

    private boolean isRemotePlayback()
    {
        // Playback and live view are told apart only by the param type.
        return mParam instanceof PlayBackPCParam8700;
    }

    /**
     * 抓图
     * 
     * @param port 播放库端口
     * @return JPEG数据，若失败则为Null
     */
    private JpegData getPictureOnJPEG(int port)
    {
        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();

        // The result of this call is not checked.
        Player.getInstance().getPictureSize(port, width, height);

        // 704x288与704x240的画面按整帧高度计算
        if (704 == width.value && 288 == height.value)
        {
            height.value = 576;
        }
        else if (704 == width.value && 240 == height.value)
        {
            height.value = 480;
        }

        // The buffer size is width × height × 3 / 2; for example, 704×576 gives 608256 bytes,
        // which serves as the JPEG capacity.
        int pictureSize = width.value * height.value * 3 / 2;
        byte[] jpegBuffer = new byte[pictureSize];
        Player.MPInteger jpegSize = new Player.MPInteger();

        if (!Player.getInstance().getJPEG(port, jpegBuffer, pictureSize,
                jpegSize))
        {
            setLastErrorPlaySDK(Player.getInstance().getLastError(port));

            return null;
        }

        JpegData jpegData = new JpegData();
        jpegData.jpegBuffer = jpegBuffer;
        // jpegBuffer keeps its full capacity; only the first jpegSize bytes hold the image.
        jpegData.jpegSize = jpegSize.value;
        jpegData.picWidth = width.value;
        jpegData.picHeight = height.value;

        return jpegData;
    }

    /**
     * 检查场景和图片矩形参数的范围正确性，如果不合法则设置图片矩形为场景矩形
     * 
     * @param sceneRect
     * @param pictureRect
     */
    private void judgeRect(Player.MPRect sceneRect, Player.MPRect pictureRect)
    {
        final int pictureWidth = pictureRect.right - pictureRect.left;
        final int pictureHeight = pictureRect.bottom - pictureRect.top;

        final int sceneWidth = sceneRect.right - sceneRect.left;
        final int sceneHeight = sceneRect.bottom - sceneRect.top;

        // 图片的尺寸不允许大于场景的尺寸
        // 图片在左右和垂直方向上不允许超出场景的边界
        if (pictureWidth > sceneWidth || pictureHeight > sceneHeight)
        {
            pictureRect.left = sceneRect.left;
            pictureRect.right = sceneRect.right;
            pictureRect.top = sceneRect.top;
            pictureRect.bottom = sceneRect.bottom;

            return;
        }

        // Otherwise the rect is moved, not resized: left and top are pulled in, then right and
        // bottom are pushed back while keeping width and height. For example, in scene 0..1280, a
        // picture at 1100..1400 (width 300) ends at 980..1280.
        if (pictureRect.left < sceneRect.left)
        {
            pictureRect.left = sceneRect.left;
        }
        pictureRect.right = pictureRect.left + pictureWidth;

        if (pictureRect.top < sceneRect.top)
        {
            pictureRect.top = sceneRect.top;
        }
        pictureRect.bottom = pictureRect.top + pictureHeight;

        if (pictureRect.right > sceneRect.right)
        {
            pictureRect.right = sceneRect.right;
            pictureRect.left = pictureRect.right - pictureWidth;
        }

        if (pictureRect.bottom > sceneRect.bottom)
        {
            pictureRect.bottom = sceneRect.bottom;
            pictureRect.top = pictureRect.bottom - pictureHeight;
        }
    }
}
