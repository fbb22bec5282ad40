/*
 * Starts, pauses, resumes and stops playback of recorded video for one camera, and delegates the
 * actual streaming to an EZRemotePlayBack it creates and owns. Before either start method runs,
 * the caller must supply the camera info and the file to play, because both are dereferenced
 * without checks. Each start looks up the device through DeviceManager. It may then switch to the
 * parent device the camera belongs to, picks a fetch type, and records that type in the playback
 * object so that later pause and resume calls can route on it. The class also saves JPEG snapshots
 * into dated folders and adds the stream traffic to the counters kept in LocalInfo.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZPlaybackDataConsumer;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps one playback object for its whole life, and it is never replaced, so the null checks on it
 * only matter if a subclass changes the field. mDeviceInfoEx is overwritten on every start call
 * and is later used by pause, resume and stopAllPlay.
 */
public class EZRemotePlayBackManager {

    private final static String TAG = "EZRemotePlayBackManager";
    /**
     * Fetch type codes, stored in the playback object through setPlayBackType. A stored type of 0
     * means no type has been chosen yet, and both start methods treat it that way.
     */
    public final static int FETCH_TYPE_CAS = 1;
    public final static int FETCH_TYPE_PISA = 2;
    public final static int FETCH_TYPE_RTSP = 3;
    public final static int FETCH_TYPE_UPNP = 4;
    public final static int FETCH_TYPE_NETSDK = 6;
    public final static int FETCH_TYPE_CLOUD = 5;
    /**
     * Set only by startPlay, so it stays 0 when only newStartPlay has been used.
     */
    private long startFetchStamp;
    private EZRemotePlayBack playBack = null;
    private RemoteFileSearch remoteFileSearch = null;
    private CameraInfoEx mCameraInfoEx = null;
    private DeviceInfoEx mDeviceInfoEx = null;
    private Context mContext = null;
    /**
     * Nothing in this class resets the flag, so after setAbort it stays true for this instance.
     */
    protected boolean mAbort = false;
    /**
     * Only stored and returned here; no method in this class changes it on its own.
     */
    protected EZRemotePlayBackHelper.PlayState mCurrentState = EZRemotePlayBackHelper.PlayState.STOP_STAGE;
    private Handler mHandler = null;
    private RemotePlayBackFile mRemotePlayBackFile = null;
    /**
     * Builds the playback object at once, so every method that forwards to playBack can be called
     * right after construction.
     */
    public EZRemotePlayBackManager(Context context, EZPlayerConfiguration configuration, EZLimitStreamController.LimitStreamOps limitStreamOps) {
        mContext = context;
        playBack = new EZRemotePlayBack(mContext,configuration, limitStreamOps);
    }
    public void setCameraInoEx(CameraInfoEx cameraInfo) {
        mCameraInfoEx = cameraInfo;
    }
    public CameraInfoEx getCameraInfoEx() {
        return mCameraInfoEx;
    }
    
    /**
     * The null check only guards the logging; null is still stored, and a later start call would
     * fail on it.
     */
    public void setRemotePlayBackFile(RemotePlayBackFile remotePlayBackFile) {
        if (null != remotePlayBackFile) {
            LogUtil.debugLog(TAG,"setRemotePlayBackFile: startTime = "+remotePlayBackFile.getStartTime());
            LogUtil.debugLog(TAG,"setRemotePlayBackFile: stopTime"+remotePlayBackFile.getStopTime());
        }
        mRemotePlayBackFile = remotePlayBackFile;
    }
    public RemotePlayBackFile getRemotePlayBackFile() {
        return mRemotePlayBackFile;
    }
    
