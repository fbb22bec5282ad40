/*
 * Sends three form posts to the platform through AsyncHttpExecute and reports each outcome to the
 * caller's callback. Every call first builds the sessionID and mimeType parameters; with no
 * session it fails at once and sends nothing. The public methods add their own fields and hand a
 * private Result to post. post fills the common URL into the format, parses the reply, and turns
 * transport errors, unparseable replies and non-200 Status values into onFail messages.
 */
package com.hikvision.ivms8720.ezdevice;

import android.app.Activity;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.ezdevice.bean.JsonAddEzvizReq;
import com.hikvision.ivms8720.ezdevice.bean.JsonAddEzvizRes;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Platform requests of the cloud devices: attaching a camera to a store, and linking a camera to
 * an NVR or unlinking it. Each answers {"Status","Description"}; 200 is success. The callbacks run
 * on the main thread.
 */
public class AddDeviceBiz {

    private static final String TAG = AddDeviceBiz.class.getSimpleName();

    /** Links a camera to an NVR. */
    private static final String URL_ADD_IPC = "%s/msp/mobile/addIPCToNVR";
    /** Unlinks a camera from an NVR. */
    private static final String URL_DELETE_IPC = "%s/msp/mobile/deleteIPCFromNVR";

    public interface AddEzvizCallback {
        void onSuccess();

        void onFail(String errorMsg);
    }

    public interface IPCCallBack {
        void onSuccess();

        void onFail(String msg);
    }

    /**
     * Attaches the camera to the store: the request is sent whole as JSON in the form field
     * "data".
     */
    public void addEzvizEncoderAPPToUnit(Activity activity, JsonAddEzvizReq req,
            final AddEzvizCallback callback) {
        // Without a session, onFail runs at once on the caller's thread with the timeout text, and
        // no request is made.
        RequestParams params = sessionParams();
        if (params == null) {
            callback.onFail(activity.getString(R.string.session_time_out));
            return;
        }
        params.put("data", new Gson().toJson(req));
        post(activity, Constants.URL.addEzvizEncoderAPPToUnit, params, new Result() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    public void addIPC(Activity activity, String nvrSerial, String ipcSerial, IPCCallBack callback) {
        sendIPC(activity, URL_ADD_IPC, nvrSerial, ipcSerial, callback);
    }

    public void deleteIPC(Activity activity, String nvrSerial, String ipcSerial, IPCCallBack callback) {
        sendIPC(activity, URL_DELETE_IPC, nvrSerial, ipcSerial, callback);
    }

    /**
     * Shared by addIPC and deleteIPC, which differ only in the URL format; both send the two
     * serials as nvrSerial and ipcSerial.
     */
    private void sendIPC(Activity activity, String urlFormat, String nvrSerial, String ipcSerial,
            final IPCCallBack callback) {
        RequestParams params = sessionParams();
        if (params == null) {
            callback.onFail(activity.getString(R.string.session_time_out));
            return;
        }
        params.put("nvrSerial", nvrSerial);
        params.put("ipcSerial", ipcSerial);
        post(activity, urlFormat, params, new Result() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    /**
     * sessionID and mimeType=json, or null without a session.
     */
    private RequestParams sessionParams() {
        String sessionID = Config.getIns().getSessionID();
        // A blank session id gives null, which every caller turns into an immediate onFail.
        if (StringUtil2.isBlank(sessionID)) {
            return null;
        }
        RequestParams params = new RequestParams();
        params.put("sessionID", sessionID);
        params.put("mimeType", "json");
        return params;
    }

    private void post(final Activity activity, String urlFormat, RequestParams params, final Result result) {
        // Every URL passed in is a format whose %s receives the common URL, so URL_ADD_IPC becomes
        // that base followed by /msp/mobile/addIPCToNVR.
        String url = String.format(urlFormat, Constants.URL.getCommon_url());
        Logger.info(TAG, "url--->" + url);
        AsyncHttpExecute.getIns().execute(url, params, new NetCallBackJson(activity, false) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                // The base class's handling runs first, then the caller's result.
                super.onFailure(statusCode, headers, response, e);
                // Every transport failure gives the same connection-error text; statusCode and
                // response are not passed on.
                result.onFail(activity.getString(R.string.serverWrokConnectError));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                JsonAddEzvizRes res = null;
                // Gson throws a RuntimeException subclass on malformed JSON; that case, like a
                // null result, ends in the connection-error onFail instead of an exception
                // escaping the callback.
                try {
                    res = new Gson().fromJson(response, JsonAddEzvizRes.class);
                } catch (RuntimeException e) {
                    Logger.info(TAG, "reply not parsed: " + e.getMessage());
                }
                if (res == null) {
                    result.onFail(activity.getString(R.string.serverWrokConnectError));
                } else if (res.getStatus() == 200) {
                    result.onSuccess();
                } else {
                    result.onFail(res.getDescription() != null ? res.getDescription()
                            : String.valueOf(res.getStatus()));
                }
            }
        });
    }

    /**
     * Internal callback that lets post serve both public callback types; each caller adapts it to
     * its own interface.
     */
    private interface Result {
        void onSuccess();

        void onFail(String msg);
    }
}
