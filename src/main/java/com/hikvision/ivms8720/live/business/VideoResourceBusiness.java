/*
 * Turns one camera's system code and ID into a filled LocalVideo for live view or playback by
 * chaining asynchronous HTTP requests. A camera-info request runs first, its success starts a
 * device-info request, and for playback a record query follows before the result is reported.
 * Responses are cached in the cameraInfo and deviceInfo fields. Playback settings are kept in
 * static ConstantPlayBack fields (GUIDS, GUIDINDEX, MEDIUM_TYPE) that other code also sees.
 * Outcomes reach the caller only through IDeviceNetGetCallBack, so the callback should be set
 * before getLiveVideoInfo, getPlayBackVideo or getMsgPlayBackVideo is called.
 */
package com.hikvision.ivms8720.live.business;

import android.app.Activity;
import android.content.Intent;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.framework.utils.TimeUtil;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.VersionedUrls;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.common.component.error.ErrorsManager;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.data.TempData;
import com.hikvision.ivms8720.live.base.LocalVideo;
import com.hikvision.ivms8720.login.bean.LoginData;
import com.hikvision.ivms8720.login.bean.MAGServer;
import com.hikvision.ivms8720.playback.ConstantPlayBack;
import com.hikvision.ivms8720.playback.bean.MagMessageNcg;
import com.hikvision.ivms8720.playback.bean.MagMessageNcgItem;
import com.hikvision.ivms8720.playback.bean.Message;
import com.hikvision.ivms8720.playback.bean.RecordBody;
import com.hikvision.ivms8720.playback.bean.RecordInfo;
import com.hikvision.ivms8720.playback.bean.RecordSegment;
import com.hikvision.ivms8720.resource.bean.Camera;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;

/**
 * Each instance is bound to one camera: sysCode and cameraID are fixed at construction and sent
 * with every camera-info request.
 */
public class VideoResourceBusiness {

    private final String TAG = getClass().getSimpleName();
    private String sysCode;
    private String cameraID;
    /**
     * Serves as the context for NetCallBack, and its intent's "Camera" extra is rewritten after a
     * normal camera-info lookup.
     */
    private Activity mActivity;
    /**
     * Set by the latest successful camera-info response and read by processVideo, processGuid,
     * processStorageType and queryRecordInfo, which run only after it has been assigned in the
     * same chain.
     */
    private CameraInfo cameraInfo;
    private DeviceInfo deviceInfo;
    /**
     * Every outcome path checks this for null first, so with no callback set, results and failures
     * are dropped without notice.
     */
    private IDeviceNetGetCallBack deviceNetGetCallBack;
    private LocalVideo playBackVideo;
    private LocalVideo liveVideo;
    /**
     * Set only by getLiveVideoInfo but copied into every LocalVideo that processVideo builds, so a
     * playback video carries whatever value was last set (0 if none).
     */
    private int streamType;
    /**
     * startTime and endTime are stored by the playback entry points and read only after the device
     * lookup, when queryRecordInfo is started.
     */
    private Calendar startTime;
    private Calendar endTime;

