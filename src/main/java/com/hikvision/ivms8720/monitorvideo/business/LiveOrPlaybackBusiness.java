/*
 * Builds RTSP address strings for live view and playback of a camera, routing each one through the
 * MAG streaming server found in the login data held by TempData. Each call reads that shared login
 * state afresh. Failures are reported by setting the inherited mLastError and mLastErrorDescribe
 * fields and returning an empty or partial string rather than throwing. The single instance is
 * obtained through getInstance.
 */
package com.hikvision.ivms8720.monitorvideo.business;

import android.annotation.SuppressLint;

import com.hik.mcrsdk.rtsp.PlaybackInfo;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hikvision.ivms8720.common.data.TempData;
import com.hikvision.ivms8720.common.entity.GearBean;
import com.hikvision.ivms8720.login.bean.LoginData;
import com.hikvision.ivms8720.login.bean.MAGServer;
import com.hikvision.ivms8720.playback.ConstantPlayBack;

import java.util.Calendar;

/**
 * 类介绍：预览与回放地址相关业务
 */
@SuppressLint("DefaultLocale")
public class LiveOrPlaybackBusiness extends BaseBusiness{

    private static String TAG = LiveOrPlaybackBusiness.class.getSimpleName();
    /**
     * volatile so that the double-checked lock in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile LiveOrPlaybackBusiness mIns = null;
    private LiveOrPlaybackBusiness(){
    }

    /**
     * Checks once without the lock as the fast path and again inside it, so two threads racing on
     * first use still create only one instance.
     */
    public static LiveOrPlaybackBusiness getInstance(){
        if (null == mIns){
            synchronized (LiveOrPlaybackBusiness.class){
                if (null == mIns){
                    mIns = new LiveOrPlaybackBusiness();
                }
            }
        }
        return mIns;
    }


    /************************************************************************************
     ************************************预览相关方法 开始************************************
     ************************************************************************************/

    /**
     *拼接播放参数
     * streamType 1-实时 2-转码预览 3-转码录像
     * 仅转码预览时 transcode=1，其余为 transcode=0
     * @return 预览地址，参数校验失败时返回空串
     */
    public String getPlayUrl(GearBean cameraInfo, int streamType){
        // Each precondition failure records a code and message and returns an empty string, so
        // callers must check for an empty result before playing: 1100 here, 129 for missing login
        // data and 130 for a missing MAG server.
        if(null == cameraInfo){
            String msg = "LiveOrPlaybackBusiness::cameraInfo is null, plese reselect";
            mLastError = 1100;
            mLastErrorDescribe = msg;
            return "";
        }

        LoginData loginData = TempData.getIns().getLoginData();
        if (null == loginData) {
            String msg = "LiveOrPlaybackBusiness::login data is null, plese relogin";
            mLastError = 129;
            mLastErrorDescribe = msg;
            return "";
        }

        MAGServer magServer = loginData.getMAGServer();
        if(null == magServer){
            String msg = "LiveOrPlaybackBusiness::mag is null, plese check web config mag and relogin";
            mLastError = 130;
            mLastErrorDescribe = msg;
            return "";
        }

        // The MAG host and stream port become the RTSP authority; the system code identifies the
        // camera in the realplay path and the GB index code in the ncg path.
        String magIP = magServer.getMAGAddr();
        String magPort = String.valueOf(magServer.getMAGStreamSerPort());
        String c_index_code = cameraInfo.getSysCode();
        String cnid = String.valueOf(loginData.getAppNetID());
        // pnid is always sent as 0.
        String pnid = String.valueOf(0);
        String auth = String.valueOf(loginData.getUserAuthority());
        //添加国标相关信息
        String gbindexCode = cameraInfo.getGbIndexCode();
        StringBuilder urlBuilder = new StringBuilder();
        String TCP = "TCP";
        String Main = "MAIN";
        String Sub = "SUB";

        // Type 1 picks the main stream, types 2 and 3 the sub stream, and any other value keeps
        // the default MAIN.
        String macStreamType=Main;
        switch (streamType) {
            case 1:
                macStreamType = Main;
                break;
            case 2:
                macStreamType = Sub;
                break;
            case 3:
                macStreamType = Sub;
                break;
            default:
                break;
        }
        if (cameraInfo.getCascadeFlag()==0) {
            urlBuilder.append("rtsp://").append(magIP).append(":").append(magPort).append("/")
                    .append("realplay://").append(c_index_code).append(":").append(macStreamType).append(":").append(TCP).append("?")
                    .append("cnid=").append(cnid).append("&").append("pnid=").append(pnid).append("&")
                    .append("token=&").append("auth=").append(auth).append("&").append("redirect=0&");
        } else {
            urlBuilder.append("rtsp://").append(magIP).append(":").append(magPort).append("/")
                    .append("ncg://").append(gbindexCode).append(":").append(macStreamType).append("?")
                    .append("token=&");
        }
        // Only type 2 requests transcode=1; the resolution, bitrate, frame rate and format values
        // are identical in both branches.
        if(streamType!=2){
            urlBuilder.append("transcode=0&resolution=2&bitrate=100&framerate=10&videotype=2" +
                    "&systemformat=2");
        }else{
            urlBuilder.append("transcode=1&resolution=2&bitrate=100&framerate=10&videotype=2" +
                    "&systemformat=2");
        }

        return urlBuilder.toString();

    }