    public void setRemoteFileSearch(RemoteFileSearch remoteFileSearch) {
        this.remoteFileSearch = remoteFileSearch;
    }
    public List<RemoteFileInfo> getRemoteFileInfoList() {
        return null != remoteFileSearch ? remoteFileSearch.getFileList() : null;
    }
    public EZRemotePlayBack getPlayBack() {
        return playBack;
    }
    /**
     * Also passes the handler to the playback object, so any messages it posts go to the same
     * handler.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
        playBack.setHandler(mHandler);
    }
    public Handler getHandler() {
        return mHandler;
    }
    public EZRemotePlayBackHelper.PlayState getCurrentState() {
        return mCurrentState;
    }
    public void setCurrentState(EZRemotePlayBackHelper.PlayState state) {
        mCurrentState = state;
    }
    public boolean isAbort() {
        return mAbort;
    }
    /**
     * Passes the abort on to the file search, if one is set, and to the playback object, so any
     * work still running in them can see it.
     */
    public void setAbort() {
        mAbort = true;
        if (null != remoteFileSearch) {
            remoteFileSearch.setAbort();
        }
        playBack.setAbort();
    }
    /**
     * Legacy start path, which also stamps startFetchStamp. It throws InnerException when the
     * playback object or the device record is missing. Login errors are only tolerated when the
     * stored type is 0; for FETCH_TYPE_NETSDK they propagate. When the chosen type is CAS, UPnP,
     * cloud or PISA, nothing is started.
     */
    public void startPlay(List<RemoteFileInfo> oldRemoteFileInfoList
            , List<CloudFileEx> oldCloudFileList
            ) throws HCNetSDKException, InnerException, RtspClientException,
            CASClientSDKException, PlaySDKException,BaseException {
        startFetchStamp = System.currentTimeMillis();
        if(playBack == null) {
            throw new InnerException("play back obj equals null");
        }
        // Reads the camera info without a null check, so setCameraInoEx must have been called
        // first.
        String localDeviceID = mCameraInfoEx.getDeviceID();
        int localCameraCode = mCameraInfoEx.getChannelNo();
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(localDeviceID);
        if (null == mDeviceInfoEx) {
            throw new InnerException("mDeviceInfoEx equals null");
        }
        // Saved before a possible switch to the parent device, so the RTSP calls still receive the
        // camera's own device ID.
        String deviceID = mDeviceInfoEx.getDeviceID();
        int cameraCode = localCameraCode;
        DeviceInfoEx shareDeviceInfoEx = null;
        boolean N1Mode = false;
        // N1 mode applies only to device-side files whose device has belong state 1, a non-blank
        // belong serial, and a parent device that is online. In that case the parent becomes
        // mDeviceInfoEx, the original record is kept as shareDeviceInfoEx, and the channel becomes
        // the belong number.
        if (mRemotePlayBackFile.getRemoteFileInfo() != null && mDeviceInfoEx.getBelongState() == 1 
                && !Utils.isBlankExt(mDeviceInfoEx.getBelongSerial())) {
            DeviceInfoEx belongDeviceInfo = DeviceManager.getInstance().getDeviceInfoExById(mDeviceInfoEx.getBelongSerial());
            if (belongDeviceInfo != null && belongDeviceInfo.isOnline()) {
                shareDeviceInfoEx = mDeviceInfoEx;
                cameraCode = mDeviceInfoEx.getBelongNo();
                mDeviceInfoEx = belongDeviceInfo;
                N1Mode = true;
            }
        }
        
        int playBackType;
        
        // Shared cameras always use RTSP. A force stream type of 1004 also forces RTSP unless the
        // connection type is 3, and that check can override the stored type.
        if (mCameraInfoEx.isSharedCamera()) {
            playBackType = EZRemotePlayBackManager.FETCH_TYPE_RTSP;
        } else {
            playBackType = playBack.getPlayBackType();
        }
        
        if (mCameraInfoEx.getForceStreamType() == 1004 
                && ConnectionDetector.getConnectionType(mContext) != 3) {
            playBackType = EZRemotePlayBackManager.FETCH_TYPE_RTSP;
        }
        
        // Type 0 means no type has been chosen yet. A successful login (ID not -1) streams through
        // the network SDK; a failed login falls back to RTSP. In N1 mode the channel passed on is
        // raised by 32, so belong number 3 becomes 35.
        if (playBackType == 0) {
            long loginID = -1;
            try{
                loginID = mDeviceInfoEx.getLoginID(true);
            }catch(HCNetSDKException e) {
                e.printStackTrace();
                loginID = -1;
            }
            if (mDeviceInfoEx.getInUpnp() == 1 && loginID != -1) {
                LogUtil.debugLog(TAG, "By PSIA get stream...");
                LogUtil.debugLog(TAG,"oldStartPlay FETCH_TYPE_NETSDK");
                playBack.startPlay(mRemotePlayBackFile,(int)loginID,
                        N1Mode ? cameraCode + 32 : cameraCode, mDeviceInfoEx, shareDeviceInfoEx);
                playBack.setPlayBackType(FETCH_TYPE_NETSDK);
            } 
            else if(loginID != -1){
                LogUtil.debugLog(TAG, "By PSIA get stream...");
                LogUtil.debugLog(TAG,"oldStartPlay FETCH_TYPE_NETSDK");
                playBack.startPlay(mRemotePlayBackFile,(int)loginID,
                        N1Mode ? cameraCode + 32 : cameraCode, mDeviceInfoEx, shareDeviceInfoEx);
                playBack.setPlayBackType(FETCH_TYPE_NETSDK);
            }
            else {
                LogUtil.debugLog(TAG, "By RTSP get stream...fff");
                LogUtil.debugLog(TAG,"oldStartPlay FETCH_TYPE_RTSP");
                playBack.startPlayByRtspClient(mRemotePlayBackFile,
                        mDeviceInfoEx, cameraCode, shareDeviceInfoEx,
                        oldRemoteFileInfoList, oldCloudFileList, deviceID);
                playBack.setPlayBackType(FETCH_TYPE_RTSP);
            }
            LogUtil.infoLog(TAG, "startplay: setPlayBackReget: false");
        }
        else if (playBackType == FETCH_TYPE_NETSDK) {
            long loginID = mDeviceInfoEx.getLoginID(true);
            LogUtil.debugLog(TAG, "By PSIA get stream...");
            LogUtil.debugLog(TAG,"oldStartPlay FETCH_TYPE_NETSDK");
            playBack.startPlay(mRemotePlayBackFile,(int)loginID,
                    N1Mode ? cameraCode + 32 : cameraCode, mDeviceInfoEx, shareDeviceInfoEx);
            playBack.setPlayBackType(FETCH_TYPE_NETSDK);
        }
        else if (playBackType == EZRemotePlayBackManager.FETCH_TYPE_RTSP) {
            LogUtil.debugLog(TAG, "By RTSP get stream..ccc.");
            LogUtil.debugLog(TAG,"oldStartPlay FETCH_TYPE_RTSP");
            playBack.startPlayByRtspClient(mRemotePlayBackFile,
                    mDeviceInfoEx, cameraCode, shareDeviceInfoEx,
                    oldRemoteFileInfoList, oldCloudFileList, deviceID);
            playBack.setPlayBackType(FETCH_TYPE_RTSP);
        }
    }
    