    public VideoResourceBusiness(String sysCode, String cameraID, Activity mActivity) {
        this.sysCode = sysCode;
        this.cameraID = cameraID;
        this.mActivity = mActivity;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public IDeviceNetGetCallBack getDeviceNetGetCallBack() {
        return deviceNetGetCallBack;
    }

    public void setDeviceNetGetCallBack(IDeviceNetGetCallBack deviceNetGetCallBack) {
        this.deviceNetGetCallBack = deviceNetGetCallBack;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * After this, getCameraInfo() returns null until the next successful camera-info response
     * assigns the field again.
     */
    public void clearCameraInfo() {
        if (cameraInfo != null) {
            cameraInfo = null;
        }
    }

    /**
     * First step of the lookup chain. With a blank session ID no request is sent and the callback
     * is never invoked, neither onSuccess nor onFail.
     */
    private void getCameraInfo(String sysCode, String cameraID, final boolean isLive) {
        String sessionID = Config.getIns().getSessionID();
        if (!StringUtil2.isBlank(sessionID)) {
            RequestParams params = new RequestParams();
            params.put("sessionID", sessionID);
            params.put("sysCode", sysCode);
            params.put("cameraID", cameraID);
            // The request URL comes from the camera-info template formatted with the common base
            // URL.
            String url = String.format(Constants.URL.getCameraInfo, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);
            AsyncHttpExecute.getIns().execute(url, params, new NetCallBack(mActivity,false) {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    super.onFailure(statusCode, headers, responseString, error);
                    if (null != deviceNetGetCallBack) {
                        deviceNetGetCallBack.onFail();
                    }
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    Logger.info(TAG, "onSuccess response getCameraInfo--->" + responseString);
                    CameraInfoBody body = AsyncHttpExecute.getIns().parser(responseString, CameraInfoBody.class);
                    // Only a parsed body with status 200 counts as success; anything else reports
                    // onFail and records error code 5609.
                    if (null != body && body.getStatus() == 200) {
                        cameraInfo = body.getParams();
                        if (cameraInfo != null) {
                            // The device request starts before the intent is updated. It is
                            // asynchronous, so its response always arrives after this callback
                            // returns.
                            getDeviceInfo(cameraInfo.getDeviceID(), cameraInfo.getGbSysCode(), cameraInfo.getCascadeFlag(), isLive);

                            // Copies the server's user capability and cascade flag onto the
                            // activity's "Camera" extra, so later readers of the intent see
                            // current values. This is skipped when the activity is null or
                            // finishing.
                            if(mActivity != null && !mActivity.isFinishing()) {
                                Intent intent = mActivity.getIntent();
                                Camera cam = (Camera) intent.getSerializableExtra("Camera");
                                cam.setUserCapability(cameraInfo.getUserCapability());
                                cam.setCascadeFlag(cameraInfo.getCascadeFlag());
                                // The extra is removed and put back because the updated Camera
                                // must be stored again on the intent that is then set on the
                                // activity.
                                intent.removeExtra("Camera");
                                intent.putExtra("Camera", cam);
                                mActivity.setIntent(intent);
                            }
                        }
                    } else {
                        if (null != deviceNetGetCallBack) {
                            deviceNetGetCallBack.onFail();
                        }
                        ErrorsManager.getInstance().setLastError(5609);
                    }
                }
            });
        }
    }

    /**
     * Second step. gbSysCode, cascadeFlag and isLive are passed through from the camera info, and
     * isLive decides whether the chain ends here or goes on to the record query. A blank session
     * ID again sends nothing.
     */
    private void getDeviceInfo(String deviceID, final String gbSysCode, final int cascadeFlag, final boolean isLive) {
        String sessionID = Config.getIns().getSessionID();
        if (!StringUtil2.isBlank(sessionID)) {
            RequestParams params = new RequestParams();
            params.put("sessionID", sessionID);
            params.put("deviceID", deviceID);
            String url = String.format(Constants.URL.getDeviceInfo, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);
            AsyncHttpExecute.getIns().execute(url, params, new NetCallBack(mActivity,false) {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    super.onFailure(statusCode, headers, responseString, error);
                    if (null != deviceNetGetCallBack) {
                        deviceNetGetCallBack.onFail();
                    }
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    Logger.info(TAG, "onSuccess response device--->statusCode=" + statusCode);
                    DeviceInfoBody body = AsyncHttpExecute.getIns().parser(responseString, DeviceInfoBody.class);
                    // On a non-200 or unparsable body this branch only records error 5609.
                    if (null != body && body.getStatus() == 200) {
                        deviceInfo = body.getParams();
                        if (deviceInfo != null) {
                            // Live view is complete at this point and reported right away.
                            // Playback needs a record query, and its callback is deferred to
                            // queryRecordInfo's response.
                            if (isLive) {
                                liveVideo = new LocalVideo();
                                processVideo(liveVideo, deviceInfo);
                                liveVideo.setCascadeFlag(cascadeFlag);
                                // The GB system code is attached only for cascadeFlag 1; any other
                                // value leaves it unset on the video.
                                if (1 == cascadeFlag) {
                                    liveVideo.setGbSysCode(gbSysCode);
                                }
                                Logger.info(TAG, "getDeviceInfo,cascadeFlag=" + liveVideo.getCascadeFlag());
                                if (null != deviceNetGetCallBack) {
                                    deviceNetGetCallBack.onSuccess(liveVideo);
                                }
                            } else {
                                playBackVideo = new LocalVideo();
                                processVideo(playBackVideo, deviceInfo);
                                playBackVideo.setCascadeFlag(cascadeFlag);
                                if (1 == cascadeFlag) {
                                    playBackVideo.setGbSysCode(gbSysCode);
                                }
                                // The playback record query always asks for these four record
                                // types.
                                int[] recordTypes = {1, 2, 4, 16};
                                queryRecordInfo(startTime, endTime, recordTypes, cascadeFlag);
                            }
                        }
                    } else {
                        ErrorsManager.getInstance().setLastError(5609);
                    }
                }
            });
        }
    }

