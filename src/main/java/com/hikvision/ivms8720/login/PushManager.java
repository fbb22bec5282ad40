/*
 * Registers and unregisters the phone with a push server and a MAG service, and sends the device
 * token to the MSP. registToHPNS starts the chain by posting the user name, MAC and app version.
 * On a two-part comma reply it stores the returned device id in Config, then fetches the XMPP
 * address, sends the token and registers with MAG, and each of these reads that id. logoutToHPNS
 * clears the XMPP address and device id, while logoutToMAG posts an XML logout built with Simple
 * XML and reports back through an optional listener. Shared state lives in the Config and TempData
 * singletons and one private preferences file.
 */
package com.hikvision.ivms8720.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.framework.utils.LogUtil2;
import com.framework.utils.Logger;
import com.framework.utils.PinyinUtil;
import com.framework.utils.PointMath;
import com.framework.utils.StringUtil2;
import com.framework.utils.ToastUtil;
import com.hikvi.ivms8700.push.PushApi;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.app.VersionedUrls;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.SSLCustomSocketFactory;
import com.hikvision.ivms8720.common.asynchttp.SyncHttpExecute;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.data.TempData;
import com.hikvision.ivms8720.login.bean.LogoutMAGRequest;
import com.hikvision.ivms8720.login.bean.LogoutReqMagData;
import com.hikvision.ivms8720.login.bean.RegistMAGRequest;
import com.hikvision.ivms8720.login.bean.RegistMAGResponse;
import com.hikvision.ivms8720.login.bean.RegistReqMagData;
import com.hikvision.ivms8720.push.NotificationService;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * <p>文件描述：推送服务类。<p>
 */
public class PushManager implements PushApi {
    private final String TAG = getClass().getSimpleName();
    /**
     * Push host and port are read from Config once, in the constructor; this object does not see
     * later Config changes.
     */
    private int mPushPort;
    private String mPushIp;
    private Context mContext;
    /**
     * App type sent in both push server calls and used as the MAG mcu type.
     */
    private static String apptype = "8720";
    /**
     * Preferences file where a successful MAG registration is recorded under "MAG_Register".
     */
    private SharedPreferences mSharedPrefs;

    public PushManager(Context context) {
        mContext = context;
        mPushIp = Config.getIns().getPushIp();
        mPushPort = Config.getIns().getPushPort();
        mSharedPrefs = mContext.getSharedPreferences("androidpn_preferences", Context.MODE_PRIVATE);
    }


    @Override
    public String getDeviceId() {
        return Config.getIns().getDeviceId();
    }

