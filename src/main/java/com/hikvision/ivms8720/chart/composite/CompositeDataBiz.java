/*
 * Builds and sends an asynchronous request for composite chart data about one resource over one
 * period, then parses the JSON reply with Gson and reports the outcome through a caller-supplied
 * callback. Callers get the shared instance from getInstance. getCompositeData first checks its
 * arguments and the stored session, then maps the date type to a numeric type code and a
 * start-time pattern, and returns as soon as the request is handed to AsyncHttpExecute. Results
 * arrive later through the overridden HTTP callbacks, which forward either the parsed object or a
 * failure state.
 */
package com.hikvision.ivms8720.chart.composite;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.framework.utils.Logger;
import com.google.gson.Gson;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.chart.composite.bean.JsonCompositeData;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.Header;

public class CompositeDataBiz {

    private final String TAG = CompositeDataBiz.class.getSimpleName();

    private static CompositeDataBiz instance;

    /**
     * Creates the instance lazily on the first call; every later call returns that same object.
     */
    public static CompositeDataBiz getInstance() {
        if (instance == null) {
            instance = new CompositeDataBiz();
        }
        return instance;
    }

    /**
     * Returns false without sending anything if the resource ID is empty, if dateType, calendar or
     * callback is null, or if no session ID is stored, and in those cases the callback is never
     * invoked. True means only that the request was issued, not that it succeeded.
     */
    public boolean getCompositeData(@NonNull final Activity activity, String resourceID, CommonConstant.DATE_TYPE dateType,
            Calendar calendar, final CompositeDataBizCallback callback) {
        if (TextUtils.isEmpty(resourceID) || null == dateType || null == calendar || null == callback) {
            return false;
        }
        String session = Config.getIns().getSessionID();
        if (TextUtils.isEmpty(session)) {
            return false;
        }

        // These defaults stay in force when dateType matches none of the cases: type code 1 with a
        // full-date pattern, the same as DAY.
        int type = 1;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        limitType:
        switch (dateType) {
            case DAY:
                type = 1;
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                break;
            case WEEK:
                type = 2;
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                break;
            // Coarser periods send a shorter start time. DAY and WEEK send year-month-day, MONTH
            // drops the day, and YEAR keeps only the year.
            case MONTH:
                type = 3;
                dateFormat = new SimpleDateFormat("yyyy-MM");
                break;
            case YEAR:
                type = 4;
                dateFormat = new SimpleDateFormat("yyyy");
                break;
            default:
                break limitType;
        }

        String startTime = dateFormat.format(calendar.getTime());
        RequestParams params = new RequestParams();
        params.put("sessionID", session);
        params.put("resourceID", resourceID);
        params.put("type", type);
        params.put("startTime", startTime);
        params.put("mimeType", "json");
        // The URL template takes the common base URL as its single format argument.
        String url = String.format(Constants.URL.getComplexChart, Constants.URL.getCommon_url());
        Logger.info(TAG, "url--->" + url + "?" + params.toString());

        AsyncHttpExecute.getIns().execute(url, params, new NetCallBackJson(activity, true) {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The superclass handler runs first, and then the caller is told the request
                // failed at the network level.
                super.onFailure(statusCode, headers, responseString, throwable);
                callback.onFailure(CommonConstant.NetCallbackState.NET_FAILURE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Gson gson = new Gson();
                    // An empty body makes Gson return null, so getParams then throws and the catch
                    // reports a parse error. A reply that parses but has no params is reported the
                    // same way.
                    JsonCompositeData compositeData = gson.fromJson(response, JsonCompositeData.class);
                    if (compositeData.getParams() != null) {
                        callback.onSuccess(compositeData);
                    } else {
                        callback.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
                    }
                } catch (Exception e) {
                    callback.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
                }
            }
        });

        return true;
    }

    /**
     * Each HTTP outcome produces one call: onSuccess with the parsed data, or onFailure with
     * either NET_FAILURE or DATA_PARSE_ERROR.
     */
    public interface CompositeDataBizCallback {
        void onSuccess(JsonCompositeData response);

        void onFailure(CommonConstant.NetCallbackState state);
    }
}