    /**
     * Merges camera, device and login data into the given LocalVideo. As a side effect it calls
     * processGuid, which may replace the static GUIDS array. Without login data the authority,
     * cnid and MAG address fields stay unset, and without a MAG server only the address and port
     * stay unset.
     */
    private void processVideo(LocalVideo localVideo, DeviceInfo deviceInfo) {
        LoginData loginData = TempData.getIns().getLoginData();
        localVideo.setName(cameraInfo.getName());
        localVideo.setCamearID(cameraInfo.getSysCode());
        localVideo.setDeviceID(cameraInfo.getDeviceID());
        localVideo.setRecordPos(cameraInfo.getRecordPos());
        localVideo.setDeviceName(deviceInfo.getDeviceName());
        localVideo.setDeviceType(deviceInfo.getDeviceType());
        localVideo.setIndexCode(deviceInfo.getIndexCode());
        localVideo.setPassword(deviceInfo.getPassword());
        localVideo.setPnid(cameraInfo.getDeviceNetID());
        localVideo.setStreamType(streamType);
        localVideo.setUserName(deviceInfo.getUserName());
        processGuid();
        if (loginData != null) {
            MAGServer mAGServer = loginData.getMAGServer();
            localVideo.setAuth(loginData.getUserAuthority());
            localVideo.setCnid(loginData.getAppNetID());
            if (mAGServer != null) {
                localVideo.setDeviceMAGIP(mAGServer.getMAGAddr());
                localVideo.setDeviceMAGPort(mAGServer.getMAGStreamSerPort());
            }
        }
    }

    /**
     * Stores the first comma-separated entry of recordPos in the static MEDIUM_TYPE; for example,
     * "3,1" gives 3. A blank recordPos leaves the previous value, and a non-numeric first entry
     * makes Integer.valueOf throw NumberFormatException.
     */
    private void processStorageType() {
        String recordPos = cameraInfo.getRecordPos();
        if (!StringUtil2.isBlank(recordPos)) {
            String[] arr = recordPos.split(",");
            if (arr.length > 0) {
                ConstantPlayBack.MEDIUM_TYPE = Integer.valueOf(arr[0]);
            }
        }
    }

    /**
     * Splits the camera's guid on commas into the static GUIDS, e.g. "a,b" gives two entries. A
     * blank guid keeps the previous array.
     */
    private void processGuid() {
        String guid = cameraInfo.getGuid();
        if (!StringUtil2.isBlank(guid)) {
            String[] arr = guid.split(",");
            // This check matters because a guid made only of commas, such as ",", splits to an
            // empty array; in that case GUIDS is left unchanged.
            if (arr.length > 0) {
                ConstantPlayBack.GUIDS = arr;
            }
        }
    }

