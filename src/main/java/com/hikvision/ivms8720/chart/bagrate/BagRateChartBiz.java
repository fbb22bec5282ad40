/*
 * Requests bag-rate chart data for one resource and date, and hands the parsed result to a
 * callback supplied by the caller. getBagRate checks its inputs and the session, maps the date
 * type to a numeric type code and a date pattern, and sends the parameters through
 * AsyncHttpExecute. The answer arrives later in an anonymous NetCallBackJson, which parses it with
 * Gson. The boolean result only tells whether a request was sent.
 */
package com.hikvision.ivms8720.chart.bagrate;

import android.app.Activity;
import android.text.TextUtils;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.google.gson.Gson;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.chart.bagrate.bean.JsonBagRate;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.Header;

/**
 * 描述 提袋率图表数据请求类
 */
public class BagRateChartBiz {
    /**
     * Created lazily on the first getInstance call and shared from then on.
     */
    private static BagRateChartBiz instance;

    private final String TAG = BagRateChartBiz.class.getSimpleName();

    public static BagRateChartBiz getInstance() {
        if (instance == null) {
            instance = new BagRateChartBiz();
        }
        return instance;
    }

    /**
     * 获取 提袋率图表数据
     *
     * @param activity activity
     * @param resourceId resourceId
     * @param dateType 按类型查询的日 周 月 年
     * @param calendar 日期
     * @param callback callback
     * @return boolean
     */
    public boolean getBagRate(Activity activity,String resourceId
            ,CommonConstant.DATE_TYPE dateType,Calendar calendar,BagRateChartBizCallback callback) {

        // On a false return nothing is sent and the callback is never called, so callers must
        // handle false themselves.
        if (TextUtils.isEmpty(resourceId) || dateType == null ||
                calendar == null || callback == null) {
            return false;
        }
        String sessionId = Config.getIns().getSessionID();

        // Without a session ID the method also returns false without sending a request.
        if (StringUtil2.isBlank(sessionId)) {
            return false;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        int type = 1;
        // DAY sends type 1, WEEK type 2, MONTH type 3 and YEAR type 4. DAY and WEEK send the full
        // date, MONTH only year and month, and YEAR only the year.
        switch (dateType) {
            case DAY:
                type = 1;
                format = new SimpleDateFormat("yyyy-MM-dd");
                break;
            case WEEK:
                type = 2;
                format = new SimpleDateFormat("yyyy-MM-dd");
                break;
            case MONTH:
                type = 3;
                format = new SimpleDateFormat("yyyy-MM");
                break;
            case YEAR:
                type = 4;
                format = new SimpleDateFormat("yyyy");
                break;
            // Any other enum value falls back to the day code and the full date.
            default:
                format = new SimpleDateFormat("yyyy-MM-dd");
                type = 1;
                break;
        }

        String dateString = format.format(calendar.getTime());

        RequestParams params = new RequestParams();
        params.put("sessionID", sessionId);
        params.put("resourceID", resourceId);
        params.put("type",type);
        params.put("startTime",dateString);
        params.put("mimeType", "json");

        // The format pattern in Constants.URL.getBagRateChart is filled with the common base URL.
        String url = String.format(Constants.URL.getBagRateChart, Constants.URL.getCommon_url());

        Logger.info(TAG,"url--->" + url + "?" + params.toString());

        AsyncHttpExecute.getIns().execute(url, params, new NetCallBackJson(activity,true) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                // The callback gets NET_FAILURE whatever status code or body came back.
                callback.onFailure(CommonConstant.NetCallbackState.NET_FAILURE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                try {
                    // Gson returns null for an empty body. getParams then throws, and the catch
                    // below reports DATA_PARSE_ERROR.
                    JsonBagRate jsonBagRate = new Gson().fromJson(responseString,JsonBagRate.class);
                    // A missing or empty bag list is reported as a parse error, so onSuccess only
                    // ever receives at least one point.
                    if (jsonBagRate.getParams() != null
                            && jsonBagRate.getParams().getBag() != null
                            && !jsonBagRate.getParams().getBag().isEmpty()) {
                        callback.onSuccess(jsonBagRate);
                    } else {
                        callback.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
                    }

                } catch (Exception exception) {
                    // Any exception while parsing or checking is turned into DATA_PARSE_ERROR, so
                    // it never propagates out of the HTTP handler.
                    callback.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
                }

            }
        });

        // True only means the request was queued; the result comes later through the callback.
        return true;
    }

    /**
     * Each sent request ends in exactly one call to onSuccess or onFailure from the handlers
     * above.
     */
    public interface BagRateChartBizCallback {
        /**
         * 成功后的回调
         *
         * @param moneyData 提袋率数据
         */
        void onSuccess(JsonBagRate moneyData);

        /**
         * eReqErrType is NET_FAILURE for transport errors and DATA_PARSE_ERROR for unreadable or
         * empty data.
         */
        void onFailure(CommonConstant.NetCallbackState eReqErrType);
    }
}
