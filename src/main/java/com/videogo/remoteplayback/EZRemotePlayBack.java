/*
 * Plays back recorded video from a device or the cloud over one of three transports (HCNetSDK time
 * playback, a CAS client session, or an RTSP client engine) and decodes it in a PlayM4 player port
 * drawn on a SurfaceHolder. Each start method stores the device, segment and file lists in fields,
 * opens its transport and registers this object for data callbacks. The first header packet opens
 * a player port and later packets are decoded into it. One-second watchdog timers restart a silent
 * CAS or RTSP stream from the next file by on-screen time. Status goes out as Handler messages,
 * and recording passes the same packets through StreamConvert.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.CASClientCallback;
import com.hik.CASClient.ST_CLOUDREPLAY_INFO;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.CASClient.ST_STREAM_INFO;
import com.hik.RtspClient.ABS_TIME;
import com.hik.RtspClient.RtspClient;
import com.hik.RtspClient.RtspClientCallback;
import com.hik.ppvclient.ProgressNotifyCallBack;
import com.hik.streamconvert.StreamConvert;
import com.hik.streamconvert.StreamConvertCB;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZPlaybackDataConsumer;
import com.videogo.openapi.EzvizAPI;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * Implements the callbacks of every transport, and all of them share mPlayPort, mHikHeader,
 * mPlayStat and the file fields, so starting one transport while another runs overwrites that
 * state.
 */
public class EZRemotePlayBack extends MediaPlayer implements CASClientCallback,RtspClientCallback,ProgressNotifyCallBack,PlaybackCallBack{

	private static final String TAG = "EZRemotePlayBack";     // TAG for log
	/**
	 * Stream buffer handed to openStream when a player port opens: 1024 * 2048 = 2,097,152 bytes.
	 */
	private static final int PLAYBUF_SIZE = 1024 * 2048;      // buffer size
	private static final int REMOTE_CONNECT_TIMEOUT = 30;
	private HCNetSDK mNetSDK = null;                          // net sdk handle
	/**
	 * -1 means no NetSDK playback; startPlay sets it, and stopPlayBack or a failed start resets
	 * it.
	 */
	private int mNetSDKHandle = -1;                           // net playback handle
	private Player mPlaySDK = null;                           // play sdk handle
	/**
	 * -1 means no player port is open; openPlayer sets it, closePlayer resets it, and player calls
	 * check it first.
	 */
	private int mPlayPort = -1;                               // sdk play port
	/**
	 * Bytes of the password last passed to setSecretKey on the current port; checkNextCloudFileKey
	 * compares it with the next file's password to decide whether to reopen the port. closePlayer
	 * clears it.
	 */
	private byte[] mSecretKey = null;                         // secret key              
	private SurfaceHolder mPlaySurface = null;                // play surface

	public static final int STAT_STOP = 0;                    // stop state
	public static final int STAT_PLAY = 1;                    // play state
	public static final int STAT_PAUSE = 2;                   // pause state
	public static final int STAT_SLOW = 3;                    // slow play state
	public static final int STAT_FAST = 4;                    // fast play state
	/**
	 * Only STAT_PLAY lets the watchdog timers count, and the message callbacks ignore events in
	 * STAT_STOP. STAT_SLOW and STAT_FAST are never assigned in this class.
	 */
	private int mPlayStat = STAT_STOP;                        // play state: start,normal,pause,slow.fast
	/**
	 * Starts true and every stop method sets it back to true, so openSound after a restart tries
	 * to turn sound on again.
	 */
	private boolean mIsSoundOpen = true;                      // whether sound is open
	/**
	 * Reused by getCurrentPlayTime so repeated polling does not allocate.
	 */
	private final Player.MPSystemTime mPlayBackSystemTime = new Player.MPSystemTime();  // reuse
	/**
	 * The single Calendar that getOSDTime returns, so every caller gets the same object; a change
	 * made by one caller (getNextPlayBackFile adds five seconds) is seen by all.
	 */
	private final Calendar mOSDTime = new GregorianCalendar();

	private CASClient mCASClient = null;                      
	/**
	 * Watchdog ticks since the last CAS packet while playing; the CAS data callback resets it to 0
	 * and the timer task increments it.
	 */
	private int mCASReconn = 0;
	private Timer mCASReconnTimer = null;
	private TimerTask mCASReconnTimerTask = null;

	/**
	 * Same counter for the RTSP watchdog, reset by the RTSP data callback.
	 */
	private int mRtspReconn = 0;
	private Timer mRtspReconnTimer = null;
	private TimerTask mRtspReconnTimerTask = null;

	/**
	 * Access token, fetched again from LocalInfo at each CAS, cloud and RTSP start so a reconnect
	 * uses the current token.
	 */
	private String mSessionID = null;                         // session id
	private ST_STREAM_INFO mStreamInfo = null;  
	/**
	 * host:port of the stream server that playCloudReplay chose, exposed by getCloudServerUrl.
	 */
	private String mCloudServerUrl = null;
	
	/**
	 * CAS session from createSession; -1 when none. closeCasConn stops and destroys it.
	 */
	private int mSessionHandle = -1;                          // session handle
	private RtspClient mRtspEngineHandle = null;              // rtsp client sdk handle
	/**
	 * Engine index from createRtspClientEngine; -1 when none.
	 */
	private int mRtspEngineIndex = -1;                        // rtsp client session handle
	/**
	 * Bytes from every packet of any transport, headers included; read by getStreamFlow and zeroed
	 * by resetStreamFlow.
	 */
	private long mStreamFlow = 0;                             // stream flow (byte)
	/**
	 * Device recordings that getNextPlayBackFile and isPlayByRtspFinish search to continue past
	 * the current file.
	 */
	private List<RemoteFileInfo> mFileList = null;            // device file list
	/**
	 * Cloud recordings searched the same way; the CAS data callback also steps through it by
	 * index.
	 */
	private List<CloudFileEx> mCloudFileList = null;          // cloud file list
	private DeviceInfoEx mDeviceInfoEx = null;                // device info
	private String mDeviceID = null;                          // device id used in the rtsp url
	private int mChannelNo = -1;                              // channel no
	/**
	 * Segment being played: start and stop times, a device file or a cloud file, and that file's
	 * index in its list.
	 */
	private RemotePlayBackFile mRemotePlayBackFile = null;    // device file info
	//Encoder device information, for passthrough devices
	private DeviceInfoEx mSubordinateDeviceInfoEx = null;
	/**
	 * 1 while recording is requested; saveRecord creates the converter lazily on the next packet.
	 */
	private int mIsRecord = 0;                                // whether is record
	/**
	 * StreamConvert handle; -1 until startSave creates it and again after stopSave releases it.
	 */
	private int mTransHandle = -1;                            // transcode handler
	private StreamConvert mStreamConvert = null;              // streamcovert sdk handle
	/**
	 * Last stream header, reused to reopen the player when the cloud key changes and to create the
	 * converter when recording starts mid-stream.
	 */
	private byte[] mHikHeader = null;                         // stream header
	private int mHeaderLen = 0;                               // header len
	/**
	 * False until the current port shows its first frame; closePlayer resets it, so each new port
	 * reports a first frame again.
	 */
	private boolean mbDisplay = false;   
	
	private String mHardwareCode = null;
	/**
	 * Last height/width ratio seen by the display callback, used to detect a change of resolution.
	 */
	private float mRatio = 0.0f;   
	
	// abort flag: once set, pending playback operations stop
	private boolean mAbort = false;
	/**
	 * Selects behaviour in several places: 5 takes the cloud-file key path in openPlayer,
	 * startSave, the CAS data callback and the CAS watchdog; 4 sets the flag passed to
	 * getStreamInfo.
	 */
	private int mPlayBackType = 0;
	private Handler mHandler = null;
	private AppManager mAppManager = null;
	
	/**
	 * Ten values filled by RtspClient.getTimes after each playbackByTime request and exposed by
	 * getRtspTimes.
	 */
	private long[] mRtspTimes = new long[10];

	// Time measurement
	private PlayTimeInfo mPlayTimeInfo = null;
	//call back
	private StreamConvertCB.OutputDataCB outputDataCallBack = null;
	/**
	 * Target file for recording; startRecord sets exactly one of this and outputDataCallBack.
	 */
	private String recordFilePath = null;
		
	public PlayTimeInfo getPlayTimeInfo() {
		return mPlayTimeInfo;
	}
	
	public int getPlayBackType() {
		return mPlayBackType;
	}

	public void setPlayBackType(int mPlayBackType) {
		this.mPlayBackType = mPlayBackType;
		// Also records the type-selection time in mPlayTimeInfo, which the constructor creates, so
		// this needs a constructed object.
		this.mPlayTimeInfo.setTypeTime();
	}

	
	/**
	 * One-way flag: callbacks, start loops and timers check it and stop working. Nothing in this
	 * class clears it, so an aborted instance stays aborted.
	 */
	public void setAbort()
	{
		mAbort = true;
	}

	// HCNetSDK playback data callback
	@Override
	public void fPlayDataCallBack(int iPlayHandle, int iDataType, byte[] byDataBuffer, int iDataSize) {
		// NetSDK data callback for startPlay: type 1 is the stream header, which replaces the
		// player port, and any other type is decoded. Every packet, header included, also goes to
		// saveRecord and into mStreamFlow.
		if(mAbort)
		{
			return;
		}

		if (1 == iDataType)
		{
			// Get header

			LogUtil.debugLog(TAG, "data head");
			// Only the first 40 bytes of the header are kept for later reuse; processStreamHeader
			// still gets the full buffer.
			mHikHeader = byDataBuffer;
			if(mHikHeader.length > 40)
			{
				byte[] tmp = new byte[40];
				for(int j=0; j<tmp.length; j++)
				{
					tmp[j] = mHikHeader[j];
				}
				mHikHeader = tmp;
			}

			mHeaderLen = iDataSize;
		
			if (!processStreamHeader(byDataBuffer, iDataSize))
			{
				//Play fail
				LogUtil.errorLog(TAG, "error:" + (340000 + mRtspEngineHandle.getLastError())  );
			}
			else
			{
				LogUtil.debugLog(TAG, "MediaPlayer Header success!" );		
			}
		}
		else
		{
			// Process stream
			processStreamData( byDataBuffer, iDataSize);
		}
		// Save record if necessary
		saveRecord( byDataBuffer, iDataSize);
		mStreamFlow += iDataSize;
	}
	
	
	// CAS data callback
	@Override
	public void onDataCallBack(final int dwSessionHandle, int dwReservedParam, final int dataType, 
			byte[] datas, final int dataLen) 
	{
		// CAS data callback for newDeviceStartPlay and playCloudReplay. Any packet proves the
		// session is alive, so the watchdog count is reset before dispatch: type 1 header, type 2
		// media, and types 100 and 200 lead to checkPlayBackFinish or to the next cloud file.
		if(mAbort)
		{
			return;
		}
		
		LogUtil.debugLog(TAG, "onDataCallBack sessionhandle:" + dwSessionHandle 
				+ ", datatype:" + dataType + ", len:" + dataLen);

		mCASReconn = 0;
		if (1 == dataType) {
			LogUtil.debugLog(TAG, "data head");
			// The port is closed first because openPlayer does nothing while mPlayPort is set.
			closePlayer();
			mHikHeader = datas;
			mHeaderLen = dataLen;
			openPlayer(datas, dataLen);
		} 
		else if (2 == dataType)
		{
			// Send data to player
			processStreamData(datas, dataLen);
			
			// Checked again because an abort can arrive while the packet is being decoded.
			if (mAbort) return;

			Calendar osdTime = getOSDTime();
			// Near-end check: sends 201 with arg2 1 once the on-screen time is within 10 s of the
			// segment stop. Example: stop 12:00:00 and OSD 11:59:55; 11:59:55 plus 10 s passes the
			// stop and the 5 s gap is under a day, so 201 is sent. A gap of a day or more is only
			// logged, so an odd OSD clock does not end playback.
			if (osdTime != null && osdTime.getTimeInMillis() + 10000 > mRemotePlayBackFile.getStopTime().getTimeInMillis() )
			{
				if (Math.abs(osdTime.getTimeInMillis() - mRemotePlayBackFile.getStopTime().getTimeInMillis()) < 24*60*60*1000)
				{
					sendMessage(201, 0, 1);	
				}
				else
				{
					LogUtil.infoLog(TAG, "osdTime:" + osdTime);
					LogUtil.infoLog(TAG, "stopTime:" + mRemotePlayBackFile.getStopTime());
				}
				
			}
		}
		else if (dataType == 100)
		{
			// Code 381100 travels with the finish-or-exception message.
			checkPlayBackFinish(381000 + dataType);
		}
		else if(dataType == 200)
		{
			// For type 5, playback continues in the cloud file that contains the position just
			// past the OSD time. With no match it takes the next cloud file by index, from that
			// file's start, keeping the overall stop. No next file, or a match that is a device
			// file, ends playback.
			if (mPlayBackType == 5) {
				RemotePlayBackFile tmpRemotePlayBackFile = getNextPlayBackFile(getOSDTime(), true);
				if (tmpRemotePlayBackFile == null) {
					int index = mRemotePlayBackFile.getIndex();
					if (mCloudFileList == null || mCloudFileList.size() == 0 || index >= mCloudFileList.size() - 1) {
						checkPlayBackFinish(381000 + dataType);
						return;
					} else {
						tmpRemotePlayBackFile = new RemotePlayBackFile();
						CloudFileEx cloudFileEx = mCloudFileList.get(index + 1);
						tmpRemotePlayBackFile.setCloudFile(cloudFileEx);
						tmpRemotePlayBackFile.setIndex(index + 1);
						tmpRemotePlayBackFile.setStartTime(Utils.convert14Calender(cloudFileEx.getStartTime()));
						tmpRemotePlayBackFile.setStopTime(mRemotePlayBackFile.getStopTime());
					}
				} else if (tmpRemotePlayBackFile.getCloudFile() == null) {
					checkPlayBackFinish(381000 + dataType);
					return;
				}
				// May reopen the player with another key; the CAS stream itself goes on.
				checkNextCloudFileKey(tmpRemotePlayBackFile);
			}
			else
			{
				checkPlayBackFinish(381000 + dataType);
			}
		}
        
		// Save record if necessary
		saveRecord(datas, dataLen);
		
		mStreamFlow += dataLen;
	}
	