    /**
     * Builds an XML query condition and posts it. cascadeFlag 0 queries VRM by camera system code
     * and any other value queries NCG by GB system code. Without login data or a MAG server
     * nothing is sent and no callback fires.
     */
    private void queryRecordInfo(final Calendar startTime, final Calendar finishTime, final int[] recordType, final int cascadeFlag) {
        LoginData loginData = TempData.getIns().getLoginData();
        if (loginData != null && loginData.getMAGServer() != null) {
            StringBuffer body = new StringBuffer();
            if (cascadeFlag == 0) {
                body.append("<QueryCondition>");
                body.append("<cameraindexcode>").append(cameraInfo.getSysCode()).append("</cameraindexcode>");
                // Chooses which GUID to send. If GUIDINDEX is past the end, the first GUID is used
                // and the index is reset to 0. For example, with 2 GUIDS and GUIDINDEX 2, the test
                // 2 < 3 holds. An index in range picks that entry, and a negative index adds no
                // Guid element.
                if (ConstantPlayBack.GUIDS != null && ConstantPlayBack.GUIDS.length > 0) {
                    if (ConstantPlayBack.GUIDS.length < ConstantPlayBack.GUIDINDEX + 1) {
                        body.append("<Guid>").append(ConstantPlayBack.GUIDS[0]).append("</Guid>");
                        ConstantPlayBack.GUIDINDEX = 0;
                    } else if (ConstantPlayBack.GUIDS.length > ConstantPlayBack.GUIDINDEX
                            && ConstantPlayBack.GUIDINDEX > -1) {
                        body.append("<Guid>").append(ConstantPlayBack.GUIDS[ConstantPlayBack.GUIDINDEX]).append("</Guid>");
                    }
                    // MEDIUM_TYPE is re-derived from recordPos only when the index is 0; for other
                    // indices the value already stored is kept.
                    if (ConstantPlayBack.GUIDINDEX == 0) {
                        processStorageType();
                    }

                    // StorageType is MEDIUM_TYPE minus one, e.g. 3 is sent as 2. It is only
                    // written when GUIDS is non-empty.
                    body.append("<StorageType>").append((ConstantPlayBack.MEDIUM_TYPE - 1)).append("</StorageType>");
                }
                // With MEDIUM_TYPE 4, times are sent as whole epoch seconds, e.g. 1,700,000,999 ms
                // becomes 1700000, with the remainder cut off by integer division. Other types use
                // ISO strings. The time zone is set on the caller's Calendar object itself, which
                // is also the stored startTime field.
                if (ConstantPlayBack.MEDIUM_TYPE == 4) {
                    startTime.setTimeZone(TimeZone.getTimeZone("Atlantic/Azores"));
                    body.append("<BeginTime>").append((startTime.getTimeInMillis() / 1000)).append("</BeginTime>");
                    body.append("<EndTime>").append((finishTime.getTimeInMillis() / 1000)).append("</EndTime>");
                } else {
                    body.append("<BeginTime>").append(TimeUtil.toIsoString(startTime)).append("</BeginTime>");
                    body.append("<EndTime>").append(TimeUtil.toIsoString(finishTime)).append("</EndTime>");
                }

                // The RecTypes element is omitted entirely for a null or empty array.
                if (recordType != null && recordType.length > 0) {
                    body.append("<RecTypes>");
                    for (int i = 0; i < recordType.length; i++) {
                        body.append("<RecType>").append(recordType[i]).append("</RecType>");
                    }
                    body.append("</RecTypes>");
                }
                body.append("</QueryCondition>");
            } else {
                // The cascaded query uses compact time strings and fixed values for RecordPos,
                // RecordType, FromIndex and ToIndex.
                body.append("<QueryCondition>");
                body.append("<CameraIndexcode>").append(cameraInfo.getGbSysCode()).append("</CameraIndexcode>");
                body.append("<BeginTime>").append(TimeUtil.toCompactString(startTime)).append("</BeginTime>");
                body.append("<EndTime>").append(TimeUtil.toCompactString(finishTime)).append("</EndTime>");
                body.append("<RecordPos>0</RecordPos>");
                body.append("<RecordType>23</RecordType>");
                body.append("<FromIndex>1</FromIndex>");
                body.append("<ToIndex>10</ToIndex>");
                body.append("</QueryCondition>");
            }
            // The cascade flag chooses both the endpoint and the method name, so they always match
            // each other.
            String url = cascadeFlag == 0 ? VersionedUrls.getFormatUrl(VersionedUrls.VRM_RECORD) : VersionedUrls.getFormatUrl(VersionedUrls.NCG_RECORD);
            Logger.info(TAG, "url---->" + url + "?" + body.toString());
            RequestParams params = new RequestParams();
            params.put("method", cascadeFlag == 0 ? "queryVrmRecording" : "queryNcgRecording");
            // The query condition is wrapped by getMagXml with code 13 before it is posted as
            // "param".
            params.put("param", AsyncHttpExecute.getIns().getMagXml(13, body.toString()));
            // A plain TextHttpResponseHandler is used here instead of NetCallBack, so this step
            // does not take the activity.
            AsyncHttpExecute.getIns().execute(url, params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    Logger.info(TAG, "onSuccess response queryRecordInfo--->" + responseString);
                    // Transport failures record error 99991 and report onFail.
                    ErrorsManager.getInstance().setLastError(99991);
                    if (null != deviceNetGetCallBack) {
                        deviceNetGetCallBack.onFail();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Logger.info(TAG, "onSuccess response queryRecordInfo--->" + responseString);
                    // Success is decided only by whether processRecordInfo stored a record list in
                    // TempData. The video reported is the playBackVideo built in getDeviceInfo.
                    boolean hasRecords = processRecordInfo(responseString, startTime, finishTime, cascadeFlag);
                    if (hasRecords) {
                        if (null != deviceNetGetCallBack) {
                            deviceNetGetCallBack.onSuccess(playBackVideo);
                        }
                    } else {
                        ErrorsManager.getInstance().setLastError(5300);
                        if (null != deviceNetGetCallBack) {
                            deviceNetGetCallBack.onFail();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true only after a RecordInfo has been stored in TempData. Every false path leaves
     * the stored record info as it was; some paths set an error code and some only log.
     */
    private boolean processRecordInfo(String responseString, Calendar beginTime, Calendar finishTime, int cascadeFlag) {
        if (StringUtil2.isBlank(responseString)) {
            ErrorsManager.getInstance().setLastError(5301);
            return false;
        }
        int beginIndex = responseString.indexOf("<Params>");
        int finishIndex = responseString.indexOf("</Params>");
        // The "<Params>" tag must come after position 0 and before "</Params>". The cut-out text
        // runs from the first opening tag through the first closing one.
        if (beginIndex > 0 && beginIndex < finishIndex) {
            // Example: for "<Msg><Params>x</Params></Msg>", beginIndex is 5 and the cut keeps
            // "<Params>x</Params>".
            responseString = responseString.substring(beginIndex, finishIndex + "</Params>".length());
            RecordBody body;

            if (cascadeFlag == 0) {
                body = AsyncHttpExecute.getIns().parser(responseString, RecordBody.class);
                // A body that fails to parse sets error 5300; an incomplete or empty result
                // returns false without an error code.
                if (body == null) {
                    ErrorsManager.getInstance().setLastError(5300);
                    return false;
                }
                if (body.getBComplete() == 0) {      //数据未读完
                    return false;
                }
                if (body.getQueryResult() == null) {
                    return false;
                }
                TempData.getIns().setRecordInfo(body.getQueryResult());
            } else {
                MagMessageNcg msg = AsyncHttpExecute.getIns().parser(responseString, MagMessageNcg.class);
                if (msg == null) {
                    ErrorsManager.getInstance().setLastError(5300);
                    return false;
                }
                // A null Params block and a bComplete of 0 are treated alike: nothing is stored.
                if (msg.getParams() == null || msg.getParams().getBComplete() == 0) {
                    Logger.info(TAG, "body is null, or getBComplete is 0!");
                    return false;
                }

                List<Message> msgList = msg.getParams().getMessages();
                if (msgList == null || msgList.size() == 0) {
                    Logger.info(TAG, "msgList is empty!");
                    return false;
                }

                RecordInfo info = new RecordInfo();
                LinkedList<RecordSegment> segmentList = new LinkedList<RecordSegment>();

                // Each message becomes one segment, in response order, holding the begin time, end
                // time and record type of its single file item.
                for (Message item : msgList) {
                    MagMessageNcgItem itemInfo = item.getPack().getFile().getFileInfolist().getItem();
                    RecordSegment segment = new RecordSegment();
                    segment.setBeginTime(itemInfo.getBeginTime());
                    segment.setEndTime(itemInfo.getEndTime());
                    segment.setRecordType(itemInfo.getRecordType());
                    segmentList.add(segment);
                }
                info.setSegmentList(segmentList);
                TempData.getIns().setRecordInfo(info);
            }
            return true;
        }
        return false;
    }

    /**
     * Entry point for live view. streamType is stored first because processVideo reads it only
     * after both network responses arrive.
     */
    public void getLiveVideoInfo(int streamType) {
        this.streamType = streamType;
        getCameraInfo(sysCode, cameraID, true);
    }

    /**
     * Entry point for playback. The times are saved for the record query, which runs only after
     * the camera and device lookups succeed.
     */
    public void getPlayBackVideo(Calendar startTime, Calendar finishTime, int[] recordType) {
        this.startTime = startTime;
        this.endTime = finishTime;
        getCameraInfo(sysCode, cameraID, false);
    }

    /**
     * Like getPlayBackVideo, but the caller's guid and recordPos replace the server's values
     * before the device lookup, and the activity intent is not touched.
     */
    public void getMsgPlayBackVideo(Calendar startTime, Calendar finishTime, int[] recordType, String guid, String recordPos) {
        this.startTime = startTime;
        this.endTime = finishTime;
        getMsgCameraInfo(sysCode, cameraID, false, guid, recordPos);
    }

    /**
     * Same request and error handling as getCameraInfo, except that it overrides two fields and
     * skips the intent update.
     */
    private void getMsgCameraInfo(String sysCode, String cameraID, final boolean isLive, final String guid, final String recordPos) {
        String sessionID = Config.getIns().getSessionID();
        if (!StringUtil2.isBlank(sessionID)) {
            RequestParams params = new RequestParams();
            params.put("sessionID", sessionID);
            params.put("sysCode", sysCode);
            params.put("cameraID", cameraID);
            String url = String.format(Constants.URL.getCameraInfo, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);
            AsyncHttpExecute.getIns().execute(url, params, new NetCallBack(mActivity,false) {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    super.onFailure(statusCode, headers, responseString, error);
                    if (null != deviceNetGetCallBack) {
                        deviceNetGetCallBack.onFail();
                    }
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    Logger.info(TAG, "onSuccess response getCameraInfo--->" + responseString);
                    CameraInfoBody body = AsyncHttpExecute.getIns().parser(responseString, CameraInfoBody.class);
                    if (null != body && body.getStatus() == 200) {
                        cameraInfo = body.getParams();
                        if (cameraInfo != null) {
                            // The overrides must come before getDeviceInfo, since processGuid and
                            // processStorageType read these fields later in the chain.
                            cameraInfo.setGuid(guid);
                            cameraInfo.setRecordPos(recordPos);
                            getDeviceInfo(cameraInfo.getDeviceID(), cameraInfo.getGbSysCode(), cameraInfo.getCascadeFlag(), isLive);
                        }
                    } else {
                        if (null != deviceNetGetCallBack) {
                            deviceNetGetCallBack.onFail();
                        }
                        ErrorsManager.getInstance().setLastError(5609);
                    }
                }
            });
        }
    }

    public LocalVideo getPlayBackVideo() {
        return playBackVideo;
    }

    /**
     * The value set here is replaced the next time a playback lookup reaches getDeviceInfo.
     */
    public void setPlayBackVideo(LocalVideo video) {
        this.playBackVideo = video;
    }

    /**
     * onSuccess receives the live or playback LocalVideo just built; onFail carries no reason, and
     * the code may be read from ErrorsManager on paths that set one.
     */
    public interface IDeviceNetGetCallBack {
        void onSuccess(LocalVideo info);

        void onFail();
    }
}
