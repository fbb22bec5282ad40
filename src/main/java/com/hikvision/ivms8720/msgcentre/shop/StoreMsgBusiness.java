/*
 * Builds and sends the two store-message requests: fetching one message's detail and applying on a
 * message. Each one reads the session ID from Config, adds it with the JSON mime type and the
 * message ID, and formats the endpoint URL from a template and the common base URL. Each request
 * is handed to AsyncHttpExecute with a new loopj SyncHttpClient, so the caller is expected to be
 * off the UI thread, as the activity's AsyncTasks are.
 */
package com.hikvision.ivms8720.msgcentre.shop;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.data.Config;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

public class StoreMsgBusiness {

    private static StoreMsgBusiness mInstance;
    private static final String TAG = StoreMsgBusiness.class.getSimpleName();
    private static final String SESSIONID = "sessionID";
    private static final String MIMETYPE = "mimeType";

    private StoreMsgBusiness() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static StoreMsgBusiness getInstance() {
        if (mInstance == null) {
            mInstance = new StoreMsgBusiness();
        }
        return mInstance;
    }

    public void getMsgDetail(String mId, TextHttpResponseHandler handler) {

        String sessionId = Config.getIns().getSessionID();
        // With a blank session ID no request is sent and the handler is never called. In that case
        // the activity's detail fields stay null.
        if (!StringUtil2.isBlank(sessionId)) {
            RequestParams params = new RequestParams();
            //登录成功后获得的唯一标示ID
            params.put(SESSIONID, sessionId);
            //返回的数据类型，目前只支持“json”
            params.put(MIMETYPE, "json");
            //消息ID（普通消息/公共消息）
            params.put("msgID", mId);
            //拼接URL
            String url = String.format(Constants.URL.getStoreMsgDetail, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);
            // A fresh blocking client is used for each request instead of a shared one.
            AsyncHttpExecute.getIns().execute(url, params, handler, new SyncHttpClient());
        }
    }

    public void applyTourStore(String messageId, TextHttpResponseHandler handler) {
        String sessionId = Config.getIns().getSessionID();
        if (!StringUtil2.isBlank(sessionId)) {
            RequestParams params = new RequestParams();
            params.put(SESSIONID, sessionId);
            params.put(MIMETYPE, "json");
            params.put("messageID", messageId);

            // The apply endpoint takes the message ID under the key "messageID", not "msgID".
            String url = String.format(Constants.URL.applyTourStore, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);
            AsyncHttpExecute.getIns().execute(url, params, handler, new SyncHttpClient());
        }
    }
}