	/**
	 * Tells a finish from a fault by where playback stopped: an OSD time more than 10 s before the
	 * segment stop sends 208 (connection exception), otherwise 201 (finish), with nErrorID as
	 * arg1. Example: stop 12:00:00 and OSD 11:58:00 gives 208. A null OSD time (no open port)
	 * counts as finished.
	 */
	private void checkPlayBackFinish(final int nErrorID)
	{
		Calendar osdTime = getOSDTime();
		if (osdTime != null && osdTime.getTimeInMillis() + 10000 <= mRemotePlayBackFile.getStopTime().getTimeInMillis() )
		{
			//playback exception
			LogUtil.i(TAG, "checkPlayBackFinish, send msg MSG_REMOTEPLAYBACK_CONNECTION_EXCEPTION(208) .this:"+this);
			sendMessage(208, nErrorID, 0);
		}
		else
		{
			//playback finish
			LogUtil.i(TAG, "checkPlayBackFinish, send msg MSG_REMOTEPLAYBACK_PLAY_FINISH(201) .this:"+this);
			sendMessage(201, nErrorID, 0);
		}
	}
	
    /**
     * Watchdog for CAS playback: ticks every second, counts ticks without data while in STAT_PLAY,
     * and after more than 30 restarts the session. Any earlier timer is stopped first so only one
     * runs.
     */
    private void startCASReconnTimer() {
    	stopCASReconnTimer();

    	mCASReconnTimerTask = new TimerTask() {
            @Override
            public void run() {
            	LogUtil.infoLog(TAG, "startCASReconnTimer mCASReconn:" + mCASReconn);
            	if (mAbort)
    			{
            		// java.util.Timer allows a task to cancel its own timer; the current run just
            		// returns.
            		this.cancel();
    				stopCASReconnTimer();
    			}
            	else if (mPlayStat == STAT_PLAY)
            	{
            		mCASReconn++;
                	// Reached on the 31st silent tick, about 31 seconds after the last packet,
                	// since each packet resets the count to 0.
                	if(mCASReconn > 30)
                	{
                		// Sound state and the old session are captured before the restart, which
                		// replaces mSessionHandle; sound is turned on again only if it was on
                		// before.
                		boolean isSoundOpen = isSoundOpen();
                		// Stopped here because playCloudReplay and newDeviceStartPlay start a
                		// fresh timer when they succeed.
                		stopCASReconnTimer();
                		int oldCASSessionHandle = mSessionHandle;

                		// Resumes just past the current OSD time in the file that contains it,
                		// cloud list first; with no match the current segment is requested again
                		// from its stored start.
                		RemotePlayBackFile tmpRemotePlayBackFile = getNextPlayBackFile(getOSDTime(), true);
						if (mPlayBackType == 5) {
							if (tmpRemotePlayBackFile != null
									&& tmpRemotePlayBackFile.getCloudFile() != null) {
								mRemotePlayBackFile = tmpRemotePlayBackFile;
							}
							try {
								playCloudReplay(mRemotePlayBackFile, mDeviceInfoEx, mChannelNo, mCloudFileList, mFileList);
								if (isSoundOpen) {
									openSound();
								}
							} catch (BaseException e) {
								e.printStackTrace();
								sendMessage(206, e.getErrorCode(), 0);
							}
						} else {
							if (tmpRemotePlayBackFile != null) {
								mRemotePlayBackFile = tmpRemotePlayBackFile;
							}
							try {
								newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, mChannelNo, mSubordinateDeviceInfoEx);
								if (isSoundOpen) {
									openSound();
								}
							} catch (BaseException e) {
								e.printStackTrace();
								sendMessage(206, e.getErrorCode(), 0);
							}
						}
						// The old session is closed only after the new one has been requested,
						// whether or not that request succeeded.
						closeCasConn(oldCASSessionHandle);
                	}
            	}
            }
        };
        
