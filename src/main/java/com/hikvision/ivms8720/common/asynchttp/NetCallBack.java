/*
 * Text response handler for XML replies. It logs every result, shows a network-error toast on
 * failure unless that was turned off, and on success treats a status-206 marker in the body as an
 * expired session. For an expired session it opens LoginActivity, clears the stored session ID,
 * auto-login flag and password in Config, and finishes the current activity. Subclasses that
 * override onSuccess must call super to keep this check.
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

public abstract class NetCallBack extends TextHttpResponseHandler {

    private final String TAG = NetCallBack.class.getSimpleName();
    private Activity mActivity;
    /**
     * Defaults to true, so failure toasts are shown unless the second constructor passes false.
     */
    private boolean isShowFailure = true;

    public NetCallBack(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public NetCallBack(Activity mActivity, boolean isShowFailure) {
        this.mActivity = mActivity;
        this.isShowFailure = isShowFailure;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        Logger.debug(TAG, "onFailure: detail:" + responseString);
        if (isShowFailure) {
            ToastUtils.showToast(mActivity, R.string.serverWrokConnectError);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          String responseString) {
        Logger.debug(TAG, "onSuccess: detail:" + responseString);
        // A plain substring match on the raw XML, so the tag must appear exactly like this. A null
        // body would throw here.
        if (responseString.contains("<Status>206</Status>")) {
            ToastUtils.showToast(mActivity, R.string.session_time_out);
            // The login screen is started before the stored credentials are cleared and the
            // current activity is finished.
            Intent intent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(intent);
            Config.getIns().setSessionID("");
            Config.getIns().setAutoLogin(false);
            Config.getIns().setPsw("");
            mActivity.finish();
        }
    }
}
