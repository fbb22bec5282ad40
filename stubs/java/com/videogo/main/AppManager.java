// Stand-in for the vendor cloud video SDK's holder of the native client instances
// (com.videogo.main.AppManager), written from its callers. Each instance is one of the stand-in
// clients.
package com.videogo.main;

import com.hik.CASClient.CASClient;
import com.hik.RtspClient.RtspClient;
import com.hik.ppvclient.PPVClient;
import com.hik.streamclient.StreamClient;
import com.hikvision.netsdk.HCNetSDK;
import com.videogo.util.ConnectionDetector;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.MediaPlayer.PlayM4.Player;

public class AppManager {

    public static final int ISP_TYPE_DIANXIN = 1;
    public static final int ISP_TYPE_LIANTONG = 2;

    private static AppManager sInstance;

    private final HCNetSDK mNetSDK = new HCNetSDK();
    private final CASClient mCASClient = new CASClient();
    private final RtspClient mRtspClient = new RtspClient();
    private final PPVClient mPPVClient = new PPVClient();
    private final StreamClient mStreamClient = new StreamClient();

    public static synchronized AppManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    public Player getPlaySDKInstance() {
        return Player.getInstance();
    }

    public HCNetSDK getNetSDKInstance() {
        return mNetSDK;
    }

    public CASClient getCASClientSDKInstance() {
        return mCASClient;
    }

    public RtspClient getRtspClientSDKInstance() {
        return mRtspClient;
    }

    public PPVClient getPPVClientSDKInstance() {
        return mPPVClient;
    }

    public StreamClient getStreamClientSDKInstance() {
        return mStreamClient;
    }

    /** The stream server type to ask for on the given carrier; one server type serves all here. */
    public int getPlayISPType(int ispType) {
        return ispType;
    }

    /** ConnectionDetector's type of the network; the SDK is given no context here to ask with. */
    public int getNetType() {
        return ConnectionDetector.NONE;
    }

    /** The address of a host name, or the name itself when it cannot be resolved. */
    public static String getInetAddress(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            return host;
        }
    }
}
