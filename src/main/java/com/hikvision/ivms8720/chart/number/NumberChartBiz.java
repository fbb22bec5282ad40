/*
 * Requests trade-count chart data for one resource and period, then passes the parsed result to a
 * callback the caller supplies. getTradeNumber checks its arguments and the stored session ID, and
 * turns the period type into a numeric code and a date string. It then builds the request params
 * and starts an asynchronous request. The anonymous NetCallBackJson parses the response with Gson
 * and reports either success or one of two failure states. The boolean return says only whether
 * the request was sent.
 */
package com.hikvision.ivms8720.chart.number;

import android.app.Activity;
import android.text.TextUtils;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.google.gson.Gson;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.chart.number.bean.JsonTradingNumber;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.Header;

public class NumberChartBiz {

    /**
     * Receives the outcome of getTradeNumber. onSuccess is only called with a reply whose trade
     * list is non-null and non-empty.
     */
    public interface QuatityChartBizCallback {
        void onFailure(CommonConstant.NetCallbackState netCallbackState);
        void onSuccess(JsonTradingNumber jsonTradingVolume);
    }


    private static NumberChartBiz ins;

    /**
     * Creates the shared instance lazily on the first call. There is no synchronization here,
     * unlike PersonFlowBiz.getInstance.
     */
    public static NumberChartBiz getInstance() {
        if (ins == null) {
            ins = new NumberChartBiz();
        }
        return ins;
    }

    private final String TAG = NumberChartBiz.class.getSimpleName();

    /**
     * Returns false, and sends nothing, when resourceID is empty, type, calendar or the callback
     * is null, or no session ID is stored.
     */
    public boolean getTradeNumber(final Activity activity, String resourceID, CommonConstant.DATE_TYPE type, Calendar calendar, final QuatityChartBizCallback quatityChartBizCallback) {
        if (TextUtils.isEmpty(resourceID) || type == null || calendar == null || quatityChartBizCallback == null) {
            return false;
        }

        String sessionId = Config.getIns().getSessionID();
        if (StringUtil2.isBlank(sessionId)) {
            return false;
        }
        SimpleDateFormat simpleDateFormat;
        // Maps the period to the server code (DAY 1, WEEK 2, MONTH 3, YEAR 4) and picks the
        // matching startTime pattern. For example, MONTH sends only year and month, in yyyy-MM
        // form.
        int typeValue = 1;
        switch (type) {
            case DAY:
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                typeValue = 1;
                break;
            case WEEK:
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                typeValue = 2;
                break;
            case MONTH:
                simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                typeValue = 3;
                break;
            case YEAR:
                simpleDateFormat = new SimpleDateFormat("yyyy");
                typeValue = 4;
                break;
            // Any other DATE_TYPE constant falls back to the day settings.
            default:
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                typeValue = 1;
                break;
        }

        String date = simpleDateFormat.format(calendar.getTime());


        RequestParams requestParams = new RequestParams();
        requestParams.put("sessionID", sessionId);
        requestParams.put("resourceID", resourceID);
        requestParams.put("type", typeValue);
        requestParams.put("startTime", date);
        requestParams.put("mimeType", "json");
        // The request URL comes from the getTradeNumberChart template, with the common base URL
        // filled into its placeholder.
        String url = String.format(Constants.URL.getTradeNumberChart, Constants.URL.getCommon_url());

        Logger.info(TAG, "url--->" + url + "?" + requestParams.toString());
        AsyncHttpExecute.getIns().execute(url, requestParams, new NetCallBackJson(activity, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The base class handling runs before the reply is parsed.
                super.onSuccess(statusCode, headers, response);
                try {
                    JsonTradingNumber json = new Gson().fromJson(response, JsonTradingNumber.class);
                    // A reply that parses but lacks params, or has an empty TradeNumber list, is
                    // reported as DATA_PARSE_ERROR. This means callers never receive an empty
                    // chart.
                    if (json.getParams() == null || json.getParams().getTradeNumber() == null || json.getParams().getTradeNumber().isEmpty()) {
                        quatityChartBizCallback.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
                    } else {
                        quatityChartBizCallback.onSuccess(json);
                    }

                } catch (Exception e) {
                    quatityChartBizCallback.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Transport or HTTP failures are reported as NET_FAILURE, kept separate from
                // DATA_PARSE_ERROR.
                quatityChartBizCallback.onFailure(CommonConstant.NetCallbackState.NET_FAILURE);
            }
        });

        // True only means the request was handed to AsyncHttpExecute, not that it succeeded.
        return true;
    }


}