    /**
     * 开始push服务
     */
    public void startService() {
        // The service is started from a new background thread, so this method returns before the
        // start request is made.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = NotificationService.getIntent();
                // Setting the package name limits the intent to a service in this app.
                intent.setAction("com.hikvision.ivms8720.push.NotificationService");
                //设置intent的包名
                intent.setPackage(MyApplication.getInstance().getPackageName());
                mContext.startService(intent);
            }
        }).start();
    }

    /**
     * 手机客户端token上送到MSP
     */
    public void sendTokenID2MSP() {
        try {
            RequestParams params = new RequestParams();
            // The device id is sent as the token id, so the token is only meaningful after
            // registToHPNS has stored an id.
            params.put("sessionID", Config.getIns().getSessionID());
            params.put("tokenID", Config.getIns().getDeviceId());
            params.put("userName", Config.getIns().getName());
            params.put("type", 8720);
            String url = String.format(Constants.URL.sendToken, Constants.URL.getCommon_url());
            LogUtil2.logInfo("sendTokenID2MSP,url-->" + url);
            AsyncHttpExecute.getIns().execute(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    LogUtil2.logInfo("sendTokenID2MSP,onFailure:arg2=" + s + ",arg3=" + throwable.toString());
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    LogUtil2.logInfo("sendTokenID2MSP,onSuccess:arg2=" + s);
                }
            }, new SyncHttpClient());
        } catch (Exception e) {
            // Any exception while building or sending the request is only printed, and the caller
            // gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 获取推送和H323消息所需要的xmpp服务器地址
     */
    @Override
    public void getXmppAddr() {
        try {
            RequestParams params = new RequestParams();
            params.put("action", "pushserveraddr");
            params.put("username", Config.getIns().getName());
            params.put("deviceid", Config.getIns().getDeviceId());
            // Push URL is built from the host and port captured in the constructor.
            String url = String.format(Constants.URL.common_push_path, mPushIp, mPushPort);
            Logger.info(TAG, "url--->" + url + "?" + params.toString());

            SSLSocketFactory factory = SSLCustomSocketFactory.getSocketFactory(mContext);
            // A SyncHttpClient runs the request on the calling thread, using the SSL socket
            // factory built from the context.
            SyncHttpClient client = new SyncHttpClient();
            client.setSSLSocketFactory(factory);

            LogUtil2.logInfo("getXmppAddr,url-->" + url);
            LogUtil2.logInfo("getXmppAddr,param=" + params.toString());

            client.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int httpCode, Header[] headers, String s, Throwable throwable) {
                    LogUtil2.logInfo("getXmppAddr,onFailure:arg2=" + s + ",arg3=" + throwable.toString());
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    LogUtil2.logInfo("getXmppAddr,onSuccess:arg2=" + s);
                    if (!StringUtil2.isBlank(s)) {
                        String[] array = s.split(",");
                        if (array != null && array.length == 2) {
                            if (StringUtil2.isNotEmpty(array[1])) {
                                String[] ipArray = array[1].split(":");
                                if (ipArray != null && ipArray.length == 2) {
                                    Config.getIns().setXMPPIp(ipArray[0]);
                                    Config.getIns().setXMPPPort(Integer.valueOf(ipArray[1]));
                                }
                            }

                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registToHPNS() {
        try {
            RequestParams params = new RequestParams();
            params.put("action", "register");
            // User name is sent in pinyin form, the same form used for logout and MAG
            // registration.
            params.put("username", PinyinUtil.toPinyin(Config.getIns().getName()));
            params.put("type", 1);
            params.put("mac", PointMath.getMacAddress(mContext));
            params.put("apptype", apptype);
            params.put("appversion", "V" + MyApplication.getInstance().getCurVersionName());
            String url = VersionedUrls.getPushUrl();

            RequestParams params2 = new RequestParams();
            // The whole parameter set is nested under a single "param" entry of the outer request.
            params2.put("param", params);
            LogUtil2.logInfo("registToHPNS,url-->" + url);
            LogUtil2.logInfo("registToHPNS,params-->" + params2.toString());

            SyncHttpExecute.getIns().execute(url, params2, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    LogUtil2.logInfo("registToHPNS.onFailure:arg2=" + s + ",arg3=" + throwable.toString());
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    LogUtil2.logInfo("registToHPNS.onSuccess:arg2=" + s);
                    if (!StringUtil2.isBlank(s)) {
                        // A reply such as "x,abc" stores "abc" as the device id; a reply without
                        // exactly one comma is ignored and nothing further runs.
                        String[] dev = s.split(",");
                        if (dev != null && dev.length == 2) {
                            LogUtil2.logInfo("registToHPNS.onsuccess.deviceId=" + dev[1]);
                            Config.getIns().setDeviceId(dev[1]);
                            // The device id must be stored before these three calls, since each
                            // reads it from Config and registToMAG returns early while it is
                            // blank.
                            getXmppAddr();
                            sendTokenID2MSP();
                            registToMAG();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销【推送服务器】
     */
    public void logoutToHPNS() {
        try {
            RequestParams params = new RequestParams();
            params.put("action", "logout");
            params.put("username", PinyinUtil.toPinyin(Config.getIns().getName()));
            params.put("type", 1);
            // Sends the device id obtained at registration; on success it is cleared along with
            // the XMPP address.
            params.put("deviceid", Config.getIns().getDeviceId());
            params.put("apptype", apptype);
            String url = String.format(Constants.URL.common_push_path, mPushIp, mPushPort);
            Logger.info(TAG, "url--->" + url + "?" + params.toString());

            SSLSocketFactory factory = SSLCustomSocketFactory.getSocketFactory(mContext);
            SyncHttpClient client = new SyncHttpClient();
            client.setSSLSocketFactory(factory);
            client.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Logger.info(TAG, "onFailure response--->" + responseString);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Logger.info(TAG, "注销Acme推送服务器成功--->" + responseString);
                    //成功并重置数据
                    Config.getIns().setXMPPIp("");
                    Config.getIns().setXMPPPort(0);
                    Config.getIns().setDeviceId("");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册MAG
     */
    @Override
    public void registToMAG() {
        // MAG registration needs both a login result in TempData and a device id from the push
        // server; without either it does nothing.
        if (TempData.getIns().getLoginData() == null) {
            return;
        }
        String deviceId = Config.getIns().getDeviceId();
        if (StringUtil2.isBlank(deviceId)) {
            return;
        }
        String url = String.format(VersionedUrls.getFormatUrl(VersionedUrls.REGISTER_MAG));
        Logger.info(TAG, "url--->" + url);

        RegistReqMagData data = new RegistReqMagData();
        RegistMAGRequest request = new RegistMAGRequest();
        data.setRedirect(0);
        // The device id fills both the SID and the PID field.
        data.setSID(deviceId);
        data.setPID(deviceId);
        data.setUserName(PinyinUtil.toPinyin(Config.getIns().getName()));
        data.setMcuType(apptype);

        request.setVersion("0.1");
        request.setSequence("1");
        request.setCommandType("0");
        // Registration uses command 7, and logoutToMAG sends command 8 with the same version,
        // sequence and command type.
        request.setCommand("7");
        request.setParams(data);
        Serializer serializer = new Persister();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        String message = null;
        try {
            // The request is serialised to XML in memory and decoded as UTF-8; on any failure a
            // toast is shown and nothing is sent.
            serializer.write(request, outputStream);
            byte[] bytes = outputStream.toByteArray();
            message = new String(bytes, "UTF-8");
        } catch (Exception e) {
            ToastUtil.showShortToast(MyApplication.getInstance(), "注册MSP失败!");
            e.printStackTrace();
            return;
        } finally {
            try {
                // The finally block closes the stream on both the success and the failure path,
                // and a close error is ignored.
                outputStream.close();
            } catch (IOException e) {
            }
        }
        RequestParams params = new RequestParams();
        //进行推送注册的时候，方法名为“register”
        params.put("method", "register");
        params.put("param", message);
        // The reply goes to registerToMagResultListener, which records success in the preferences.
        AsyncHttpExecute.getIns().execute(url, params, registerToMagResultListener);
    }

    public void logoutToMAG() {
        try {
            // A logout before login has produced a MAG server sends nothing, and no listener
            // callback fires.
            if (TempData.getIns().getLoginData() == null
                    || TempData.getIns().getLoginData().getMAGServer() == null) {//登录还没成功就注销的情况
                return;
            }
            String url = VersionedUrls.getFormatUrl(VersionedUrls.LOGOUT_MAG);
            Logger.info(TAG, "url--->" + url);

            LogoutReqMagData data = new LogoutReqMagData();
            LogoutMAGRequest request = new LogoutMAGRequest();
            data.setSID(Config.getIns().getDeviceId());
            request.setVersion("0.1");
            request.setSequence("1");
            request.setCommandType("0");
            request.setCommand("8");
            request.setParams(data);
            Serializer serializer = new Persister();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            serializer.write(request, outputStream);
            byte[] bytes = outputStream.toByteArray();
            String message = new String(bytes, "UTF-8");
            try {
                outputStream.close();
            } catch (Exception e) {
            }

            //根据手机平台版本判断
            if (Constants.getPlatformVersion() < 2.55) {
                // Platforms below version 2.55 get the raw XML as the request body with its own
                // content type; newer ones get it as a form field next to method=logout, like
                // registration.
                StringEntity entity = new StringEntity(message, "UTF-8");
                SyncHttpClient client = new SyncHttpClient();
                client.post(mContext, url, entity, "string/xml;UTF-8", logoutMagResultListener);
            } else {
                RequestParams params = new RequestParams();
                params.put("method", "logout");
                params.put("param", message);
                AsyncHttpExecute.getIns().execute(url, params, logoutMagResultListener);
            }
        } catch (Exception e) {
            // On this path the exception is printed and the listener is not called.
            e.printStackTrace();
        }
    }

    public void logoutToMAG(OnLogoutToMAGResultListener onLogoutToMAGResultListener) {
        // The listener is kept in a field and stays set for later logoutToMAG calls made without
        // one.
        this.onLogoutToMAGResultListener = onLogoutToMAGResultListener;
        logoutToMAG();
    }


    // 以下为回调监听部分

    private TextHttpResponseHandler registerToMagResultListener = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            LogUtil2.logInfo("registToMAG,onFailure:arg2=" + s + ",arg3=" + throwable.toString());
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            LogUtil2.logInfo("registToMAG,onSuccess:arg2=" + s);
            // The reply is parsed into RegistMAGResponse. Status 200 sets the "MAG_Register" flag
            // with a synchronous commit, any other status shows a toast, and a null parse result
            // does nothing.
            RegistMAGResponse response = AsyncHttpExecute.getIns().genericParse(s, RegistMAGResponse.class);
            if (response != null && response.getStatus() == 200) {//成功记录到sp里面
                mSharedPrefs.edit().putBoolean("MAG_Register", true).commit();
            } else if (response != null) {
                ToastUtil.showShortToast(MyApplication.getInstance(), "注册MAG失败,status=" + response.getStatus());
            }
        }
    };

    /**
     * Set only through logoutToMAG(listener) and read by logoutMagResultListener.
     */
    private OnLogoutToMAGResultListener onLogoutToMAGResultListener = null;

    private TextHttpResponseHandler logoutMagResultListener = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Logger.info(TAG, "onFailure response--->" + responseString);
            if (onLogoutToMAGResultListener != null) {
                //失败时同样按注销成功回调
                onLogoutToMAGResultListener.onLogOutFinish(200);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Logger.info(TAG, "注销MAG成功--->" + responseString);
            // Success and failure both report status 200, so the caller carries on with its logout
            // either way.
            if (onLogoutToMAGResultListener != null) {
                onLogoutToMAGResultListener.onLogOutFinish(200);
            }
        }
    };

    /**
     * Receives the end of a MAG logout; the status passed in is always 200.
     */
    public interface OnLogoutToMAGResultListener {
        public void onLogOutFinish(int status);
    }
}
