/*
 * A single lazily created instance checks the inputs and the stored session, then formats the
 * start date at the precision of the period type. It posts the request through the shared async
 * HTTP executor. The reply is parsed with Gson in the callback. A parse error and a reply without
 * trade points both go to onFailure with a parse state; a network error goes there with a network
 * state.
 */
package com.hikvision.ivms8720.chart.money;

import android.app.Activity;
import android.text.TextUtils;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.google.gson.Gson;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.chart.money.bean.JsonTradingVolume;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.Header;

/**
 * Builds and sends the trading-volume chart request and reports the parsed result through a
 * callback.
 */
public class MoneyChartBiz {

    public interface MoneyChartBizCallback {
        void onSuccess(JsonTradingVolume jsonTradingVolume);

        void onFailure(CommonConstant.NetCallbackState netCallbackState);
    }

    private static MoneyChartBiz ins;

    /**
     * Created on first use. The object keeps no per-request state, so one instance serves every
     * caller.
     */
    public static MoneyChartBiz getInstance() {
        if (ins == null) {
            ins = new MoneyChartBiz();
        }
        return ins;
    }

    private final String TAG = MoneyChartBiz.class.getSimpleName();

    /**
     * Returns false without sending anything when an argument is missing or there is no session.
     */
    public boolean getTradingVolume(final Activity activity, String resourceID, CommonConstant.DATE_TYPE type,
                                    Calendar calendar, final MoneyChartBizCallback callback) {
        // Every check comes before any network work; false means nothing was sent and the callback
        // will not run.
        if (TextUtils.isEmpty(resourceID) || type == null || calendar == null || callback == null) {
            return false;
        }
        String sessionId = Config.getIns().getSessionID();
        if (StringUtil2.isBlank(sessionId)) {
            return false;
        }
        // Period codes are 1 day, 2 week, 3 month and 4 year, in the order of DATE_TYPE.
        String pattern;
        // DAY, WEEK and any other type use the full date, so a week is identified by whatever day
        // the calendar holds.
        switch (type) {
            case MONTH:
                pattern = "yyyy-MM";
                break;
            case YEAR:
                pattern = "yyyy";
                break;
            default:
                pattern = "yyyy-MM-dd";
                break;
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("sessionID", sessionId);
        requestParams.put("resourceID", resourceID);
        // The wire code follows declaration order, so reordering DATE_TYPE changes the codes sent.
        requestParams.put("type", type.ordinal() + 1);
        // A new SimpleDateFormat is built per call because the class is not thread-safe. It
        // formats in the device's default time zone.
        requestParams.put("startTime", new SimpleDateFormat(pattern).format(calendar.getTime()));
        requestParams.put("mimeType", "json");
        String url = String.format(Constants.URL.getTradingVolume, Constants.URL.getCommon_url());

        Logger.info(TAG, "url--->" + url);
        AsyncHttpExecute.getIns().execute(url, requestParams, new NetCallBackJson(activity, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Gson returns null for an empty body, so json.getParams() then throws and the
                    // catch below reports a parse error.
                    JsonTradingVolume json = new Gson().fromJson(response, JsonTradingVolume.class);
                    // The caller walks the series without a null check, so a reply with no points
                    // is reported as a parse error.
                    if (json.getParams() == null || json.getParams().getTrade() == null
                            || json.getParams().getTrade().isEmpty()) {
                        callback.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
                    } else {
                        callback.onSuccess(json);
                    }
                } catch (Exception e) {
                    // Catches malformed JSON, a null result and any failure inside the success
                    // path alike.
                    callback.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Every failure maps to NET_FAILURE, whatever the status code or body.
                callback.onFailure(CommonConstant.NetCallbackState.NET_FAILURE);
            }
        });
        // True means the request was handed to the executor, not that it succeeded.
        return true;
    }
}