    /************************************************************************************
     ************************************预览相关方法 结束************************************
     ************************************************************************************/


    /************************************************************************************
     ************************************回放相关方法 开始************************************
     ************************************************************************************/

    /**
     * 在返回的rtsp回放地址上拼接起止时间，并把地址中的ip:port换成mag的地址和端口
     */
    public String getPlayBackRtspUrlNew(String rtspUrl, Calendar dayStart, Calendar dayEnd){
        // MEDIUM_TYPE is shifted down by one before the comparison, and only a shifted value of 3
        // triggers the removal below.
        int mediumType = ConstantPlayBack.MEDIUM_TYPE - 1;
        // posStart is taken from the unmodified URL; the removal only touches text after the two
        // slashes, so the same offset stays valid for replaceTmp at the end.
        int posStart = rtspUrl.indexOf("//");
        String replaceTmp = rtspUrl;
        if (mediumType == 3) {
            // 去掉"//"与"@"之间的内容
            replaceTmp = rtspUrl.replace(rtspUrl.substring(posStart + 2, rtspUrl.indexOf("@") + 1), "");
        }
        // Begin and end use converTimeTZ, so 14 June 2014 13:05:40 becomes 20140614T130540Z. They
        // are appended before the login checks, so even the failure paths return a URL carrying
        // the time range.
        replaceTmp = replaceTmp + "?begin=" + LiveUtil.converTimeTZ(dayStart);
        replaceTmp = replaceTmp + "&end=" + LiveUtil.converTimeTZ(dayEnd);

        LoginData loginData = TempData.getIns().getLoginData();
        if (null == loginData) {
            String msg = "LiveOrPlaybackBusiness::login data is null, plese relogin";
            mLastError = 129;
            mLastErrorDescribe = msg;
            return replaceTmp;
        }

        MAGServer magServer = loginData.getMAGServer();
        if(null == magServer){
            String msg = "LiveOrPlaybackBusiness::mag is null, plese check web config mag and relogin";
            mLastError = 130;
            mLastErrorDescribe = msg;
            return replaceTmp;
        }
        String magAddress = magServer.getMAGAddr() + ":" + magServer.getMAGStreamSerPort();
        String preRtspIpUrl = replaceTmp.substring(0, posStart + 2);
        return preRtspIpUrl + magAddress + "/" + replaceTmp.substring(posStart + 2);
    }

    /**
     * 获取回放地址：非级联监控点由sdk根据返回的回放地址生成，级联监控点按国标拼接
     */
    public String getPlayBackRtspUrl(GearBean cameraInfoRsp, String rtspUrl, Calendar dayStart, Calendar dayEnd){

        // Unlike getPlayBackRtspUrlNew, missing login data or a missing MAG server here yields an
        // empty string.
        LoginData loginData = TempData.getIns().getLoginData();
        if (null == loginData) {
            String msg = "LiveOrPlaybackBusiness::login data is null, plese relogin";
            mLastError = 129;
            mLastErrorDescribe = msg;
            return "";
        }

        MAGServer magServer = loginData.getMAGServer();
        if(null == magServer){
            String msg = "LiveOrPlaybackBusiness::mag is null, plese check web config mag and relogin";
            mLastError = 130;
            mLastErrorDescribe = msg;
            return "";
        }
        String url = "";
        // Non-cascaded cameras pass the supplied URL and the MAG address to the RTSP SDK, which
        // generates the final URL. A null or empty rtspUrl leaves the result empty and records
        // error 10001.
        if(cameraInfoRsp.getCascadeFlag()==0) {
            if (rtspUrl!=null && rtspUrl.length() > 0) {
                PlaybackInfo playbackInfo = new PlaybackInfo();
                playbackInfo.setMagIp(magServer.getMAGAddr());
                playbackInfo.setMagPort(magServer.getMAGStreamSerPort());
                playbackInfo.setPlaybackUrl(rtspUrl);
                url = RtspClient.getInstance().generatePlaybackUrl(playbackInfo);
            } else {
                mLastError = 10001;
                mLastErrorDescribe = "There is not has playback";
            }
        } else {
            // Cascaded cameras ignore rtspUrl and build an ncg_playback URL from the GB index code
            // and the compact begin and end timestamps, with recordPos 0 and recordType fixed at
            // 23.
            String begin = LiveUtil.converTimeTZ(dayStart);
            String end = LiveUtil.converTimeTZ(dayEnd);
            int recordType = 23;
            String gbindexCode = cameraInfoRsp.getGbIndexCode();
            url = String.format("rtsp://%s:%s/ncg_playback://%s:%s:%s:1?token=&recordPos=0&recordType=%s", magServer.getMAGAddr(), String.valueOf(magServer.getMAGStreamSerPort()), gbindexCode, begin, end, recordType);
        }
        return url;
    }

    /************************************************************************************
     ************************************回放相关方法 结束************************************
     ************************************************************************************/


}
