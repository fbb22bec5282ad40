/*
 * Base for playback components built on BasePC. PTZ and seek-related calls return false or 0, and
 * the OSD time listener is stored. Incoming blocks open the player on the first header if no port
 * exists, and every other block is retried into the player until it is accepted, stop is requested
 * or the tries run out; only accepted blocks go to the recorder. getOSDTime reads the player's
 * system time into a reused structure and converts it to epoch milliseconds through a reused
 * Calendar.
 */
package com.hikvision.ivms8720.common.component.pc;

import com.hikvision.ivms8720.common.component.CTimer;
import com.hikvision.ivms8720.common.component.param.BasePCParam;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.MediaPlayer.PlayM4.Player;

public abstract class BasePlayBackPC extends BasePC
{

    /**
     * 定时器回调
     */
    protected CTimer.ITimerCallback mTimerCallback = null;

    /**
     * OSD回调
     */
    protected OnOSDTimePCListener mOSDTimeListener = null;

    /**
     * 回放是否下载完毕
     */
    protected boolean mPlaybackNetFinish = false;

    /**
     * OSD时间
     */
    private Calendar mOSDTime = new GregorianCalendar();

    /**
     * 获取播放器盒子时间工具
     */
    private Player.MPSystemTime mPlayBackSystemTime = new Player.MPSystemTime();

    public BasePlayBackPC(BasePCParam param)
    {
        super(param);
    }

    @Override
    public long getTotalTime()
    {
        return 0;
    }

    @Override
    public boolean setPlayTime(long seconds)
    {
        return false;
    }

    @Override
    public int getPlayTime()
    {
        return 0;
    }

    @Override
    public boolean ptzCtrl(boolean start, int command, int speed)
    {
        // Playback has no PTZ; both PTZ calls return false without storing an error code.
        return false;
    }

    @Override
    public boolean ptzPresetCtrl(int command, int presetIndex)
    {
        return false;
    }

    @Override
    public void setOnOSDTimeListener(OnOSDTimePCListener listener)
    {
        mOSDTimeListener = listener;
    }

    @Override
    protected void disposeStreamData(int what, byte[] data, int size)
    {
        if (PlayStatus.STOP != mPlayStatus)
        {
            super.disposeStreamData(what, data, size);

            // 1为码流头
            if (1 == what && -1 == mPlayPort)
            {
                openPlayerRemote(data, size);
            }
            else
            {
                // 输入数据至播放库失败后（播放库pBuf缓存已满），需要重复送入不能丢弃
                for (int index = 0; index < 2000; ++index)
                {
                    if (PlayStatus.STOP == mPlayStatus)
                    {
                        break;
                    }

                    if (Player.getInstance().inputData(mPlayPort, data, size))
                    {
                        // Recording only blocks the player accepted keeps the file in step with
                        // what was played.
                        if (mRecordComponent.isRecording())
                        {
                            // 开启录制，写本地文件
                            mRecordComponent.inputData(data, size);
                        }

                        break;
                    }

                    try
                    {
                        Thread.sleep(10);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    protected long getOSDTime()
    {
        if (-1 == mPlayPort || PlayStatus.STOP == mPlayStatus
                || PlayStatus.START == mPlayStatus)
        {
            setLastError(5607);
            // -1 signals failure; the reason is available through getLastError.
            return -1;
        }

        // 初始化结构体参数
        mPlayBackSystemTime.year = 0;
        mPlayBackSystemTime.month = 0;
        mPlayBackSystemTime.day = 0;
        mPlayBackSystemTime.hour = 0;
        mPlayBackSystemTime.min = 0;
        mPlayBackSystemTime.sec = 0;
        if (!Player.getInstance().getSystemTime(mPlayPort,
                mPlayBackSystemTime))
        {
            setLastErrorPlaySDK(Player.getInstance().getLastError(mPlayPort));

            return -1;
        }

        int year = mPlayBackSystemTime.year;
        int month = mPlayBackSystemTime.month;
        int day = mPlayBackSystemTime.day;

        int hour = mPlayBackSystemTime.hour;
        int min = mPlayBackSystemTime.min;
        int sec = mPlayBackSystemTime.sec;

        if (0 == year)
        {
            setLastErrorPlaySDK(Player.getInstance().getLastError(mPlayPort));
            return -1;
        }

        // Calendar months start at 0, so the player's month is reduced by one (month 3 becomes 2).
        // The Calendar uses the default time zone.
        mOSDTime.set(year, month - 1, day, hour, min, sec);

        return mOSDTime.getTimeInMillis();
    }

}