    	mCASReconnTimer = new Timer();
    	if(null != mCASReconnTimer && null != mCASReconnTimerTask)
    	{
    	   	// Delay 0 runs the first tick at once, and the 1000 ms period makes the counter count
    	   	// seconds.
    	   	mCASReconnTimer.schedule(mCASReconnTimerTask, 0, 1000);
    	}
    }
    
    /**
     * Also zeroes the counter so the next timer starts from zero; does nothing when no timer
     * exists.
     */
    private void stopCASReconnTimer() {
    	LogUtil.debugLog(TAG, "stopCASReconnTimer");
    	if (null != mCASReconnTimerTask) {
    		mCASReconnTimerTask.cancel();
    		mCASReconnTimerTask = null;
    	}
    	
    	if(null != mCASReconnTimer) {
    		mCASReconnTimer.cancel();
    		mCASReconnTimer = null;
    	}
    	
    	mCASReconn = 0;
    	
    }
    
    /**
     * RTSP version of the CAS watchdog: same one-second tick and 30-tick limit, reset by the RTSP
     * data callback, restarting through startPlayByRtsp with the device list searched first.
     */
    private void startRtspReconnTimer() {
    	stopRtspReconnTimer();

    	mRtspReconnTimerTask = new TimerTask() {
            @Override
            public void run() {
            	LogUtil.infoLog(TAG, "starRtspReconnTimer mRtspReconn:" + mRtspReconn);
            	if (mAbort)
    			{
            		this.cancel();
    				stopRtspReconnTimer();
    			}
            	else if (mPlayStat == STAT_PLAY)
            	{
            		mRtspReconn++;
                	if(mRtspReconn > 30)
                	{
                		boolean isSoundOpen = isSoundOpen();
                		stopRtspReconnTimer();
                		int oldRtspSessionIndex = mRtspEngineIndex;
                		
                		RemotePlayBackFile tmpRemotePlayBackFile = getNextPlayBackFile(getOSDTime(), false);
                        // Only a device file is taken, because startPlayByRtsp builds its request
                        // from RemoteFileInfo.
                        if (tmpRemotePlayBackFile != null && tmpRemotePlayBackFile.getRemoteFileInfo() != null)
                        {
                        	mRemotePlayBackFile = tmpRemotePlayBackFile;
                        }
                        
                		try {
							startPlayByRtsp();
							if (isSoundOpen) {
								openSound();
							}
						} catch (BaseException e) {
							e.printStackTrace();
							sendMessage(206, e.getErrorCode(), 0);
						}
						// The old engine is released after the new one has been created, as in the
						// CAS restart.
						closeRtspConn(oldRtspSessionIndex);
                	}
            	}
            }
        };
        
        mRtspReconnTimer = new Timer();
    	if(null != mRtspReconnTimer && null != mRtspReconnTimerTask)
    	{
    		mRtspReconnTimer.schedule(mRtspReconnTimerTask, 0, 1000);
    	}

    }
    
    private void stopRtspReconnTimer() {
    	LogUtil.debugLog(TAG, "stopRtspReconnTimer");
    	if (null != mRtspReconnTimerTask) {
    		mRtspReconnTimerTask.cancel();
    		mRtspReconnTimerTask = null;
    	}
    	
    	if(null != mRtspReconnTimer) {
    		mRtspReconnTimer.cancel();
    		mRtspReconnTimer = null;
    	}
    	
    	mRtspReconn = 0;
    }
	

	/**
	 * Called when the cloud stream moves to another file. A file's key checksum equals the double
	 * MD5 of the password it was encrypted with. The player is reopened on the saved header only
	 * when the needed key differs from mSecretKey: another matching password, or no checksum while
	 * a key is set. A checksum that matches neither password sends 209, and a start after the stop
	 * sends 201.
	 */
	private void checkNextCloudFileKey(RemotePlayBackFile tmpRemotePlayBackFile)
	{
		if(tmpRemotePlayBackFile != null)
		{
			mRemotePlayBackFile = tmpRemotePlayBackFile;
			if( mRemotePlayBackFile.getStartTime().getTimeInMillis() > mRemotePlayBackFile.getStopTime().getTimeInMillis())
			{
				sendMessage(201, 0, 0);
			}
			else
			{
				String checksum = mRemotePlayBackFile.getCloudFile().getKeyChecksum();
				if(!TextUtils.isEmpty(checksum))
				{
					String devicePwd = mDeviceInfoEx.getPassword();
					// Both candidate passwords are hashed twice and compared with the checksum
					// without regard to case.
					String devicePwdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(devicePwd));
					String SafePwd = mDeviceInfoEx.getCloudSafeModePasswd();
					String SafePwdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(SafePwd));
						
					if(!TextUtils.isEmpty(devicePwd) && devicePwdMd5.equalsIgnoreCase(checksum))
					{
						// openPlayer chooses the key again from the checksum, so reopening is all
						// a key switch needs.
						if(mSecretKey ==null || !devicePwd.equalsIgnoreCase(new String(mSecretKey)))
						{
							closePlayer();
							openPlayer(mHikHeader,mHeaderLen);
						}
					}
					else if(!TextUtils.isEmpty(SafePwd) && SafePwdMd5.equalsIgnoreCase(checksum))
					{
						if(mSecretKey ==null || !SafePwd.equalsIgnoreCase(new String(mSecretKey)))
						{
							closePlayer();
							openPlayer(mHikHeader,mHeaderLen);
						}
					}
					else
					{
						sendMessage(209, 0, 0);
					}
				}
				else
				{
					if(TextUtils.isEmpty(checksum) && mSecretKey !=null )
					{
						closePlayer();
						openPlayer(mHikHeader,mHeaderLen);
					}
				}

			}
			
		}		
	}

	/**
	 * Finds the segment to play from a position, searching first the list chosen by isCloudFirst
	 * and then the other. The position moves 5 s ahead, and a file that strictly contains it wins,
	 * starting at that position. Otherwise the first file starting after the position is taken
	 * from the span that contains it, starting at the file's own start. The stop is always the
	 * current segment's stop; null means nothing follows.
	 */
	public RemotePlayBackFile getNextPlayBackFile(Calendar calendar, boolean isCloudFirst)
	{
		if (calendar == null)
		{
			return null;
		}

		// Look a little ahead of the current position
		calendar.add(Calendar.MILLISECOND, 5000);
		RemotePlayBackFile nextFile = new RemotePlayBackFile();
		Calendar stopTime = mRemotePlayBackFile.getStopTime();
		long current = calendar.getTimeInMillis();

		// First look for a file that contains the position
		if (isCloudFirst)
		{
			if (mCloudFileList != null && mCloudFileList.size() > 0)
			{
				for (int i = 0; i < mCloudFileList.size(); i++)
				{
					CloudFileEx cloudFileEx = mCloudFileList.get(i);
					// Bounds are strict: a position exactly at a file's start or stop does not
					// match here.
					if (Utils.convert14Calender(cloudFileEx.getStartTime()).getTimeInMillis() < current
							&& current < Utils.convert14Calender(cloudFileEx.getStopTime()).getTimeInMillis())
					{
						nextFile.setStartTime(calendar);
						nextFile.setStopTime(stopTime);
						nextFile.setCloudFile(cloudFileEx);
						nextFile.setIndex(i);
						return nextFile;
					}
				}
			}
			if (mFileList != null && mFileList.size() > 0)
			{
				for (int i = 0; i < mFileList.size(); i++)
				{
					RemoteFileInfo remoteFileInfo = mFileList.get(i);
					if (remoteFileInfo.getStartTime().getTimeInMillis() < current
							&& current < remoteFileInfo.getStopTime().getTimeInMillis())
					{
						nextFile.setStartTime(calendar);
						nextFile.setRemoteFileInfo(remoteFileInfo);
						nextFile.setStopTime(stopTime);
						nextFile.setIndex(i);
						return nextFile;
					}
				}
			}
		}
		else
		{
			if (mFileList != null && mFileList.size() > 0)
			{
				for (int i = 0; i < mFileList.size(); i++)
				{
					RemoteFileInfo remoteFileInfo = mFileList.get(i);
					if (remoteFileInfo.getStartTime().getTimeInMillis() < current
							&& current < remoteFileInfo.getStopTime().getTimeInMillis())
					{
						nextFile.setStartTime(calendar);
						nextFile.setRemoteFileInfo(remoteFileInfo);
						nextFile.setStopTime(stopTime);
						nextFile.setIndex(i);
						return nextFile;
					}
				}
			}
			if (mCloudFileList != null && mCloudFileList.size() > 0)
			{
				for (int i = 0; i < mCloudFileList.size(); i++)
				{
					CloudFileEx cloudFileEx = mCloudFileList.get(i);
					if (Utils.convert14Calender(cloudFileEx.getStartTime()).getTimeInMillis() < current
							&& current < Utils.convert14Calender(cloudFileEx.getStopTime()).getTimeInMillis())
					{
						nextFile.setStartTime(calendar);
						nextFile.setStopTime(stopTime);
						nextFile.setCloudFile(cloudFileEx);
						nextFile.setIndex(i);
						return nextFile;
					}
				}
			}
		}

		// Otherwise take the first file starting after the position, if the position lies within a list's span
		boolean inCloudRange = false;
		// Example: cloud files 10:00-10:10 and 10:20-10:30 and a shifted position of 10:12. No
		// file contains it, but 10:12 lies between the first start and the last stop, so the 10:20
		// file is returned, starting at 10:20.
		if (mCloudFileList != null && mCloudFileList.size() > 0)
		{
			Calendar firstStart = Utils.convert14Calender(mCloudFileList.get(0).getStartTime());
			Calendar lastStop = Utils.convert14Calender(mCloudFileList.get(mCloudFileList.size() - 1).getStopTime());
			inCloudRange = firstStart.getTimeInMillis() < current && lastStop.getTimeInMillis() > current;
		}
		boolean inFileRange = false;
		if (mFileList != null && mFileList.size() > 0)
		{
			Calendar firstStart = mFileList.get(0).getStartTime();
			Calendar lastStop = mFileList.get(mFileList.size() - 1).getStopTime();
			inFileRange = firstStart.getTimeInMillis() < current && lastStop.getTimeInMillis() > current;
		}

		// The cloud span wins even when isCloudFirst is false; the device span is used only when
		// the position is outside the cloud span.
		if (inCloudRange)
		{
			for (int i = 0; i < mCloudFileList.size(); i++)
			{
				CloudFileEx cloudFileEx = mCloudFileList.get(i);
				Calendar fileStart = Utils.convert14Calender(cloudFileEx.getStartTime());
				if (current < fileStart.getTimeInMillis())
				{
					nextFile.setStartTime(fileStart);
					nextFile.setCloudFile(cloudFileEx);
					nextFile.setStopTime(stopTime);
					nextFile.setIndex(i);
					return nextFile;
				}
			}
		}
		else if (inFileRange)
		{
			for (int i = 0; i < mFileList.size(); i++)
			{
				RemoteFileInfo remoteFileInfo = mFileList.get(i);
				if (current < remoteFileInfo.getStartTime().getTimeInMillis())
				{
					nextFile.setStartTime(remoteFileInfo.getStartTime());
					nextFile.setRemoteFileInfo(remoteFileInfo);
					nextFile.setStopTime(stopTime);
					nextFile.setIndex(i);
					return nextFile;
				}
			}
		}
		// Reached when the position is before the first or after the last file of both lists, or
		// when no file in the chosen span starts after it.
		return null;
	}
	
	public EZRemotePlayBack(Context context, EZPlayerConfiguration playerConfiguration,
			EZLimitStreamController.LimitStreamOps limitStreamOps) {
		// Takes the shared SDK instances from AppManager; a missing one is only logged here, and
		// the start methods throw when they find it null.
		mAppManager = AppManager.getInstance();
		mPlayTimeInfo = new PlayTimeInfo();
		mPlaySDK = mAppManager.getPlaySDKInstance();
		if(null == mPlaySDK){
			LogUtil.errorLog(TAG, "initialize() Player handle is null!");
		}
		mRtspEngineHandle = mAppManager.getRtspClientSDKInstance();
		if(null == mRtspEngineHandle){
			LogUtil.errorLog(TAG,  "initialize() RtspClient handle is null!" );
		}

		mNetSDK = mAppManager.getNetSDKInstance();
		if(null == mNetSDK)
		{
			LogUtil.errorLog(TAG, "initialize() NetSDK handle is null!" );
		}
		
		mCASClient = mAppManager.getCASClientSDKInstance();
		if(null == mCASClient)
		{
			LogUtil.errorLog( TAG,"initialize() CASClient handle is null!" );
		}
		
		mStreamConvert = StreamConvert.getInstance();
				
		mHardwareCode = LocalInfo.getInstance().getHardwareCode();
		mSessionID = LocalInfo.getInstance().getAccessToken() ;

		this.limitStreamOps = limitStreamOps;
		this.playerConfiguration = playerConfiguration;

		// Stream limiting is set up only when a configuration is given; the limit time is
		// converted from seconds to milliseconds, and the warning dialog time is fixed at 8 s.
		if (playerConfiguration != null) {
			limitStreamController = new EZLimitStreamController(context,this.limitStreamOps);
			limitStreamController.setLimitDialogTime(8 * 1000)
								 .setLimitTime(this.playerConfiguration.getStreamLimitTime() * 1000)
								 .setLimitSwitch(this.playerConfiguration.getStreamLimitSwitch());
		}

	}
	private EZPlayerConfiguration playerConfiguration;

	private EZLimitStreamController limitStreamController;
	private EZLimitStreamController.LimitStreamOps limitStreamOps;
	
	/**
	 * Feeds one media packet to the player port. Empty input, an abort, no port or no SDK drop the
	 * packet with a log. A rejected packet is not sent again; the 10 ms sleep only slows the
	 * calling thread.
	 */
	private void processStreamData( byte[] data, int length)
	{
		// The timing point is recorded for every packet, including ones dropped below.
		mPlayTimeInfo.setBodyTime();

		if(null==data || 0==length)
		{
			LogUtil.errorLog(TAG, "processStreamData() Stream data error");
		}
		else
		{
			if(mAbort)
			{
				return;
			}
			
			if (mPlayPort == -1)
			{
				LogUtil.errorLog(TAG, "mPlayPort == -1 error mPlayPort: "+mPlayPort);
			}
			else
			{
				if (null == mPlaySDK)
				{
					LogUtil.errorLog(TAG, "error mPlaySDK == null");
				}
				else
				{
					LogUtil.infoLog(TAG, "processStreamData iDataSize: "+length);
					if (!mPlaySDK.inputData(mPlayPort, data, length))
					{
						LogUtil.debugLog(TAG, "processStreamData inputData error:" 
								+ (320000 + mPlaySDK.getLastError(mPlayPort)));
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * NetSDK playback by time for a device logged in as nUserID, in three phases: request the time
	 * range, register this object for data, then send control command 1 to start. Each request
	 * phase retries up to 3 more times, one second apart, only for NetSDK errors 7, 8, 9, 10 and
	 * 24; other errors fail at once. Errors are thrown as 330000 plus the NetSDK code.
	 */
	public void startPlay(RemotePlayBackFile remotePlayBackFile, int nUserID, int nChannelIndex, DeviceInfoEx deviceInfoEx, DeviceInfoEx subordinateDeviceInfoEx)throws PlaySDKException, HCNetSDKException 
	{

		boolean netPlaySDKReslult = false;
		LogUtil.errorLog(TAG, ">>>>>>>>>>>>>>>>>>>>>HCNetSDK startPlay");

		mDeviceInfoEx = deviceInfoEx;
		mSubordinateDeviceInfoEx = subordinateDeviceInfoEx;
		mRemotePlayBackFile = remotePlayBackFile;

		// Check Handle
		if (null == mPlaySDK)
		{
			throw new PlaySDKException("player sdk eques null", 320100);
		}
		if (null == mNetSDK)
		{
			throw new HCNetSDKException("net sdk eques null", 330003);
		}
		if(mAbort)
		{
			return;
		}
		
		// Message 218 is sent before any network work begins.
		sendMessage(218, 0, 0);

		NET_DVR_TIME startTime = calendarToNetSDKTime(mRemotePlayBackFile.getStartTime());
		NET_DVR_TIME stopTime = calendarToNetSDKTime(mRemotePlayBackFile.getStopTime());

		// Phase 1 - Request playback
		mNetSDKHandle = mNetSDK.NET_DVR_PlayBackByTime(nUserID, nChannelIndex, startTime, stopTime);
		if (-1 == mNetSDKHandle)
		{
			int nError = 330000 + mNetSDK.NET_DVR_GetLastError();
			if (nError == 330007 || nError == 330024
					|| nError == 330008	|| nError == 330009
					|| nError == 330010)
			{
				int sleepcount = 0;
				// Stops early on abort; the handle may still be -1 after three extra tries, which
				// is handled below.
				while (-1 == mNetSDKHandle && !mAbort && sleepcount < 3)
				{
					sleepcount++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						mNetSDKHandle = mNetSDK.NET_DVR_PlayBackByTime(nUserID, nChannelIndex, startTime, stopTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		if(-1 == mNetSDKHandle)
		{

			throw new HCNetSDKException("play back error", 330000 + mNetSDK.NET_DVR_GetLastError());
		}
		if(mAbort)
		{
			return;
		}
		// Phase 2 - Set callback
		mNetSDK.NET_DVR_SetPlayDataCallBack(mNetSDKHandle,this);

		
		// Phase 3 - Start play
		netPlaySDKReslult = mNetSDK.NET_DVR_PlayBackControl_V40(mNetSDKHandle, 1, null, 0,null);
		if (!netPlaySDKReslult)
		{
			int nError = 330000 + mNetSDK.NET_DVR_GetLastError();
			if (nError == 330007 || nError == 330024
					|| nError == 330008	|| nError == 330009
					|| nError == 330010)
			{
				int sleepcount = 0;
				while (!netPlaySDKReslult && !mAbort && sleepcount < 3)
				{
					sleepcount++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						netPlaySDKReslult = mNetSDK.NET_DVR_PlayBackControl_V40(mNetSDKHandle, 1, null, 0,null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
		// The handle is released on failure so stopPlayBack will not act on it later.
		if (!netPlaySDKReslult)
		{
			// Reset 
			mNetSDK.NET_DVR_StopPlayBack(mNetSDKHandle);
			mNetSDKHandle = -1;		
				
			// Failed
			throw new HCNetSDKException("play back error", 330000 + mNetSDK.NET_DVR_GetLastError());
		}

		mPlayStat = STAT_PLAY;
	}
	

	/**
	 * Fetches the CAS operation code and key for the device when either is missing; with both
	 * cached it does nothing. Up to three queries, stopping at the first that returns an entry. An
	 * abort returns quietly with the fields still null; otherwise null fields throw 380000 plus
	 * the CAS error.
	 */
	private void getDevOperationCode() throws CASClientSDKException
	{
		ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
		serverInfo.szServerIP = mDeviceInfoEx.getCasIp();
		serverInfo.nServerPort = mDeviceInfoEx.getCasPort();
		if (mDeviceInfoEx.getOperationCode() == null ||  mDeviceInfoEx.getEncryptKey() == null)
		{
			List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
			for (int count = 0; count < 3; count++)
			{
				if (mAbort) return;

				if (mCASClient.getDevOperationCodeEx(serverInfo,
						mSessionID,
						mHardwareCode, 
						new String[]{mDeviceInfoEx.getDeviceID()}, 1, devInfoList))
				{
					if (devInfoList.size() > 0)
					{
						mDeviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
						mDeviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
						mDeviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
						break;
					}
				}	
			}
			
			if (mDeviceInfoEx.getOperationCode() == null || mDeviceInfoEx.getEncryptKey() == null)
			{
				throw new CASClientSDKException(
						"devInfoList size 0",
						380000 + mCASClient.getLastError());
			}
		}
	}
	
	/**
	 * Device playback through one CAS session and up to four playbackStart attempts. Each attempt
	 * refetches the operation code if it was cleared and rebuilds the stream info; for a
	 * passthrough device the serial becomes the encoder's. Success sets STAT_PLAY and starts the
	 * watchdog and the limit timer. An abort returns without throwing and leaves the session open.
	 */
	public void newDeviceStartPlay(RemotePlayBackFile remotePlayBackFile, DeviceInfoEx deviceInfoEx, int nChannelIndex, DeviceInfoEx subordinateDeviceInfoEx)
			throws CASClientSDKException, PlaySDKException
	{
		mDeviceInfoEx = deviceInfoEx;
		mChannelNo = nChannelIndex;
		mSubordinateDeviceInfoEx = subordinateDeviceInfoEx;
		mRemotePlayBackFile = remotePlayBackFile;

		if (null == mCASClient)
		{
			throw new CASClientSDKException(
					"net sdk eques null",
					389998);
		}
		if (null == mPlaySDK)
		{
			throw new PlaySDKException("player sdk eques null", 320100);
		}
		if(mAbort)
		{
			return;
		}
		
		sendMessage(218, 0, 0);

		// every time get new token
		mSessionID =LocalInfo.getInstance().getAccessToken();
		
		mSessionHandle = mCASClient.createSession(this);
		if (-1 == mSessionHandle)
		{
			throw new CASClientSDKException("create cas session fail:", 380000 + mCASClient.getLastError());
		}
		if(mAbort)
		{
			return;
		}
		
		for (int cnt = 1; cnt <= 4; cnt++)
		{
			if (mAbort) return;
			
			getDevOperationCode();
			
			// The third argument is true only for playback type 4.
			mStreamInfo = mDeviceInfoEx.getStreamInfo(	nChannelIndex, 
					1, 
					mPlayBackType == 4);
			
			if(mSubordinateDeviceInfoEx != null){
				mStreamInfo.szDevSerial = mSubordinateDeviceInfoEx.getDeviceID();
			}
			
			if (mAbort) return;

			boolean result = mCASClient.playbackStart( mSessionHandle, mStreamInfo, 
					converTime(mRemotePlayBackFile.getStartTime()), converTime(mRemotePlayBackFile.getStopTime()));
			
			mPlayTimeInfo.setRequestTime();

			if (!result)
			{
				int casErrorCode = 380000 + mCASClient.getLastError();

				// These two CAS errors clear the cached code and key, so the next attempt fetches
				// fresh ones.
				if (casErrorCode == 380042
						|| casErrorCode == 380003)
				{
                   		mDeviceInfoEx.setOperationCode(null);
                   		mDeviceInfoEx.setEncryptKey(null);
              	}

				// Only the fourth failure throws; earlier failures loop again at once.
				if (cnt > 3)
				{
					throw new CASClientSDKException("remote_ play fail:",
							casErrorCode, cnt);
				}
			}
			else
			{
				mPlayStat = STAT_PLAY;
				startCASReconnTimer();
				
				if (limitStreamController != null) {
					limitStreamController.startLimitTimer();
				}
				
				break;
			}
		}
	}

	/**
	 * Cloud playback through CAS. The file's download path must be host:port; a host name is
	 * resolved, and a missing, badly split or zero-port address throws 389996. The request carries
	 * the segment times from converTime and the camera id deviceID_channel. Up to four
	 * cloudReplayStart attempts: success sets STAT_PLAY and starts the watchdog, and the fourth
	 * failure throws 380000 plus the CAS error.
	 */
	public void playCloudReplay(RemotePlayBackFile remotePlayBackFile, DeviceInfoEx deviceInfoEx, int nChannelIndex,
			List<CloudFileEx> cloudFileList, List<RemoteFileInfo> fileList) throws CASClientSDKException, PlaySDKException, BaseException
	{
		mDeviceInfoEx = deviceInfoEx;
		mChannelNo = nChannelIndex;
		mCloudFileList = cloudFileList;
		mFileList = fileList;
		// The lists are kept so the watchdog and the CAS data callback can continue to the next
		// file.
		mRemotePlayBackFile = remotePlayBackFile;
		LogUtil.i(TAG, "Enter playCloudReplay, "+" .this:"+this);
		if (null == mCASClient)
		{
			throw new CASClientSDKException(
					"net sdk eques null",
					389998);
		}
		if (null == mPlaySDK)
		{
			throw new PlaySDKException("player sdk eques null", 320100);
		}

		sendMessage(218, 0, 0);

		mSessionID =LocalInfo.getInstance().getAccessToken();
		
		if(mAbort)
		{
			LogUtil.i(TAG, "playCloudReplay, aborting .this:"+this);
			return;
		}
		else
		{
			ST_SERVER_INFO serverInfo = null;
			String streamServer = mRemotePlayBackFile.getCloudFile().getDownloadPath();
			if (streamServer != null && !streamServer.equals(""))
			{
				// Example: host:port splits into two parts; any other number of colons leaves
				// serverInfo null, which throws below.
				String[] servers = streamServer.split(":");
				if (servers.length == 2)
				{
					serverInfo = new ST_SERVER_INFO();
					if (!Utils.isIp(servers[0]))
					{
						serverInfo.szServerIP = AppManager.getInetAddress(servers[0]);
					}
					else
					{
						serverInfo.szServerIP = servers[0];
					}
					// A non-numeric port leaves nServerPort at 0, which also fails the check
					// below.
					if(Utils.isNumeric(servers[1]))
					{
						serverInfo.nServerPort = Integer.parseInt(servers[1]);
					}
				}
			}
			if (serverInfo == null || TextUtils.isEmpty(serverInfo.szServerIP) || serverInfo.nServerPort == 0)
			{
				throw new CASClientSDKException(
						"mStreamServerInfo null", 389996);
			}
			mCloudServerUrl = serverInfo.szServerIP + ":" + serverInfo.nServerPort;
			LogUtil.i(TAG, "playCloudReplay, serverUrl:"+mCloudServerUrl+" .this:"+this);
			ST_CLOUDREPLAY_INFO tStreamInfo = new ST_CLOUDREPLAY_INFO();
			tStreamInfo.iFileType = 1;
			tStreamInfo.iStreamType = 0;
			tStreamInfo.iPlayType = 1;
			tStreamInfo.szAuthorization = "";
			tStreamInfo.szFileID = "";
			tStreamInfo.szOffsetTime = "";
			tStreamInfo.iFrontType = 2;
			tStreamInfo.szBeginTime = converTime(mRemotePlayBackFile.getStartTime());
			tStreamInfo.szEndTime = converTime(mRemotePlayBackFile.getStopTime());
			tStreamInfo.szCamera = mDeviceInfoEx.getDeviceID() + "_" + nChannelIndex;
			tStreamInfo.szClientSession = "hik" + "$" + "shipin7" + "#" + "1" + "#" + "USK" + "#" + mSessionID;

			LogUtil.debugLog("cloudplay", tStreamInfo.szBeginTime + "  " + tStreamInfo.szEndTime + "  "
					+ tStreamInfo.szCamera + "   " + tStreamInfo.szClientSession);

			if(mAbort)
			{
				return;
			}

			mSessionHandle = mCASClient.createSession(this);
			if (-1 == mSessionHandle)
			{
				throw new CASClientSDKException("create cas session fail:", 380000 + mCASClient.getLastError());
			}
			if(mAbort)
			{
				return;
			}

			for (int cnt = 1; cnt <= 4; cnt++)
			{
				if (mAbort) return;

				boolean result = mCASClient.cloudReplayStart(mSessionHandle,
						serverInfo, tStreamInfo);

				mPlayTimeInfo.setRequestTime();

				if (!result)
				{
					int casErrorCode = 380000 + mCASClient.getLastError();

					if (cnt > 3)
					{
						throw new CASClientSDKException("remote_ play fail:",
								casErrorCode, cnt);
					}
					
				}
				else
				{
					mPlayStat = STAT_PLAY;
					startCASReconnTimer();
					break;
				}
			}
		}
	}

	public String getCloudServerUrl() {
		return mCloudServerUrl;
	}
	
	/**
	 * Formats a time as eight date digits, T, six time digits and Z, in the default time zone. The
	 * pattern writes a comma and a dot and swaps them afterwards, because SimpleDateFormat reads
	 * unquoted letters as fields. Example: 08:05:09 gives the date digits followed by T080509Z.
	 */
	private String converTime(Calendar calendar)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd,HHmmss.");
		String src = sdf.format(calendar.getTime());
		char[] cc = src.toCharArray();
		for (int i=0;i<cc.length;i++)
		{
			if(cc[i] == ',')
				cc[i] = 'T';
			else if(cc[i] == '.')
				cc[i] = 'Z';
		}
		return String.valueOf(cc);
	}
	
	/**
	 * Entry point for RTSP playback: stores the device, segment and both lists, sends 218 and runs
	 * startPlayByRtsp, which the watchdog and the RTSP message callback also call to reconnect.
	 */
	public void startPlayByRtspClient(RemotePlayBackFile remotePlayBackFile, DeviceInfoEx deviceInfoEx,
			int nChannelIndex, DeviceInfoEx subordinateDeviceInfoEx,
			List<RemoteFileInfo> remoteFileInfoList, List<CloudFileEx> cloudFileList, String deviceID) throws RtspClientException, BaseException, CASClientSDKException{
		mDeviceInfoEx = deviceInfoEx;
		mSubordinateDeviceInfoEx = subordinateDeviceInfoEx;
		mRemotePlayBackFile = remotePlayBackFile;
		mDeviceID = deviceID;
		mChannelNo = nChannelIndex;
		mFileList = remoteFileInfoList;
		mCloudFileList = cloudFileList;
		sendMessage(218, 0, 0);
		startPlayByRtsp();
	}
	
	/**
	 * Creates a new RTSP engine on each call, then makes up to four playbackByTime requests. A V17
	 * device gets a Cfile URL with the time range, session, VTDU token, encrypted password and ISP
	 * type; any other device gets an Efile URL with file name, size and times in epoch seconds.
	 * mRemotePlayBackFile must carry a RemoteFileInfo, whose times bound the request. Success sets
	 * STAT_PLAY and starts the watchdog and the limit timer.
	 */
	private void startPlayByRtsp() throws RtspClientException, BaseException, CASClientSDKException{
		if(null == mRtspEngineHandle)
		{
			LogUtil.errorLog(TAG,  "initialize() RtspClient handle is null!" );
			throw new RtspClientException( "initialize() RtspClient handle is null!" , 
					340002);
		}

		mSessionID =LocalInfo.getInstance().getAccessToken();
		String shortSession = mSessionID;
		// Only the first 32 characters of the token go into the URL.
		if (mSessionID.length() > 32) {
			shortSession = mSessionID.substring(0, 32);
		}
		
		//engine index
		mRtspEngineIndex = mRtspEngineHandle.createRtspClientEngine(this, 0);
		LogUtil.debugLog(TAG,  "mRtspEngineIndex  createRtspClientEngine"+mRtspEngineIndex );
		if (-1 == mRtspEngineIndex)
		{
			throw new RtspClientException( "RtspClient createRtspClientEngine failed!" , 
					mRtspEngineHandle.getLastError() + 340000);
		}
		if(mAbort)
		{
			return;
		}
		RemoteFileInfo remoteFileInfo = mRemotePlayBackFile.getRemoteFileInfo();
		int cnt = 0;
		for (cnt = 1; cnt <= 4; cnt++)
		{
			if (mAbort) return;

			String url = "";

			StringBuffer tmpStr = new StringBuffer();
			if(mDeviceInfoEx.isSupportV17())
			{	
				String token = "";
				try {
					token = mDeviceInfoEx.getVtduToken(mChannelNo);
				} catch(BaseException e) {
					// 10031 is thrown at once; other token errors retry and are rethrown on the
					// fourth attempt.
					if (e.getErrorCode() == 10031) {
						throw new BaseException("10031, please use YS app to unbind the mobile",
								e.getErrorCode(), cnt);
					}
					if (cnt > 3) {
						throw e;
					} else {
						continue;
					}
				}

				String password = mDeviceInfoEx.getEncryptPwd();
				// A missing or empty encrypted password is written as the word null.
				if (password == null || password.equals("")) {
					password = "null";
				}
				int netType = mAppManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);
				tmpStr .append("rtsp://").append(mDeviceInfoEx.getVtmIp()).append(":").append(mDeviceInfoEx.getVtmPort() ).append("/Cfile:");
				tmpStr .append("//").append(mDeviceInfoEx.getDeviceID()).append(":").append(mChannelNo).append(":");
				tmpStr .append("0").append(":");
				tmpStr .append("0").append(":");
				tmpStr .append(converTime(mRemotePlayBackFile.getStartTime())).append(":");// start time
				tmpStr .append(converTime(mRemotePlayBackFile.getStopTime())).append(":");// stop time
				tmpStr .append(mDeviceInfoEx.getCasIp() ).append(":").append(mDeviceInfoEx.getCasPort() ).append(":");// cas address
				tmpStr .append(mDeviceID ).append("?");
				
				tmpStr .append( shortSession ).append(":" ).append( token).append(":").append(password) ;
				tmpStr .append( ":" ).append( netType).append( ":" ).append(2);
				
			}
			else
			{
				tmpStr .append("rtsp://").append(mDeviceInfoEx.getVtmIp()).append(":").append(mDeviceInfoEx.getVtmPort()).append("/Efile:");
				tmpStr .append("//").append(mDeviceInfoEx.getPpvsAddr()).append(":").append(mDeviceInfoEx.getPpvsPort()).append(":");
				tmpStr .append(mDeviceInfoEx.getDeviceID()).append(":").append(mChannelNo).append(":");
				tmpStr .append(remoteFileInfo.getFileName()).append(":").append(remoteFileInfo.getFileSize() ).append(":");
				// Whole seconds since the epoch; milliseconds are cut off.
				tmpStr .append("0").append(":").append(remoteFileInfo.getStartTime().getTimeInMillis()/1000).append(":").append(remoteFileInfo.getStopTime().getTimeInMillis()/1000);
			}
			
			url = tmpStr.toString();
			
			LogUtil.debugLog("debug_time", "playbackurl->"+url);
			
			ABS_TIME startTime;
			// The request starts at the later of the segment start and the file start and ends at
			// the file end. Example: file 10:00-10:30 and segment start 10:12 give 10:12-10:30; a
			// segment start of 09:50 gives 10:00-10:30.
			if(mRemotePlayBackFile.getStartTime().getTimeInMillis() > remoteFileInfo.getStartTime().getTimeInMillis())
			{
				startTime = calendarToABS(mRemotePlayBackFile.getStartTime());
			}
			else
			{
				startTime = calendarToABS(remoteFileInfo.getStartTime());
			}
			ABS_TIME stopTime = calendarToABS(remoteFileInfo.getStopTime());
			
			LogUtil.debugLog("debug_time", "rtsp->start:"+startTime.getYear()
					+"-"+startTime.getMonth()+"-"+startTime.getDay()+" "+startTime.getHour()
					+":"+startTime.getMinute()+":"+startTime.getSecond()
					+" stop:"+stopTime.getYear()
					+"-"+stopTime.getMonth()+"-"+stopTime.getDay()+" "+stopTime.getHour()
					+":"+stopTime.getMinute()+":"+stopTime.getSecond());
			
			if (mAbort) return;

			LogUtil.debugLog(TAG, "username is "+ mDeviceInfoEx.getUserName());
			boolean result = mRtspEngineHandle.playbackByTime(mRtspEngineIndex, url, mDeviceInfoEx.getUserName(), mDeviceInfoEx.getPassword(), startTime, stopTime);
			mPlayTimeInfo.setRequestTime();
			//set for network data
			mRtspEngineHandle.getTimes(mRtspEngineIndex,mRtspTimes);
			if (!result)
			{
				int rtspErrorCode = 340000 + mRtspEngineHandle.getLastError();
				// 340403 and 340026 clear the cached code and key, 340406 and 340413 clear the
				// API's VTDU tokens, and 340410 retries. Each throws on the fourth failure; only
				// the final branch releases the engine before throwing.
				if (rtspErrorCode == 340403 || rtspErrorCode == 340026)
				{
					mDeviceInfoEx.setOperationCode(null);
					mDeviceInfoEx.setEncryptKey(null);
					if (cnt > 3)
					{
						throw new RtspClientException("RtspClient playbackByTime failed!",
								rtspErrorCode, cnt);
					}
				}
				else if (rtspErrorCode == 340406 ||rtspErrorCode == 340413)
				{
					EzvizAPI.getInstance().clearVtduTokens();
					if (cnt > 3)
					{
						throw new RtspClientException("RtspClient playbackByTime failed!",
								rtspErrorCode, cnt);
					}
				}
				else if (rtspErrorCode == 340410)
				{
					// retry
					LogUtil.debugLog(TAG,  "RtspClient playbackByTime :" + rtspErrorCode );
					if (cnt > 3)
					{
						throw new RtspClientException("RtspClient playbackByTime failed!",
								rtspErrorCode, cnt);
					}
					continue;
				}
				else if(cnt>3)
				{
					LogUtil.debugLog(TAG,  "releaseRtspClientEngineer" );
					mRtspEngineHandle.releaseRtspClientEngineer(mRtspEngineIndex);
					LogUtil.debugLog(TAG,  "releaseRtspClientEngineer"+mRtspEngineIndex );
					mRtspEngineIndex = -1;
					
					throw new RtspClientException("RtspClient playbackByTime failed!",
							rtspErrorCode, cnt);
				}
				
			}
			else
			{
				mPlayStat = STAT_PLAY;
				startRtspReconnTimer();
				
				if (limitStreamController != null) {
					limitStreamController.startLimitTimer();
				}
				
				break;
			}
		}
		
	}
	
	public long[] getRtspTimes() {
		return mRtspTimes;
	}
	
	/**
	 * @param calendar
	 * @Description: switch Calendar to ABS_TIME
	 * @return ABS_TIME data
	 */
	private ABS_TIME calendarToABS(Calendar calendar)
	{
		ABS_TIME time = new ABS_TIME();
		time.setYear(calendar.get(Calendar.YEAR));
		// Calendar months run from 0 to 11, and ABS_TIME takes 1 to 12.
		time.setMonth(calendar.get(Calendar.MONTH) + 1);
		time.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		time.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		time.setMinute(calendar.get(Calendar.MINUTE));
		time.setSecond(calendar.get(Calendar.SECOND));
		return time;
	}
	
	/**
	 * Teardown for startPlay: sound, then the player port, then the NetSDK handle. State goes back
	 * to STAT_STOP and the sound flag to its default of true.
	 */
	public void stopPlay()
	{
		LogUtil.errorLog(TAG, ">>>>>>>>>>>>>>>>>>>>>HCNetSDK stopPlay");
		stopSound();
		closePlayer();
		stopPlayBack();
		mPlayStat = STAT_STOP;
		mIsSoundOpen = true;
	}
	
	/**
	 * Teardown for CAS playback, device or cloud: the watchdog stops first so it cannot restart
	 * the session being closed, then sound, player port, limit timer and the CAS session.
	 */
	public void newDeviceStopPlay()
	{
		LogUtil.errorLog(TAG, ">>>>>>>>>>>>>>>>>>>>>HCNetSDK newDeviceStopPlay");
		stopCASReconnTimer();
		stopSound();
		closePlayer();
		if (limitStreamController != null) {
			LogUtil.i(TAG,"newDeviceStopPlay: stopLimitTimer after retries");
			limitStreamController.stopLimitTimer();
		}
		closeCasConn(mSessionHandle);
		mSessionHandle = -1;
			
		mPlayStat = STAT_STOP;
		mIsSoundOpen = true;
	}
	
	/**
	 * A failed stop is only logged; the handle is cleared either way.
	 */
	private void stopPlayBack()
	{
		if (-1 != mNetSDKHandle && null != mNetSDK)
		{
			if (!mNetSDK.NET_DVR_StopPlayBack(mNetSDKHandle))
			{
				LogUtil.errorLog(TAG, "NET_DVR_StopPlayBack fail:" + (330000 + mNetSDK.NET_DVR_GetLastError()));	
			}
			LogUtil.debugLog(TAG, "NET_DVR_StopPlayBack OK" );
			mNetSDKHandle = -1;
		}
	}
	
	/**
	 * Stops and then destroys the given session, only logging failures. The handle is a parameter
	 * so a restart can close the old session after mSessionHandle has moved on.
	 */
	private void closeCasConn(int SessionHandle)
	{

		if (SessionHandle != -1
				&& null != mCASClient)
		{
			if (!mCASClient.playbackStop(SessionHandle))
			{
				LogUtil.errorLog(TAG, "mCASClient stop fail:" + (380000 + mCASClient.getLastError()));	
			}
			if (!mCASClient.destroySession(SessionHandle))
			{
				LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + (380000 + mCASClient.getLastError()));	
			}
			
			LogUtil.debugLog(TAG, "mCASClient stop OK" );
		}
	}

	/**
	 * Teardown for RTSP playback in the same order as the CAS teardown, ending with the engine
	 * release.
	 */
	public void stopPlayByRtspClient(){

		LogUtil.errorLog(TAG, ">>>>>>>>>>>>>>>>>>>>>>>stoplayByRtspClient");
		stopRtspReconnTimer();
		stopSound();
		closePlayer();
		if (limitStreamController != null) {
			LogUtil.i(TAG,"stopPlayByRtspClient: stopLimitTimer after retries");
			limitStreamController.stopLimitTimer();
		}
		closeRtspConn(mRtspEngineIndex);
		mRtspEngineIndex = -1;
		mPlayStat = STAT_STOP;
		mIsSoundOpen = true;
		
	}
	/**
	 * Stops and releases the given engine index; callers reset their own copy.
	 */
	private void closeRtspConn(int RtspEngineIndex)
	{
		if(mRtspEngineHandle != null && -1 != RtspEngineIndex)
		{
			LogUtil.debugLog("EZRemotePlayBack","stoplayByRtspClient mRtspEngineIndex="+RtspEngineIndex);
			mRtspEngineHandle.stopRtspProc(RtspEngineIndex);
			
			LogUtil.debugLog(TAG,  "releaseRtspClientEngineer" );
			mRtspEngineHandle.releaseRtspClientEngineer(RtspEngineIndex);
			LogUtil.debugLog(TAG,  "releaseRtspClientEngineer"+RtspEngineIndex );
		}
	}
	
	/**
	 * Pauses the player port and the NetSDK playback with control command 3; resume sends 4. A
	 * step is skipped when its handle is missing. Both are tried before any error is thrown, the
	 * player's first, and the state becomes STAT_PAUSE only when both succeed.
	 */
	public void pauseByPisa() throws PlaySDKException, HCNetSDKException
	{
		boolean playSDKResult = true;
		boolean netSDKResult = true;

		if(-1 != mPlayPort && null != mPlaySDK)
		{
			playSDKResult = mPlaySDK.pause(mPlayPort, 1);//1 pause
		}

		if(null != mNetSDK && -1 != mNetSDKHandle)
		{
			netSDKResult = mNetSDK.NET_DVR_PlayBackControl_V40(mNetSDKHandle, 3, null, 0, null);
		}
		
		// Check result
		if(!playSDKResult)
		{
			LogUtil.errorLog(TAG, "play sdk pause fail"); 
			throw new PlaySDKException("play sdk pause fail", 320000 + mPlaySDK.getLastError(mPlayPort));					
		}
		if(!netSDKResult)
		{
			LogUtil.errorLog(TAG, "net sdk PlayBackControl fail");
			throw new HCNetSDKException("net sdk PlayBackControl fail", 330000 + mNetSDK.NET_DVR_GetLastError());
		}
		
		// Update state
		mPlayStat = STAT_PAUSE;
		
	}
	/**
	 * The player pauses first; the engine check follows, and a missing engine throws 340002.
	 */
	public void pauseByRtspClient() throws RtspClientException, PlaySDKException{
		if(-1 != mPlayPort && null != mPlaySDK)
		{
			if (!mPlaySDK.pause(mPlayPort, 1))//1 pause
			{
				throw new PlaySDKException("play sdk pause fail", 320000 + mPlaySDK.getLastError(mPlayPort));	
			}
		}

		if(mRtspEngineHandle == null || mRtspEngineIndex == -1)
		{
			throw new RtspClientException("mRtspEngineHandle == null or mRtspEngineIndex is invalidate", 340002);
		}
		else
		{
			boolean result = mRtspEngineHandle.pause(mRtspEngineIndex);
			if (!result)
			{
               int errorCode = mRtspEngineHandle.getLastError() + 340000;
				throw new RtspClientException("RtspClient startRtspProc failed!", 
						errorCode);
			}
		}
		
		// Update state
		mPlayStat = STAT_PAUSE;
		
	}
	
	/**
	 * Argument 0 resumes the player, and command 4 resumes the NetSDK playback.
	 */
	public void resume() throws PlaySDKException, HCNetSDKException
	{
		
		// Set player
		if(null != mPlaySDK && -1 != mPlayPort)
		{
			if (!mPlaySDK.pause(mPlayPort, 0))
			{
				throw new PlaySDKException("player call pause method fail", 320000  + mPlaySDK.getLastError(mPlayPort));	
			}
		}
		
		// Set playback
		if((null != mNetSDK) && (mNetSDKHandle != -1))
		{
			if(!mNetSDK.NET_DVR_PlayBackControl_V40(mNetSDKHandle, 4, null, 0, null))
			{
				LogUtil.errorLog(TAG,  "net sdk PlayBackControl fail"); 
				throw new HCNetSDKException("net sdk PlayBackControl fail", 330000 + mNetSDK.NET_DVR_GetLastError());		
			}
		}
	}
	
	
	/**
	 * Same order as the RTSP pause: player first, then the engine, where a missing engine throws
	 * 340002.
	 */
	public void resumeByRtspClient() throws PlaySDKException, RtspClientException{
		if(null != mPlaySDK && -1 != mPlayPort)
		{
			if (!mPlaySDK.pause(mPlayPort, 0))
			{
				throw new PlaySDKException("player call pause method fail", 320000  + mPlaySDK.getLastError(mPlayPort));	
			}
		}
		if(mRtspEngineHandle == null || mRtspEngineIndex ==-1)
		{
			throw new RtspClientException("mRtspEngineHandle == null or mRtspEngineIndex is invalidate", 340002);
		}
		boolean result = mRtspEngineHandle.resume(mRtspEngineIndex);
		if (!result)
		{
			throw new RtspClientException("mRtspEngineHandle startRtspProc fail. error:" 
					, 340000 + mRtspEngineHandle.getLastError());
		}

	}

	/**
	 * A failed CAS resume is only logged, while pauseNewDevice throws on a failed pause; STAT_PLAY
	 * is set only after a successful resume.
	 */
	public void resumeNewDevice() throws PlaySDKException, RtspClientException{
		if(null != mPlaySDK && -1 != mPlayPort)
		{
			if (!mPlaySDK.pause(mPlayPort, 0))
			{
				throw new PlaySDKException("player call pause method fail", 320000  + mPlaySDK.getLastError(mPlayPort));	
			}
		}

		if(-1 != mSessionHandle && null != mCASClient)
		{
			if (!mCASClient.playbackResume(mSessionHandle))
			{
				LogUtil.errorLog(TAG, "mCASClient resume fail:" + (380000 + mCASClient.getLastError()));	
			}
			else
			{
				mPlayStat = STAT_PLAY;
				LogUtil.debugLog(TAG, "mCASClient resume OK" );
			}
		}

	}

	
	public void pauseNewDevice() throws PlaySDKException, CASClientSDKException{
		if(null != mPlaySDK && -1 != mPlayPort)
		{
			if (!mPlaySDK.pause(mPlayPort, 1))
			{
				throw new PlaySDKException("player call pause method fail", 320000  + mPlaySDK.getLastError(mPlayPort));	
			}
		}

		if(-1 != mSessionHandle && null != mCASClient)
		{
			if (!mCASClient.playbackPause(mSessionHandle))
			{
				int casErrorCode = 380000 + mCASClient.getLastError();
				LogUtil.errorLog(TAG, "mCASClient pause fail:" + casErrorCode);	
				throw new CASClientSDKException("mCASClient pause failed!", casErrorCode);
			}
			else
			{
				mPlayStat = STAT_PAUSE;
				LogUtil.debugLog(TAG, "mCASClient pause OK");
			}
		}

	}

	
	public int getPlayBackStatus()
	{
		return mPlayStat;
	}
	
	
	/**
	 * Returns whether sound is on. With the flag already true, the playSound result is not checked
	 * and true is returned; otherwise the flag takes the call's result. With no port it returns
	 * false and leaves the flag unchanged.
	 */
	public boolean openSound()
	{
		boolean ret = false;
		
		if(-1 != mPlayPort && null != mPlaySDK)
		{
			if(mIsSoundOpen)
			{
				mPlaySDK.playSound(mPlayPort);
			}
			else
			{
				mIsSoundOpen = mPlaySDK.playSound(mPlayPort);
			}
			ret = mIsSoundOpen;
		}
		return ret;
	}
	
	
	public void stopSound()
	{
		// Runs only while the flag is on, and clears the flag only when stopSound succeeds.
		if(-1 != mPlayPort && null != mPlaySDK && mIsSoundOpen)
		{
			if (mPlaySDK.stopSound())
			{
				mIsSoundOpen = false;
			}
			else
			{
				LogUtil.debugLog("stopSound", "error" + (320000 + mPlaySDK.getLastError(mPlayPort)));
			}
		}
	}
	
	public boolean isSoundOpen()
	{
		LogUtil.debugLog(TAG, "isSoundOpen:"+mIsSoundOpen );
		return mIsSoundOpen;
	}
	
	
	/**
	 * Runs for every header: records the header timing point, closes any open port and opens a new
	 * one on this header.
	 */
	private boolean processStreamHeader( byte[] arrHead, int length)
	{
		LogUtil.debugLog(TAG, "processStreamHeader");
		
		boolean ret = false;
		mPlayTimeInfo.setHeaderTime();            // Set measurement point

		closePlayer();                            // Release old port
		
		// Create new port
		ret = openPlayer(arrHead, length);

		return ret;
	}
	
	/**
	 * Opens a player port on the given header and needs mPlayPort to be -1, so callers run
	 * closePlayer first. Steps: get a port, set a key if needed, set stream mode 1, open the
	 * stream with a 2 MB buffer, set the display callback, start drawing on mPlaySurface. Any
	 * failure frees the port and leaves mPlayPort at -1; a play failure also closes the stream it
	 * opened.
	 */
	private boolean openPlayer(byte[] arrHead, int length)
	{
		boolean ret = false;
		LogUtil.errorLog(TAG, "...............................openPlayer");

		if (mPlayPort != -1)
		{
			LogUtil.errorLog(TAG, "...............................mPlayPort is -1");
			ret = false;
		}
		
		else if(null == mPlaySDK)
		{
			LogUtil.errorLog(TAG, "...............................mPlaySDK is null");
			ret = false;
		}
		else
		{
			mPlayPort = mPlaySDK.getPort();              // Get sdk port
			if(-1 == mPlayPort)
			{
				LogUtil.errorLog(TAG, "............................... mPlaySDK.getPort() fail");
				ret = false;
			}
			else
			{
				LogUtil.infoLog(TAG, "openPlayer port:"+mPlayPort);
				// Type 5 takes its key from the cloud file checksum: the device password or the
				// cloud safe-mode password, whichever double MD5 matches. With no match, 209 is
				// sent and the port opens with no key.
				if (mPlayBackType == 5) {
					String checksum = mRemotePlayBackFile.getCloudFile().getKeyChecksum();
					if(!TextUtils.isEmpty(checksum))
					{
						String devicePwd = mDeviceInfoEx.getPassword();
						String devicePwdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(devicePwd));
						String SafePwd = mDeviceInfoEx.getCloudSafeModePasswd();
						String SafePwdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(SafePwd));

						if(!TextUtils.isEmpty(devicePwd) && devicePwdMd5.equalsIgnoreCase(checksum))
						{
							mSecretKey = devicePwd.getBytes();
							// The key length is in bits: a 6-byte password gives 48.
							if (!mPlaySDK.setSecretKey(mPlayPort, 1, mSecretKey, mSecretKey.length * 8))
							{
								mPlaySDK.freePort(mPlayPort);
								mPlayPort = -1;
								return ret;
							}
						}
						else if(!TextUtils.isEmpty(SafePwd) && SafePwdMd5.equalsIgnoreCase(checksum))
						{
							mSecretKey = SafePwd.getBytes();
							if (!mPlaySDK.setSecretKey(mPlayPort, 1, mSecretKey, mSecretKey.length * 8))
							{
								mPlaySDK.freePort(mPlayPort);
								mPlayPort = -1;
								return ret;
							}
						}
						else
						{
							sendMessage(209, 0, 0);
						}
					}
				} else {
					// Other types use the device password when the device is marked encrypted; a
					// passthrough encoder's password, when present, replaces it.
					if(mDeviceInfoEx.getIsEncrypt() == 1 && mDeviceInfoEx.getPassword()!=null)
					{
						mSecretKey = mDeviceInfoEx.getPassword().getBytes();
						if (!mPlaySDK.setSecretKey(mPlayPort, mDeviceInfoEx.getIsEncrypt(), mSecretKey, mSecretKey.length * 8))
						{
							mPlaySDK.freePort(mPlayPort);
							mPlayPort = -1;
							return ret;
						}
					}
					if(mSubordinateDeviceInfoEx !=null && mSubordinateDeviceInfoEx.getIsEncrypt() == 1 && mSubordinateDeviceInfoEx.getPassword() !=null)
					{
						mSecretKey = mSubordinateDeviceInfoEx.getPassword().getBytes();
						if (!mPlaySDK.setSecretKey(mPlayPort, mSubordinateDeviceInfoEx.getIsEncrypt(), mSecretKey, mSecretKey.length * 8))
						{
							mPlaySDK.freePort(mPlayPort);
							mPlayPort = -1;
							return ret;
						}
					}
				}
				// Set sream open mode
				if (!mPlaySDK.setStreamOpenMode(mPlayPort, 1))
				{
					mPlaySDK.freePort(mPlayPort);
					mPlayPort = -1;
				}
				// Open stream
				else if (!mPlaySDK.openStream(mPlayPort, arrHead, length, PLAYBUF_SIZE))
				{
					mPlaySDK.freePort(mPlayPort);
					mPlayPort = -1;
				}
				// Set display callback
				else if (!mPlaySDK.setDisplayCB(mPlayPort, mPlayerDisplayCB))
				{
					mPlaySDK.freePort(mPlayPort);
					mPlayPort = -1;
				}
				// Start play
				else if (!mPlaySDK.play(mPlayPort, mPlaySurface))
				{
					mPlaySDK.closeStream(mPlayPort);
					mPlaySDK.freePort(mPlayPort);
					mPlayPort = -1;
				}
				else
				{
					ret = true;
				}
			}
		}

		return ret;
	}

	/**
	 * Releases only the port, not the shared SDK instance. The port, key and first-frame flag are
	 * cleared even when there is no SDK.
	 */
	private void closePlayer()
	{
		LogUtil.errorLog(TAG, "...............................closePlayer");
		
		//only close mPlayPort, do not close mPlaySDK:because in a moment
		// new mPlayPort will be add to the mPlaySDK
		
		if((-1 != mPlayPort) && (null !=mPlaySDK))
		{
			mPlaySDK.closeStream(mPlayPort);
			mPlaySDK.freePort(mPlayPort);
		}
		mbDisplay = false;

		mPlayPort = -1;
		mSecretKey = null;
	}
	
	
	/**
	 * @param calendar
	 * @Description: switch Calendar to NET_DVR_TIME
	 * @return NET_DVR_TIME data
	 */
	private NET_DVR_TIME calendarToNetSDKTime(Calendar calendar)
	{
		NET_DVR_TIME time = new NET_DVR_TIME();
		time.dwYear = calendar.get(Calendar.YEAR);
		time.dwMonth = calendar.get(Calendar.MONTH) + 1;  // Calendar months start from 0
		time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
		time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
		time.dwMinute = calendar.get(Calendar.MINUTE);
		time.dwSecond = calendar.get(Calendar.SECOND);
		return time;
	}

	/**
	 * Reads the player's on-screen time into the shared mOSDTime. Returns null with no port or
	 * when the player gives no time. Player months run from 1, hence the minus one.
	 */
	public Calendar getOSDTime()
	{
        if(null != mPlaySDK && mPlayPort >= 0) {
			Player.MPSystemTime playTime = new Player.MPSystemTime();
			if (mPlaySDK.getSystemTime(mPlayPort, playTime)) {
				mOSDTime.set(playTime.year, playTime.month - 1, playTime.day,
						playTime.hour, playTime.min, playTime.sec);
				return mOSDTime;
			}
		}
		return null;
	}

	public Player.MPSystemTime getCurrentPlayTime()
	{
		   	// Fills the reused mPlayBackSystemTime; needs an open port and SDK, since neither is
		   	// checked here.
		   	mPlaySDK.getSystemTime(mPlayPort, mPlayBackSystemTime);
			return mPlayBackSystemTime;
	}

	/**
	 * Writes a JPEG of the current frame to the file. The buffer allows 1.5 bytes per pixel:
	 * 1280x720 gives 1,382,400 bytes. Returns false with no port, a failed capture or a write
	 * error.
	 */
	public boolean capturePictrue(File file)                                                  
	{                                                                                   
		boolean bRet = false;                                                      
		FileOutputStream fos = null;                                                
																				 
		if(-1 != mPlayPort)                                                         
		{                                                                               
			// Picture info                                                             
			Player.MPInteger stWidth = new Player.MPInteger();                                         
			Player.MPInteger stHeight = new Player.MPInteger();                                        
			mPlaySDK.getPictureSize(mPlayPort, stWidth, stHeight);    
			
			// Picture length                                                           
			Player.MPInteger nSize = new Player.MPInteger();                                                    
			int nBufSize = stWidth.value * stHeight.value * 3 / 2;                           // Max captured picture size                                             
			byte [] picBuf = new byte[nBufSize];                      
                                                                            
			if(mPlaySDK.getJPEG(mPlayPort, picBuf, nBufSize, nSize))                 
			{                                        
				try                                                          
				{                                                                       
					fos = new FileOutputStream(file);                                                 
					fos.write(picBuf, 0, nSize.value);     
					fos.flush();
					fos.close();
					bRet = true;
				}                                                                       
				catch(FileNotFoundException e)                                        
				{                                                                       
					e.printStackTrace();                                      
				}                                                                       
				catch(IOException e)                                                  
				{                                                                       
					e.printStackTrace();                                              
				}                                                                       
				finally                                                                                                                                                                 
				{   
					if(fos != null)            
					{                                                                   
						try                                                                                                                                                          
						{      
							fos.close();
						}                                       
						catch(IOException e)                                        
						{                                                               
							e.printStackTrace();                              
						}                                                               
					}                                                                   
				}               
			}
		}
		return bRet;                                                        
	}                                                                                    
			
	/**
	 * Applies the surface at once to an open port and keeps it for the next openPlayer.
	 */
	public void setPlaySurface(SurfaceHolder playSurface)
	{
		if (-1 != mPlayPort && null != mPlaySDK)
		{
			mPlaySDK.setVideoWindow(mPlayPort, 0, playSurface);
		}
		mPlaySurface = playSurface;
	}
	
	public SurfaceHolder getPlaySurface()
	{
		return mPlaySurface;
	}
	
	public long getStreamFlow()
	{
		return mStreamFlow;
	}
	
	public void resetStreamFlow()
	{
		mStreamFlow = 0;
	}
	
	/**
	 * Only sets the mode; saveRecord creates the converter on the next packet. Throws if recording
	 * is already on.
	 */
	public void startRecord(StreamConvertCB.OutputDataCB callBackData) throws InnerException
	{
		if(mIsRecord == 1) {
			throw new InnerException("is recording");
		}
		outputDataCallBack = callBackData;
		recordFilePath = null;
		mIsRecord = 1;
	}
	
	public void startRecord(String filePath) throws InnerException
	{
		if(mIsRecord == 1) {
			throw new InnerException("is recording");
		}
		outputDataCallBack = null;
		// File variant: the callback is cleared so startSave writes to this path.
		recordFilePath = filePath;
		mIsRecord = 1;
	}
	
	/**
	 * Captures the current frame and passes the JPEG bytes, its size and the picture dimensions to
	 * Utils.saveCapturePictrue. Throws with no port, a failed size or JPEG call, or a buffer too
	 * large to allocate.
	 */
	public void capturePictrue(final String strPicPath, String strPicName, Resources R, int FocusModel) throws InnerException, PlaySDKException
	{
		if (-1 == mPlayPort)
		{
			throw new InnerException("play port == -1");
		}

		// Picture info                                                             
		Player.MPInteger stWidth = new Player.MPInteger();                                         
		Player.MPInteger stHeight = new Player.MPInteger();                                        
		if (!mPlaySDK.getPictureSize(mPlayPort, stWidth, stHeight))
		{
			throw new PlaySDKException("play sdk get pic size fail, error code:", 
					320000 + mPlaySDK.getLastError(mPlayPort));
		}

		// Picture length                                                           
		Player.MPInteger nSize = new Player.MPInteger();                           // Bytes of picture

		LogUtil.debugLog("picsize", "width:" + stWidth.value);
		LogUtil.debugLog("picsize", "height" + stHeight.value);

		// 1.5 bytes per pixel: 704x576 gives 608,256 bytes.
		int nBufSize = stWidth.value * stHeight.value * 3 / 2;                           // Max captured picture size 
		byte [] picBuf = null;

		try
		{
			picBuf = new byte[nBufSize];
		}
		catch (OutOfMemoryError e)
		{
			throw new InnerException("OutOfMemoryError ");
		}

		boolean result = mPlaySDK.getJPEG(mPlayPort, picBuf, nBufSize, nSize);

		LogUtil.debugLog("capturePictrue", "bufSize="+nBufSize);
		LogUtil.debugLog("capturePictrue", "JPEGSize="+nSize.value);

		if (!result)
		{
			throw new PlaySDKException("play sdk get jpeg fail, error code:", 
					320000 + mPlaySDK.getLastError(mPlayPort));
		}
		
		Utils.saveCapturePictrue(strPicPath, strPicName, picBuf, nSize.value, 
				stWidth.value, stHeight.value, R, FocusModel);
	}
	
	/**
	 * Returns the whole nBufSize buffer; the JPEG fills its first nSize bytes.
	 */
	public byte[] capturePictrue() throws InnerException, PlaySDKException
	{
		if (-1 == mPlayPort)
		{
			throw new InnerException("play port == -1");
		}
	
		// Picture info
		Player.MPInteger stWidth = new Player.MPInteger();
		Player.MPInteger stHeight = new Player.MPInteger();
		if (!mPlaySDK.getPictureSize(mPlayPort, stWidth, stHeight))
		{
			throw new PlaySDKException("play sdk get pic size fail, error code:",
					320000 + mPlaySDK.getLastError(mPlayPort));
		}
	
		// Picture length
		Player.MPInteger nSize = new Player.MPInteger();                           // Bytes of picture
	
		LogUtil.debugLog("picsize", "width:" + stWidth.value);
		LogUtil.debugLog("picsize", "height" + stHeight.value);
	
		int nBufSize = stWidth.value * stHeight.value * 3 / 2;                           // Max captured picture size
		byte [] picBuf = null;
	
		try
		{
			picBuf = new byte[nBufSize];
		}
		catch (OutOfMemoryError e)
		{
			throw new InnerException("OutOfMemoryError ");
		}
	
		boolean result = mPlaySDK.getJPEG(mPlayPort, picBuf, nBufSize, nSize);
	
		LogUtil.debugLog("capturePictrue", "bufSize="+nBufSize);
		LogUtil.debugLog("capturePictrue", "JPEGSize="+nSize.value);

		if (!result)
		{
			throw new PlaySDKException("play sdk get jpeg fail, error code:",
					320000 + mPlaySDK.getLastError(mPlayPort));
		}
	
		return picBuf;
	}
	
	
	/**
	 * Stops and releases the converter and clears both modes; does nothing when not recording.
	 */
	public void stopRecord()
	{
		LogUtil.debugLog(TAG, "play back stopRecord");
		if (mIsRecord != 0)
		{
			mIsRecord = 0;
			stopSave();
			outputDataCallBack = null;
			recordFilePath = null;
		}
	}

	@Override
	public void onProgressNotifyCallBack(int totalWritten, int totalSize,
			byte[] arg2) {

	}

	// rtsp data callback
	@Override
	public void onDataCallBack(int iRealHandle, int dataType, byte[] pBuffer,
			int iLen, int streamType, int userData, int iSub) 
	{
		// RTSP data callback: any packet resets the watchdog count. Type 1 is the header, which
		// replaces the player port, and every other type is decoded. Recording gets every packet
		// unless an abort came during decoding.
		if(mAbort)
		{
			return;
		}
		
		LogUtil.debugLog(TAG, "onDataCallBack handle:" + iRealHandle 
				+ ", dataType:" + dataType + ", len:" + iLen);
		mRtspReconn = 0;
		switch(dataType)
		{
			case 1:
				
				mHikHeader = pBuffer;
				mHeaderLen = iLen;
				
				if (!processStreamHeader(pBuffer, iLen))
				{
					LogUtil.errorLog(TAG, "error:" + (340000 + mRtspEngineHandle.getLastError())  );
					
				}
				else
				{
					LogUtil.debugLog(TAG, "MediaPlayer Header success!" );		
				}
				break;

			default:
				processStreamData(pBuffer, iLen);
				break;
		}
		
		// Save record if necessary
		if(!mAbort)
		{
			saveRecord(pBuffer, iLen);
		}
	}

	
	/**
	 * Recording step with two roles. With no converter it creates one from the header, applies the
	 * key rules of openPlayer, then starts the output callback or the file writer; with neither
	 * mode set the start fails and the converter is released. With a converter, the bytes are fed
	 * in as data. Returns false on any failure so saveRecord can send 213.
	 */
	public boolean startSave(byte[] header, int len)
	{
		boolean ret = false;
		
		if (-1 == mTransHandle)
		{
			mTransHandle = mStreamConvert.Create(header, len, 5);
			if(-1 == mTransHandle)
			{
				LogUtil.debugLog(TAG, "StreamConvert Create failed!");	
			}
			else
			{
				if (mPlayBackType == 5) {
					String checksum = mRemotePlayBackFile.getCloudFile().getKeyChecksum();
					if (!TextUtils.isEmpty(checksum)) {
						String devicePwd = mDeviceInfoEx.getPassword();
						String devicePwdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(devicePwd));
						String SafePwd = mDeviceInfoEx.getCloudSafeModePasswd();
						String SafePwdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(SafePwd));

						if (!TextUtils.isEmpty(devicePwd) && devicePwdMd5.equalsIgnoreCase(checksum)) {
							byte[] temp = devicePwd.getBytes();
							if (!mStreamConvert.SetEncryptKey(mTransHandle, 1, temp, temp.length * 8)) {
								if (!mStreamConvert.Release(mTransHandle)) {
									LogUtil.debugLog(TAG, "StreamConvert Release fail");
								}
								mTransHandle = -1;
								return ret;
							}
						} else if (!TextUtils.isEmpty(SafePwd) && SafePwdMd5.equalsIgnoreCase(checksum)) {
							byte[] temp = SafePwd.getBytes();
							if (!mStreamConvert.SetEncryptKey(mTransHandle, 1, temp, temp.length * 8)) {
								if (!mStreamConvert.Release(mTransHandle)) {
									LogUtil.debugLog(TAG, "StreamConvert Release fail");
								}
								mTransHandle = -1;
								return ret;
							}
						} else {
							sendMessage(209, 0, 0);
						}
					}
				} else {
					if (mDeviceInfoEx.getIsEncrypt() == 1 && mDeviceInfoEx.getPassword()!=null) {
						byte[] temp2 = mDeviceInfoEx.getPassword().getBytes();
						if (!mStreamConvert.SetEncryptKey(mTransHandle, mDeviceInfoEx.getIsEncrypt(), temp2, temp2.length * 8)) {
							if (!mStreamConvert.Release(mTransHandle)) {
								LogUtil.debugLog(TAG, "StreamConvert Release fail");
							}
							mTransHandle = -1;
							return ret;
						}
					}
					if (mSubordinateDeviceInfoEx != null && mSubordinateDeviceInfoEx.getIsEncrypt() == 1 && mSubordinateDeviceInfoEx.getPassword() != null) {
						byte[] temp3 = mSubordinateDeviceInfoEx.getPassword().getBytes();
						if (!mStreamConvert.SetEncryptKey(mTransHandle, mSubordinateDeviceInfoEx.getIsEncrypt(), temp3, temp3.length * 8)) {
							if (!mStreamConvert.Release(mTransHandle)) {
								LogUtil.debugLog(TAG, "msubordinateDeviceInfoEx StreamConvert Release fail");
							}
							mTransHandle = -1;
							return ret;
						}
					}
				}
				boolean flag = false;
				if (outputDataCallBack != null) {
					int result = mStreamConvert.RegisterOutputDataCB(mTransHandle, outputDataCallBack, null);
					LogUtil.debugLog(TAG, "registerDataCb return + " + result);
					flag = mStreamConvert.Start(mTransHandle,null,null);
				} else if (recordFilePath != null && recordFilePath.length() > 0) {
					flag = mStreamConvert.Start(mTransHandle,null,recordFilePath);
				}
				if (!flag)
				{
					if (!mStreamConvert.Release(mTransHandle))
					{
						LogUtil.debugLog(TAG, "StreamConvert Release fail");
					}
					mTransHandle = -1;
					LogUtil.debugLog(TAG, "StreamConvert start failed");	
				}
				else
				{
					ret = true;
				}
			}
		} 
		else
		{
			ret = this.inputData(header, len);
		}
		
		return ret;
	}
	
	private boolean inputData(byte[] data, int len)
	{
		// Reports success when there is no converter.
		boolean ret = true;
		if (0 <= mTransHandle)
		{
			ret = mStreamConvert.InputData(mTransHandle, 0, data, len);	
		}
		return ret;
	}
	
	/**
	 * The first call after startRecord creates the converter from the saved header, and later
	 * calls feed each packet. A failure sends 213 and leaves mIsRecord at 1, so the next packet
	 * tries again.
	 */
	private void saveRecord(byte[] data, int len)
	{
		if (1 == mIsRecord)
		{
			if (-1 == mTransHandle)
			{
				LogUtil.debugLog(TAG, "startSave");	
				if (!startSave(mHikHeader, mHeaderLen))
				{
					sendMessage(213, 0, 0);
				}
			}
			else
			{
				if (!startSave(data, len))
				{
					sendMessage(213, 0, 0);
				}
			}
		}
	}
	
	/**
	 * Stop is tried twice, 100 ms apart, then the converter is released either way; the result is
	 * always true.
	 */
	private boolean stopSave()
	{
		if (0 <= mTransHandle)
		{
			if (!mStreamConvert.Stop(mTransHandle))
			{
				LogUtil.debugLog(TAG, "StreamConvert Stop fail");
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mStreamConvert.Stop(mTransHandle);
			}
			
			if (!mStreamConvert.Release(mTransHandle))
			{
				LogUtil.debugLog(TAG, "StreamConvert Release fail");
			}
			mTransHandle = -1;
		}
		
		return true;
	}

	// cas
	@Override
	public void onMessageCallBack(int sessionHandle, int msgType, int param1, int param2, int param3, int param4) {
		// CAS message 30 with param2 101, 102 or 103 while not stopped is reported as 208 with
		// 381000 plus param2; other messages are ignored.
		if (!mAbort && mPlayStat != STAT_STOP && msgType == 30
				&& (param2 == 101 || param2 == 103 || param2 == 102))
		{
			sendMessage(208, 381000 + param2, 0);
		}
	}
	
	//rtsp
	@Override
	public void onMessageCallBack(int hWnd,int opt,int param1,int param2,int param3) {

		// RTSP events: 258 reports 208, and 256 moves playback on: the next device file is chosen
		// and a new engine started, with the old engine closed afterwards. A failed restart
		// reports 208 with the exception's code.
		LogUtil.debugLog(TAG, "onMessageCallBack->opt:"+opt
				+"|param1:"+param1
				+"|param2:"+param2
				+"|param3:"+param3 );

		if(mAbort)
		{
			return;
		}
		
		if (mPlayStat == STAT_STOP) 
		{
			return;
		}
			
		if (opt == 258) 
		{
			sendMessage(208, 
					340000 + opt, 0);
		} 
		else if (opt == 256)
		{
			LogUtil.debugLog(TAG, "Rtsp->onMessageCallBack:"+opt);

			// The watchdog stops so it cannot restart at the same time; startPlayByRtsp starts a
			// new one on success.
			stopRtspReconnTimer();

			if (isPlayByRtspFinish(opt))
				return;
			
			boolean isSoundOpen = isSoundOpen();
			int oldRtspSessionIndex = mRtspEngineIndex;
            
			try {
				startPlayByRtsp();
				if (isSoundOpen) {
					openSound();
				}
			} catch (BaseException e) {
				e.printStackTrace();
				sendMessage(208, 
						e.getErrorCode(), 0);
			}
			
			closeRtspConn(oldRtspSessionIndex);
		}
	}
	
	/**
	 * Returns true when playback should end instead of continuing. Chooses the next segment just
	 * past the OSD time, device files first, else the next device file by index, and stores it in
	 * mRemotePlayBackFile for startPlayByRtsp. No next device file calls checkPlayBackFinish, and
	 * a start past the overall stop sends 201.
	 */
	private boolean isPlayByRtspFinish(int opt)
	{
		RemotePlayBackFile tmpRemotePlayBackFile = getNextPlayBackFile(getOSDTime(), false);
		if (tmpRemotePlayBackFile == null) {
			int index = mRemotePlayBackFile.getIndex();
			if (mFileList == null || mFileList.size() == 0 || index >= mFileList.size() - 1) {
				checkPlayBackFinish(340000 + opt);
				return true;
			} else {
				tmpRemotePlayBackFile = new RemotePlayBackFile();
				RemoteFileInfo remoteFileInfo = mFileList.get(index + 1);
				tmpRemotePlayBackFile.setRemoteFileInfo(remoteFileInfo);
				tmpRemotePlayBackFile.setStartTime(remoteFileInfo.getStartTime());
				tmpRemotePlayBackFile.setIndex(index + 1);
				tmpRemotePlayBackFile.setStopTime(mRemotePlayBackFile.getStopTime());
			}
		}
		else if (tmpRemotePlayBackFile.getRemoteFileInfo() == null) {
			checkPlayBackFinish(340000 + opt);
			return true;
		}
		mRemotePlayBackFile = tmpRemotePlayBackFile;
		if( mRemotePlayBackFile.getStartTime().getTimeInMillis() > mRemotePlayBackFile.getStopTime().getTimeInMillis())
		{
			sendMessage(201, 0, 0);
			return true;
		}
		return false;
	}

	/**
	 * Zooms by mapping the on-screen rectangle back to picture pixels; needs an open port in
	 * STAT_PLAY or STAT_PAUSE. When not full screen the region is first reset to the whole
	 * picture. Example: original 1000 wide, current 2000 wide at left -500, picture 1280x720:
	 * scale 0.5 gives a 640x360 window starting at 1280*500/2000 = 320, so 320 to 960 across.
	 */
	public void setDisplayRegion(boolean isFullScreen, CustomRect original,
			CustomRect current) throws PlaySDKException, InnerException {
		if (-1 == mPlayPort) {
			throw new InnerException("play port == -1");
		}
		
		if (STAT_PLAY != mPlayStat && STAT_PAUSE != mPlayStat) {
			throw new InnerException("mPlayStat = " + mPlayStat);
		}
		
		// Current status
		if (!isFullScreen) {
			if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, null, mPlaySurface, 1)) {
				throw new PlaySDKException("play sdk get jpeg " 
						+ "fail, error code:", 320000 + mPlaySDK.getLastError(mPlayPort));	
			}
		}
		
		if (original == null || current == null) {
			throw new InnerException("original/current is null");
		}

		Player.MPInteger stWidth = new Player.MPInteger();
		Player.MPInteger stHeight = new Player.MPInteger();
		if (!mPlaySDK.getPictureSize(mPlayPort, stWidth, stHeight)) {
			throw new PlaySDKException("play sdk get jpeg fail, error code:", 
					320000 + mPlaySDK.getLastError(mPlayPort));	
		}
		
		float times = (float)(original.getWidth() * 1.0 / current.getWidth());
		float changeWidth = stWidth.value * times;
		float changeHeigth = stHeight.value * times;
		
		float depart_x = (float)(stWidth.value * Math.abs(current.getLeft()-original.getLeft()) * 1.0 / current.getWidth());
		float depart_y = (float)(stHeight.value * Math.abs(current.getTop()-original.getTop()) * 1.0 / current.getHeight());
		
		// Original
		Player.MPRect o = new Player.MPRect();
		o.left = 0;
		o.top = 0;
		o.right = stWidth.value;
		o.bottom = stHeight.value;
		
		// Changed
		Player.MPRect c = new Player.MPRect();
		c.left = (int) depart_x;
		c.top = (int) depart_y;
		c.right = (int) (depart_x + changeWidth);
		c.bottom = (int) (depart_y + changeHeigth);
		
		// Adjusts c against the full picture o before it is applied.
		CustomRect.judgeRect(o, c);
		
		if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, c, mPlaySurface, 1)) {
			throw new PlaySDKException("play sdk get jpeg " 
					+ "fail, error code:", 320000 + mPlaySDK.getLastError(mPlayPort));	
		}
	}
	
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	/**
	 * Without a handler the message is dropped. arg1 and arg2 carry codes or dimensions, depending
	 * on the message.
	 */
	private void sendMessage(int msg, int arg1, int arg2) {
		if (mHandler != null)
		{
			Message message = mHandler.obtainMessage();
			message.what = msg;
			message.arg1 = arg1;
			message.arg2 = arg2;
			mHandler.sendMessage(message);
		}
	}
	

	/**
	 * Called for each displayed frame. The first frame on a port records the decode and total
	 * times, sends 205 with width and height and stores the playback type on the device. Later
	 * frames send 207 when height/width changes, for example 1280x720 (0.5625) to 704x576 (about
	 * 0.818).
	 */
	private PlayerCallBack.PlayerDisplayCB mPlayerDisplayCB = new PlayerCallBack.PlayerDisplayCB()
	{
		@Override
		public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType, int nReserved) 
		{
			// first frame: report playback begin; afterwards report ratio changes
			if(!mbDisplay)
			{
				mPlayTimeInfo.setDecodeTime();
				mPlayTimeInfo.setTotalTime();
				sendMessage(205, nWidth, nHeight);
				mbDisplay = true;
				if(mDeviceInfoEx != null)
				{
					mDeviceInfoEx.setPlayBackType(mPlayBackType);
				}
			}
			else
			{
				float fTmpRatio = ((float)nHeight)/nWidth;
				if(Math.abs(fTmpRatio - mRatio) > 0.0000001)
				{
					mRatio = fTmpRatio;
					sendMessage(207, nWidth, nHeight);
				}
			}
		}
	};
	
	private EZPlaybackDataConsumer mDataConsumer = null;
	
	public void setBackDataConsumer(EZPlaybackDataConsumer consumer)
	{
		mDataConsumer = consumer;
	}

}