    /**
     * Current start path. It resolves the device the same way as startPlay, but it does not add 32
     * to the channel or stamp startFetchStamp. The fetch type comes from chooseFetchType. Types
     * that no case handles, such as NETSDK or PISA left over from before, start nothing.
     */
    public void newStartPlay(List<RemoteFileInfo> oldRemoteFileInfoList
            , List<CloudFileEx> oldCloudFileList
            ) throws HCNetSDKException, InnerException, RtspClientException,
            CASClientSDKException, PlaySDKException,BaseException {
        if(playBack == null) {
            throw new InnerException("play back obj equals null .this:"+this);
        }
        
        String localDeviceID = mCameraInfoEx.getDeviceID();
        int localCameraCode = mCameraInfoEx.getChannelNo();
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(localDeviceID);
        if (null == mDeviceInfoEx) {
            throw new InnerException("mDeviceInfoEx equals null .this:"+this);
        }
        String deviceID = mDeviceInfoEx.getDeviceID();
        int cameraCode = localCameraCode;
        DeviceInfoEx shareDeviceInfoEx = null;
        // Same parent-device switch as in startPlay. Afterwards cameraCode is the belong number
        // and mDeviceInfoEx is the parent device, which chooseFetchType then reads.
        if (mRemotePlayBackFile.getRemoteFileInfo() != null && mDeviceInfoEx.getBelongState() == 1 && !Utils.isBlankExt(mDeviceInfoEx.getBelongSerial())) {
            DeviceInfoEx belongDeviceInfo = DeviceManager.getInstance().getDeviceInfoExById(mDeviceInfoEx.getBelongSerial());
            if (belongDeviceInfo != null && belongDeviceInfo.isOnline()) {
                shareDeviceInfoEx = mDeviceInfoEx;
                cameraCode = mDeviceInfoEx.getBelongNo();
                mDeviceInfoEx = belongDeviceInfo;
                
                LogUtil.debugLog(TAG,"newStartPlay is N1orR1 .this:"+this);
            }
        }
        
        // A cloud file on the playback file always forces the cloud path, whatever type is stored.
        int playBackType = chooseFetchType(mRemotePlayBackFile.getCloudFile() != null);
        LogUtil.infoLog(TAG, "newStartPlay: setPlayBackReget: false: + playBackType:"+playBackType);
        switch (playBackType) {
            
            case EZRemotePlayBackManager.FETCH_TYPE_CLOUD:
                LogUtil.debugLog(TAG,"newStartPlay FETCH_TYPE_CLOUD .this:"+this);
                playBack.setPlayBackType(FETCH_TYPE_CLOUD);
                playBack.playCloudReplay(mRemotePlayBackFile, mDeviceInfoEx, cameraCode,oldCloudFileList,
                        oldRemoteFileInfoList);
                break;
            case EZRemotePlayBackManager.FETCH_TYPE_CAS:
                LogUtil.debugLog(TAG,"newStartPlay FETCH_TYPE_CAS .this:"+this);
                playBack.setPlayBackType(FETCH_TYPE_CAS);
                playBack.newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, cameraCode, shareDeviceInfoEx);
                break;
            case EZRemotePlayBackManager.FETCH_TYPE_RTSP:
                LogUtil.debugLog(TAG,"newStartPlay FETCH_TYPE_RTSP .this:"+this);
                playBack.setPlayBackType(FETCH_TYPE_RTSP);
                playBack.startPlayByRtspClient(mRemotePlayBackFile,
                        mDeviceInfoEx, cameraCode, shareDeviceInfoEx,
                        oldRemoteFileInfoList, oldCloudFileList, deviceID);
                break;
            // Only a CASClientSDKException triggers the RTSP fallback; other exceptions propagate.
            // The half-started device session is stopped first, and the stored type is switched to
            // RTSP so that pause and resume follow the new path.
            case EZRemotePlayBackManager.FETCH_TYPE_UPNP:
                boolean canUpnp = false;
                try {
                    LogUtil.debugLog(TAG,"newStartPlay FETCH_TYPE_UPNP .this:"+this);
                    playBack.setPlayBackType(FETCH_TYPE_UPNP);
                    playBack.newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, cameraCode, shareDeviceInfoEx);
                    canUpnp = true;
                }
                catch (CASClientSDKException e ) {
                    canUpnp = false;
                }
               // UPnP failed: fall back to RTSP
               if(canUpnp == false){
                   playBack.newDeviceStopPlay();
                   LogUtil.debugLog(TAG,"newStartPlay FETCH_TYPE_RTSP .this:"+this);
                   playBack.setPlayBackType(FETCH_TYPE_RTSP);
                   playBack.startPlayByRtspClient(mRemotePlayBackFile,
                           mDeviceInfoEx, cameraCode, shareDeviceInfoEx,
                           oldRemoteFileInfoList, oldCloudFileList, deviceID);
               }
               break;
            default:
                break;
        }
    }
    // Picks the fetch type: cloud when a cloud file is given, otherwise the current type or one derived from the device state
    private int chooseFetchType(boolean hasCloudFile) {
        // A stored type other than 0 or cloud is reused, so a restart keeps CAS, RTSP or UPnP once
        // one of them has been chosen. The LAN and UPnP checks read mDeviceInfoEx, so this must
        // run after the device has been resolved. Example: a camera that is not shared, with no
        // forced type, inLan 0 and inUpnp 1, gives FETCH_TYPE_UPNP (4).
        int playBackType;
        if(!hasCloudFile){
            playBackType = playBack.getPlayBackType();
            if (playBackType == 0 || playBackType == EZRemotePlayBackManager.FETCH_TYPE_CLOUD) {
                if (mCameraInfoEx.isSharedCamera()) {
                    playBackType = EZRemotePlayBackManager.FETCH_TYPE_RTSP;
                } else {
                    if (mCameraInfoEx.getForceStreamType() == 1004 
                            && ConnectionDetector.getConnectionType(mContext) != 3) {
                        playBackType = EZRemotePlayBackManager.FETCH_TYPE_RTSP;
                    }
                    else {
                        boolean isDeviceLan = false;
                        if(mDeviceInfoEx.getInLan() == 1) {
                            isDeviceLan = true;
                        } else {
                            isDeviceLan = false;
                        }
                        if (isDeviceLan) {
                            playBackType = EZRemotePlayBackManager.FETCH_TYPE_CAS;
                        } else {
                            if (mDeviceInfoEx.getInUpnp() == 1) {
                                playBackType = EZRemotePlayBackManager.FETCH_TYPE_UPNP; 
                            } else {
                                playBackType = EZRemotePlayBackManager.FETCH_TYPE_RTSP;
                            }
                        }
                    }
                    
                }
            }
        }else{
            playBackType = EZRemotePlayBackManager.FETCH_TYPE_CLOUD;
        }
        return playBackType;
    }
    /**
     * Calls all three stop routines whatever the current type is, so any path that was started
     * gets torn down. It then logs out the device last used by a start call.
     */
    public void stopAllPlay() {
        LogUtil.i(TAG, "enter stopAllPlay");
        if (playBack != null) {
            LogUtil.i(TAG, "stopAllPlay, call mPlayBack.stopPlay newDeviceStopPlay stopPlayByRtspClient");
            playBack.stopPlay();
            playBack.newDeviceStopPlay();
            playBack.stopPlayByRtspClient();
        }
        if (mDeviceInfoEx != null) {
            mDeviceInfoEx.logout();
        }
    }
    
    /**
     * The device-session pause is used only for devices that support V17 and are on CAS, UPnP or
     * cloud. NETSDK pauses via PISA and RTSP via the RTSP client. Every other combination,
     * including CAS on a device without V17, does nothing.
     */
    public void pausePlay() throws InnerException, HCNetSDKException, PlaySDKException, RtspClientException, CASClientSDKException{
        if (playBack != null && mDeviceInfoEx != null) {
            int playbackType = playBack.getPlayBackType();
            if (mDeviceInfoEx.isSupportV17()
                    && (playbackType == FETCH_TYPE_CAS || playbackType == FETCH_TYPE_UPNP || playbackType == FETCH_TYPE_CLOUD)) {
                playBack.pauseNewDevice();
            } else if(playbackType==FETCH_TYPE_NETSDK){
                playBack.pauseByPisa();
            } else if(playbackType==FETCH_TYPE_RTSP){
                LogUtil.debugLog(TAG, "pauseByRtspClient");
                playBack.pauseByRtspClient();
            }
        }
    }
    
    /**
     * Unlike pausePlay, every type not matched by the first two branches, including CAS or UPnP on
     * a device without V17, resumes through the RTSP client.
     */
    public void resumePlay() throws InnerException, HCNetSDKException, PlaySDKException, RtspClientException{
        if (playBack != null && mDeviceInfoEx != null) {
            int playbackType = playBack.getPlayBackType();
            if (mDeviceInfoEx.isSupportV17()
                    && (playbackType == FETCH_TYPE_CAS || playbackType == FETCH_TYPE_UPNP || playbackType == FETCH_TYPE_CLOUD)) {
                playBack.resumeNewDevice();
            } else if(playbackType==FETCH_TYPE_NETSDK){
                playBack.resume();
            } else {
                playBack.resumeByRtspClient();
            }
        }
    }
    
    /**
     * Returns the absolute path of the saved JPEG. It throws code 400001 for a null root, playback
     * object or camera, or a null generated path, and code 400002 for an empty root. Both the
     * image file and its thumbnail are created in advance and deleted again if the capture fails.
     */
    public String capturePicture(String root,Resources resource ,int type) throws InnerException,
            PlaySDKException{
        if ((root == null) || (playBack == null) || (mCameraInfoEx == null)) {
            throw new InnerException("obj == null", 400001);
        }
        if (root.equalsIgnoreCase("")) {
            throw new InnerException("root path error", 400002);
        }
        String camUID = mCameraInfoEx.getCameraID();
        String fielPathExt;
        try {
            fielPathExt = buildCapturePath(root, camUID);
        } catch (IOException e) {
            throw new InnerException("IOException generate file path fail"+e.getLocalizedMessage());
        }
        if (fielPathExt == null) {
            throw new InnerException("generate file path == null", 400001);
        }
        String thumbPathExt = GenerateFilePath.generateThumbnailPath(fielPathExt);
        if (thumbPathExt == null) {
            throw new InnerException("generate thumbnail file path == null", 400001);
        }
        String fielPath = fielPathExt + ".jpg";
        String thumbPath = thumbPathExt + ".jpg";
        File fileFull = new File(fielPath);
        // ret ends up holding the result of the last createNewFile call made. When it is false,
        // both files are removed and the capture is abandoned.
        boolean ret = true;
        if (!fileFull.exists()) {
            try {
                ret = fileFull.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                ret = false;
            }
        }
        File fileThumb = new File(thumbPath);
        if (!fileThumb.exists()) {
            try {
                ret = fileThumb.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                ret = false;
            }
        }
        if (!ret) {
            deletePictureFile(fileFull);
            if (!fileThumb.delete()) {
                LogUtil.errorLog(TAG, "thumbnailFile delete failed");
            }
            throw new InnerException("IOException creat file fail");
        }
        try {
            // On either SDK or inner failure, both files are deleted before the exception is
            // rethrown, so no empty image is left behind.
            playBack.capturePictrue(fielPath, thumbPath,resource ,type);
        } catch (PlaySDKException e) {
            deletePictureFile(fileFull);
            deletePictureFile(fileThumb);
            throw e;
        } catch (InnerException e) {
            deletePictureFile(fileFull);
            deletePictureFile(fileThumb);
            throw e;
        }
        // Scans the new file so that media listings pick it up; this happens only after a
        // successful capture.
        MediaScanner mMediaScanner = new MediaScanner(this.mContext);
        mMediaScanner.scanFile(fielPath, "jpg");
        return fielPath;
    }
    
    /**
     * In-memory variant: it writes no files and returns whatever bytes the playback object gives
     * back.
     */
    public byte[] capturePicture()throws InnerException,PlaySDKException{
    	if ( (playBack == null) || (mCameraInfoEx == null)) {
            throw new InnerException("obj == null", 400001);
        }
    	byte[] datas =null;
    	try {
			datas = playBack.capturePictrue();
		} catch (PlaySDKException e) {
			throw e;
		}catch (InnerException e) {
			throw e;
		}
    	return datas;
    }
    
    /**
     * A failed delete is only logged and never thrown, so cleanup cannot hide the original error.
     */
    private void deletePictureFile(File fileFull) {
        if (!fileFull.delete()) {
            LogUtil.errorLog(TAG, "pictureFile delete failed");
        }
    }
    
    public Calendar getOSDTime() {
        return playBack != null ? playBack.getOSDTime() : null;
    }
    
    /**
     * Returns the path without an extension, in the form
     * root/YYYYMMDD/YYYYMMDDhhmmssSSS_camUID_deviceID. All fields come from one Calendar, so the
     * folder and the file name always match. Example: 9 h 5 min 7 s 42 ms gives the time part
     * 090507042. It uses mkdir rather than mkdirs, so the parent of root must already exist; mkdir
     * failures are only logged.
     */
    private String buildCapturePath(String root, String camUID) throws IOException {
        if ((root == null) || (camUID == null)) {
            return null;
        }
        String tempRootPath;
        String tempDatePath;
        String tempFullPath;
        int year;
        int month;
        int day;
        File fileRootDir = new File(root);
        if (!fileRootDir.exists()) {
            boolean fir = fileRootDir.mkdir();
            if (!fir) {
                LogUtil.errorLog(TAG, "mkdir failed");
            }
        }
        Calendar ca = Calendar.getInstance();
        year = ca.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added to get 01 to 12 in the path.
        month = ca.get(Calendar.MONTH) + 1;
        day = ca.get(Calendar.DATE);
        tempRootPath = root;
        tempDatePath = String.format("%s/%04d%02d%02d", tempRootPath, year, month, day);
        File fileDateDir = new File(tempDatePath);
        if (!fileDateDir.exists()) {
            boolean fir = fileDateDir.mkdir();
            if (!fir) {
                LogUtil.errorLog(TAG, "mkdir failed");
            }
        }
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minu = ca.get(Calendar.MINUTE);
        int sec = ca.get(Calendar.SECOND);
        int msec = ca.get(Calendar.MILLISECOND);
        tempFullPath =
                tempDatePath
                        + String.format("/%04d%02d%02d%02d%02d%02d%03d_%s_%s", year, month, day, hour,
                                        minu, sec, msec, camUID, mCameraInfoEx.getDeviceID());
        return tempFullPath;
    }
    
    public void setPlaySurface(SurfaceHolder holder) {
        if (playBack != null) {
            playBack.setPlaySurface(holder);
        }
    }
    public SurfaceHolder getPlaySurface() {
        return playBack != null ? playBack.getPlaySurface() : null;
    }
    public void  openSound(){
        if (playBack != null) {
            playBack.openSound();
        }
    }
    
    public void closeSound() {
        if (playBack != null) {
            playBack.stopSound();
        }
    }
    
    public boolean isSoundOpen() {
        return playBack != null ? playBack.isSoundOpen() : false;
    }
    /**
     * Returns 0 when there is no playback object, so callers can add the result without a check.
     */
    public long getStreamFlow() {
        return playBack != null ? playBack.getStreamFlow() : 0;
    }
    /**
     * Unlike its neighbours, it has no null check on the playback object.
     */
    public void resetStreamFlow() {
        playBack.resetStreamFlow();
    }
    /**
     * Adds the traffic of the current session to the stored total, month and day counters, then
     * resets the playback counter so the same bytes are not counted twice on the next call.
     * Example: total 10000 plus current 500 gives 10500. If the stored date string equals today's,
     * the day counter goes from 1000 to 1500. If only the first six characters match, the month
     * counter grows and the day counter is set to 500.
     */
    public void setStreamFlow() {
        long curFlow = 0;
        LocalInfo localInfo = LocalInfo.getInstance();
        //加上当前的流量
        curFlow = getStreamFlow();
        long totalFlow = localInfo.getTotleFlow();
        String lastUseDay = localInfo.getDate();
        Calendar cA = Calendar.getInstance();
        String curDay =
          String.format("%04d%02d%02d", cA.get(Calendar.YEAR), cA.get(Calendar.MONTH),
                        cA.get(Calendar.DATE));
        totalFlow = totalFlow + curFlow;
        localInfo.setTotleFlow(totalFlow);
        localInfo.setCurFlow(curFlow);
        // The first six characters hold year and month, so this comparison decides whether the
        // month counter continues or restarts. substring requires the stored date to be at least
        // six characters long.
        if (lastUseDay.substring(0, 6).equalsIgnoreCase(curDay.substring(0, 6))) {
            long monthFlow = localInfo.getMonthFlow();
            monthFlow = monthFlow + curFlow;
            localInfo.setMonthFlow(monthFlow);
        } else {
            localInfo.setMonthFlow(curFlow);
        }
        if (lastUseDay.equalsIgnoreCase(curDay)) {
            long todayFlow = localInfo.getTodayFlow();
            todayFlow = todayFlow + curFlow;
            localInfo.setTodayFlow(todayFlow);
        } else {
            localInfo.setTodayFlow(curFlow);
        }
        // Stores the date string built above, so the next call compares against it.
        localInfo.setDate(curDay);
        resetStreamFlow();
    }
    
    //video source data record
    public void startRecord(final StreamConvertCB.OutputDataCB outputDataCB) throws InnerException {
        // Recording variant that passes the stream data to a callback instead of writing a file.
        LogUtil.debugLog(TAG, "startRecord");
        playBack.startRecord(outputDataCB);
    }
    /**
     * Recording variant that writes the stream to the given file path.
     */
    public void startRecord(final String recordFilePath) throws InnerException {
        LogUtil.debugLog(TAG, "startRecord");
        playBack.startRecord(recordFilePath);
    }
    public void stopRecord() {
        LogUtil.debugLog(TAG, "stopRecord");
        playBack.stopRecord();
    }
    
    /**
     * Returns the raw type code stored in the playback object; it is 0 before any type has been
     * chosen.
     */
    public int getFetchType(){
        return playBack.getPlayBackType();
    }
    /**
     * CAS and UPnP map to the same label. Type 0 and any code without a case give null.
     */
    public String getFetchName() {
        String fetchName = null;
        switch (playBack.getPlayBackType()) {
            case EZRemotePlayBackManager.FETCH_TYPE_CAS:
                fetchName = "\u76f4\u8fde";
                break;
            case EZRemotePlayBackManager.FETCH_TYPE_RTSP:
                fetchName = "RTSP";
                break;
            case EZRemotePlayBackManager.FETCH_TYPE_UPNP:
                fetchName = "\u76f4\u8fde";
                break;
            case EZRemotePlayBackManager.FETCH_TYPE_NETSDK:
                fetchName = "HCNETSDK";
                break;
            case EZRemotePlayBackManager.FETCH_TYPE_CLOUD:
                fetchName = "\u4e91";
                break;
            default:
                break;
        }
        return fetchName;
    }
    
    /**
     * Milliseconds since the epoch at the last startPlay call; newStartPlay does not update it.
     */
    public long getStartFetchStamp() {
        return startFetchStamp;
    }
    
    public void setBackDataConsumer(EZPlaybackDataConsumer consumer){
        playBack.setBackDataConsumer(consumer);
    }
    
    /**
     * Forwards straight to the playback object; any exception it raises reaches the caller
     * unchanged.
     */
    public void setDisplayRegion(boolean disRegion, CustomRect rect, CustomRect newRect) throws PlaySDKException, InnerException{
        playBack.setDisplayRegion(disRegion, rect, newRect);
    }
}
