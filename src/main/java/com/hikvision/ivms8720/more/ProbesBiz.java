/*
 * Sends the two probe HTTP requests, one fetching a page of probes and one configuring a single
 * probe, both authenticated by the session ID held in Config. Each method first checks the session
 * ID; without one it sends nothing and returns false. Otherwise it builds RequestParams, formats
 * the endpoint URL around the common base URL and hands everything to AsyncHttpExecute, returning
 * true once the request is handed off. getProbeList parses the response itself and reports through
 * ProbeBizCallback. configProbe passes the caller's NetCallBackJson straight through, so that
 * caller handles the raw response.
 */
package com.hikvision.ivms8720.more;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.google.gson.Gson;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.more.bean.JsonProbes;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ProbesBiz {
    private static ProbesBiz mInstance;

    private ProbesBiz() {
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards;
     * both fragments obtain it in their field initializers.
     */
    public static ProbesBiz getInstance() {
        if (mInstance == null) {
            mInstance = new ProbesBiz();
        }
        return mInstance;
    }

    private final String TAG = getClass().getSimpleName();

    /**
     * 获取点位列表
     *
     * @param curPage  当前页
     * @param callback 回调方法
     * @return 发送异步请求是否成功
     */
    public boolean getProbeList(@NonNull Activity activity, int numPerPage, int curPage, final ProbeBizCallback callback) {
        //sessionID字段
        String sessionID = Config.getIns().getSessionID();
        // True only means the request was handed off; the outcome arrives later through the
        // callback. When the result is false, the callback is never invoked.
        boolean result = false;
        if (!TextUtils.isEmpty(sessionID)) {
            RequestParams params = new RequestParams();
            params.put("sessionID", sessionID);
            params.put("mimeType", "json");
            params.put("curPage", curPage);
            params.put("numPerPage", numPerPage);
            // The common base URL fills the placeholder in the endpoint template.
            String url = String.format(Constants.URL.getProbeList, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);
            AsyncHttpExecute.getIns().execute(url, params, new NetCallBackJson(activity, true) {
                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                    super.onFailure(statusCode, headers, response, e);
                    callback.onFailure(CommonConstant.NetCallbackState.NET_FAILURE);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // A null result from Gson, as for an empty body, makes getParams throw;
                        // the catch below then reports DATA_PARSE_ERROR, just as for malformed
                        // JSON.
                        JsonProbes res = new Gson().fromJson(response, JsonProbes.class);
                        if (res.getParams() != null) {
                            callback.onSuccess(res);
                        } else {
                            callback.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
                        }
                    } catch (Exception e) {
                        callback.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
                    }
                }
            });

            result = true;
        }

        return result;
    }

    /**
     * 配置点位
     *
     * @param sysCode  设备编号
     * @param json     回调方法
     * @return 发送异步请求是否成功
     */
    public boolean configProbe(@NonNull String sysCode, NetCallBackJson json) {
        //sessionID字段
        String sessionID = Config.getIns().getSessionID();
        boolean result = false;
        if (!StringUtil2.isBlank(sessionID)) {
            RequestParams params = new RequestParams();
            params.put("sessionID", sessionID);
            params.put("sysCode", sysCode);
            params.put("mimeType", "json");
            String url = String.format(Constants.URL.CONFIG_PROBE, Constants.URL.getCommon_url());
            Logger.info(TAG, "url--->" + url);
            // The caller's callback receives the raw response, and no parsing happens here for
            // configuration.
            AsyncHttpExecute.getIns().execute(url, params, json);

            result = true;
        }

        return result;
    }


    /**
     * Result channel for getProbeList. onSuccess receives a response whose params are non-null.
     * onFailure receives NET_FAILURE for transport errors and DATA_PARSE_ERROR for bodies that
     * cannot be used.
     */
    public interface ProbeBizCallback {
        void onSuccess(JsonProbes res);

        /**
         * 请求失败
         *
         * @param state 回调状态详细信息
         */
        void onFailure(CommonConstant.NetCallbackState state);
    }
}
