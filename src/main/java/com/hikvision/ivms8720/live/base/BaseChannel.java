/*
 * Holds the state of one video channel shared by live view and playback: identity fields, a count
 * of live views playing it, recording and audio flags, the playback time window, the current
 * playback position and the recorded segments found for it. Callers call setPlaying(true) when a
 * view starts and setPlaying(false) when it stops, and isChannelPlaying reports whether any view
 * remains. Only those two methods are synchronized on the channel; every other field is read and
 * written without locking.
 */
package com.hikvision.ivms8720.live.base;

import com.hikvision.ivms8720.playback.bean.RecordSegment;

import java.util.Calendar;
import java.util.LinkedList;

/**
 * 通道的基类
 */
public abstract class BaseChannel {
    /**
     * 通道正在播放的路数
     */
    private int mLivePlayingIndex = 0;

    /**
     * 所属设备在数据库中的ID
     */
    private long mDeviceDBId = -1;

    /**
     * 所属设备序列号
     */
    private String mDeviceSerialNo = null;

    /**
     * 通道名称
     */
    private String mChannelName = "";

    /**
     * 通道号
     */
    private int mChannelNo = -1;

    /**
     * 通道类型
     */
    private int mChannelType = 0;

    /**
     * 是否废弃文件搜索操作
     */
    private boolean mIsSearchFileAbort = false;

    /**
     * 文件列表
     */
    private final LinkedList<RecordSegment> mFileList = new LinkedList<>();

    /**
     * 回放的开始时间
     */
    private final Calendar mPlayBackStartTime = Calendar.getInstance();

    /**
     * End of the playback window; like the start time, this object keeps its own Calendar and only
     * takes the millisecond value from whatever is passed in.
     */
    private final Calendar mPlaybackEndTime = Calendar.getInstance();

    private boolean mIsRecording = false;

    private boolean mIsAudioOpen = false;

    private boolean mIsPlaying = false;

    /**
     * 当前回放进度
     */
    private long mCurrentPlayTime = 0;

    public BaseChannel() {
    }

    public BaseChannel(long deviceDBId, String channelName, int channelType, int channelNo) {
        mDeviceDBId = deviceDBId;
        mChannelName = channelName;
        mChannelType = channelType;
        mChannelNo = channelNo;
    }

    /**
     * Counts starts and stops instead of storing the flag, so the channel stays playing until
     * every start has a matching stop: true, true, false leaves the count at 1 and mIsPlaying
     * true. An extra false is clamped, so the count never goes below zero and a later true makes
     * it playing again.
     */
    public synchronized void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            mLivePlayingIndex++;
        } else {
            mLivePlayingIndex--;
        }

        if (mLivePlayingIndex < 0) {
            mLivePlayingIndex = 0;
        }

        mIsPlaying = (mLivePlayingIndex > 0) ? true : false;
    }

    public synchronized boolean isChannelPlaying() {
        return mIsPlaying;
    }

    public void setRecording(boolean recording) {
        mIsRecording = recording;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public void setIsAudioOpen(boolean isAudioOpen) {
        mIsAudioOpen = isAudioOpen;
    }

    public boolean isAudioOpen() {
        return mIsAudioOpen;
    }

    /**
     * Copies the instant into the held Calendar rather than keeping the caller's object, so later
     * changes to the argument do not move the window; a null argument throws NullPointerException.
     */
    public void setPlaybackStartTime(Calendar time) {
        mPlayBackStartTime.setTimeInMillis(time.getTimeInMillis());
    }

    public long getPlaybackStartTime() {
        return mPlayBackStartTime.getTimeInMillis();
    }

    public void setPlaybackEndTime(Calendar time) {
        mPlaybackEndTime.setTimeInMillis(time.getTimeInMillis());
    }

    public long getPlaybackEndTime() {
        return mPlaybackEndTime.getTimeInMillis();
    }

    public void setDeviceDBId(long id) {
        mDeviceDBId = id;
    }

    public long getDeviceDBId() {
        return mDeviceDBId;
    }

    public void setDeviceSerialNo(String serialNo) {
        mDeviceSerialNo = serialNo;
    }

    public String getDeviceSerialNo() {
        return mDeviceSerialNo;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public int getChannelNo() {
        return mChannelNo;
    }

    public void setChannelType(int channelType) {
        mChannelType = channelType;
    }

    public int getChannelType() {
        return mChannelType;
    }

    public void abortSearchFile(boolean bAbort) {
        mIsSearchFileAbort = bAbort;
    }

    public boolean isSearchFileAbout() {
        return mIsSearchFileAbort;
    }

    /**
     * Appends to whatever is already held and keeps duplicates; call clearRemoteFileList first to
     * replace the list rather than extend it.
     */
    public void addRemoteFileList(LinkedList<RecordSegment> fileList) {
        mFileList.addAll(fileList);
    }

    /**
     * LinkedList.clone is shallow: the caller gets its own list to iterate or change, but the
     * RecordSegment objects in it are the same ones this channel holds.
     */
    public LinkedList<RecordSegment> getRemoteFileListWithClone() {
        return (LinkedList<RecordSegment>) mFileList.clone();
    }

    public void clearRemoteFileList() {
        mFileList.clear();
    }

    public void setCurrentPlaybackTime(long time) {
        mCurrentPlayTime = time;
    }

    public long getCurrentPlaybackTime() {
        return mCurrentPlayTime;
    }
}
