/*
 * JSON version of NetCallBack: the same failure toast and the same expired-session handling. Here
 * the expired session is detected from the top-level Status field of the JSON body instead of an
 * XML substring. GenericJSONHandler extends this class and relies on this onSuccess for its check.
 */
package com.hikvision.ivms8720.common.asynchttp;

import android.app.Activity;
import android.content.Intent;

import com.framework.base.ToastUtils;
import com.framework.utils.Logger;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.login.LoginActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NetCallBackJson extends TextHttpResponseHandler {

    /**
     * Uses NetCallBack's name, so both handlers log under the same tag.
     */
    private final String TAG = NetCallBack.class.getSimpleName();
    private Activity mActivity;
    private boolean isShowFailure = true;

    public NetCallBackJson(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public NetCallBackJson(Activity mActivity, boolean isShowFailure) {
        this.mActivity = mActivity;
        this.isShowFailure = isShowFailure;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        // Unlike NetCallBack, the log line also includes the HTTP status code.
        Logger.debug(TAG, "onFailure: detail:" + responseString + "  status:" + statusCode);
        if (isShowFailure) {
            ToastUtils.showToast(mActivity, R.string.serverWrokConnectError);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          String responseString) {
        Logger.debug(TAG, "onSuccess: detail:" + responseString);
        try {
         // optInt returns -1 when Status is missing or not numeric. For example, {"Status":206} or
         // {"Status":"206"} triggers the logout, while {"Status":200} does not. A body that is not
         // a JSON object throws JSONException, which is caught, so no logout happens.
         int status=new JSONObject(responseString).optInt("Status",-1);
            if(status==206){
                ToastUtils.showToast(mActivity, R.string.session_time_out);
                Intent intent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
                Config.getIns().setSessionID("");
                Config.getIns().setAutoLogin(false);
                Config.getIns().setPsw("");
                mActivity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
