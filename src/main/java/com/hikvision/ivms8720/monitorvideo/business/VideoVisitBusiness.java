/*
 * Sends the store-patrol HTTP requests through a single shared instance: it pages through stores,
 * searches stores by keyword, lists the cameras in chosen stores, uploads a picture, sets a
 * camera's cover picture and queries a camera's recordings. Most methods read the session ID from
 * Config, skip the request when it is empty, build loopj RequestParams, format the endpoint with
 * the common URL and post through AsyncHttpExecute. JSON replies are parsed with Gson and reported
 * to a ResultCallback as success or as a CommonConstant state. The recording query also writes
 * static ConstantPlayBack fields (MEDIUM_TYPE, GUIDS, GUIDINDEX) through two private helpers
 * before it builds its XML, so that state persists across calls.
 */
package com.hikvision.ivms8720.monitorvideo.business;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.framework.base.ResultCallback;
import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.framework.utils.TimeUtil;
import com.google.gson.Gson;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.VersionedUrls;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.data.TempData;
import com.hikvision.ivms8720.common.entity.GearBean;
import com.hikvision.ivms8720.monitorvideo.bean.GearListBean;
import com.hikvision.ivms8720.monitorvideo.bean.ResultBean;
import com.hikvision.ivms8720.monitorvideo.bean.VideoVisitBean;
import com.hikvision.ivms8720.playback.ConstantPlayBack;
import com.hikvision.ivms8720.playback.bean.RecordBody;
import com.hikvision.ivms8720.playback.bean.RecordInfo;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * 巡店
 */
public class VideoVisitBusiness {

  /**
   * Created on first use; the class has no instance fields, so sharing it only shares the request
   * methods.
   */
  private static VideoVisitBusiness mInstance;
  private static final String TAG = VideoVisitBusiness.class.getSimpleName();

  /**
   * Synchronized so that two threads arriving on first use cannot each build an instance; later
   * calls just return the stored one.
   */
  public synchronized static VideoVisitBusiness getInstance() {
    if (mInstance == null) {
      mInstance = new VideoVisitBusiness();
    }
    return mInstance;
  }

  /**
   * Private so that getInstance is the only way to get an object.
   */
  private VideoVisitBusiness() {
  }
  
  
  /**
   * 获取所有门店资源信息
   * @param activity 上下文
   * @param pageSize 分页大小
   * @param page 页面
   * @param callBack 异步回调接口
   */
  public void getAllCitySubResourceInfo(@NonNull final Activity activity, final int pageSize, final int page, final ResultCallback<VideoVisitBean> callBack) {
    // With an empty session ID the method returns without sending and without calling callBack; an
    // exception while building the request is printed and swallowed, also without a callback.
    try {
      final String sessionID = Config.getIns().getSessionID();
      if (!TextUtils.isEmpty(sessionID)) {
        final RequestParams params = new RequestParams();
        params.put("sessionID", sessionID);
        params.put("mimeType", "json");
        // Page size and page number are sent unchanged; no range check is made, so zero or
        // negative values reach the server as they are.
        params.put("numPerPage", pageSize);
        params.put("curPage", page);

        final String url = String.format(Constants.URL.getAllResourceAndStoreForVideoPatrol, Constants.URL.getCommon_url());
        Logger.info(TAG, "url--->" + url + "?" + params.toString());

        // Each override calls the base handler first, then reports to callBack; a network failure
        // always maps to NET_FAILURE.
        AsyncHttpExecute.getIns().execute(url, params, new NetCallBackJson(activity, true) {
          @Override
          public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            super.onFailure(i, headers, s, throwable);
            callBack.onFailure(CommonConstant.NetCallbackState.NET_FAILURE);
          }

          @Override
          public void onSuccess(int i, Header[] headers, String s) {
            super.onSuccess(i, headers, s);

            // Gson returns null for an empty body, so getStatus then throws; the catch turns that
            // and malformed JSON into DATA_PARSE_ERROR.
            try {
              Gson gson = new Gson();
              VideoVisitBean bean = gson.fromJson(s, VideoVisitBean.class);

              // Success needs both the status field in the JSON body (not the HTTP code) equal to
              // 200 and non-null params; a 200 without params is reported here as
              // DATA_PARSE_ERROR, while the camera and cover methods report DATA_EMPTY for the
              // same case.
              if (bean.getStatus() == 200 && bean.getParams() != null) {
                callBack.onSuccess(bean);
              } else {
                callBack.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
              }

            } catch (Exception e) {
              e.printStackTrace();
              callBack.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
            }
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 根据关键字查询门店信息
   * @param key 关键字
   * @param httpHandler 异步回调接口
   */
  public void getStoreByName(String key, TextHttpResponseHandler httpHandler) {
    // The caller's handler goes straight to the executor, so parsing and error handling are the
    // caller's job; nothing is sent and the handler is never called if the session is blank, the
    // key is empty or the handler is null.
    try {
      final String sessionID = Config.getIns().getSessionID();
      if (!StringUtil2.isBlank(sessionID) && !TextUtils.isEmpty(key)) {
        if (httpHandler != null) {
          final RequestParams params = new RequestParams();
          params.put("sessionID", sessionID);
          params.put("mimeType", "json");
          params.put("keyword", key);

          final String url = String.format(Constants.URL.getStoreByKeywordForVideoPatrol, Constants.URL.getCommon_url());
          Logger.info(TAG, "url--->" + url + "?" + params.toString());

          AsyncHttpExecute.getIns().execute(url, params, httpHandler);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取门店监控列表
   * @param activity 上下文
   * @param storeSysCode 门店节点编号
   * @param page 页面
   * @param pageSize 分页大小
   * @param callBack 异步回调接口
   */
  public void getStoreMonitorList(@NonNull final Activity activity, List<String> storeSysCode, final int page, final int pageSize, final ResultCallback<GearListBean> callBack) {
    try {
      final String sessionID = Config.getIns().getSessionID();
      // A null list stops the request, but an empty list does not: it sends an empty
      // regionSysCodes value.
      if (!TextUtils.isEmpty(sessionID) && storeSysCode != null) {

        // Joins the codes with commas and no trailing comma, for example ["A","B","C"] becomes
        // "A,B,C"; a null element is appended as the text "null".
        StringBuilder sysCode = new StringBuilder();
        int len = storeSysCode.size();
        for (int i = 0; i < len; i++) {
          if (i == len - 1) {
            sysCode.append(storeSysCode.get(i));
          } else {
            sysCode.append(storeSysCode.get(i)).append(",");
          }
        }

        final RequestParams params = new RequestParams();
        params.put("sessionID", sessionID);
        params.put("mimeType", "json");
        params.put("regionSysCodes", sysCode.toString());
        params.put("numPerPage", pageSize);
        params.put("curPage", page);

        final String url = String.format(Constants.URL.getCameraForVideoPatrol, Constants.URL.getCommon_url());
        Logger.info(TAG, "url--->" + url + "?" + params.toString());

        AsyncHttpExecute.getIns().execute(url, params, new NetCallBackJson(activity, true) {
          @Override
          public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            super.onFailure(i, headers, s, throwable);
            callBack.onFailure(CommonConstant.NetCallbackState.NET_FAILURE);
          }

          @Override
          public void onSuccess(int i, Header[] headers, String s) {
            super.onSuccess(i, headers, s);

            try {
              GearListBean bean = new Gson().fromJson(s, GearListBean.class);

              // Any status other than 200, or 200 without params, is reported as DATA_EMPTY; only
              // a thrown exception, such as a null parse result, gives DATA_PARSE_ERROR.
              switch (bean.getStatus()) {
                case HttpStatus.SC_OK:
                  if (bean.getParams() != null) {
                    callBack.onSuccess(bean);
                  } else {
                    callBack.onFailure(CommonConstant.NetCallbackState.DATA_EMPTY);
                  }
                  break;

                default:
                  callBack.onFailure(CommonConstant.NetCallbackState.DATA_EMPTY);
                  break;
              }
            } catch (Exception e) {
              callBack.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
            }
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 上传图片
   * @param mUrl 图片路径
   * @param callBack 异步回调接口
   */
  public void uploadingBitmap(String mUrl, NetCallBackJson callBack) {
    // The caller's NetCallBackJson gets the raw response; with an empty path or session ID nothing
    // is sent and it is never called.
    Logger.debug("hshw", "uploadingBitmapNew() detail:" + "imgPath:" + mUrl);
    String sessionID = Config.getIns().getSessionID();
    if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(sessionID)) {
      try {
        final RequestParams params = new RequestParams();
        params.put("sessionID", sessionID);
        params.put("mimeType", "json");
        File file = new File(mUrl);
        Logger.info(TAG, "imgPath=" + mUrl + ",fileExists=" + file.exists());
        // loopj throws FileNotFoundException here when the file is missing; the catch prints it
        // and returns before sending, so callBack is not called, which the fileExists log line
        // helps to trace.
        params.put("pic0", file);


        // The session ID goes into the URL as a ;jsessionid path parameter as well as into the
        // form field.
        final String url = String.format(Constants.URL.uploadImgsNew, Constants.URL.getCommon_url()) + ";jsessionid=" + sessionID;

        Logger.info(TAG,
            "上传图片的参数：" + "url=" + url + "?sessionID=" + sessionID + "&&mimeType=json");

        AsyncHttpExecute.getIns().execute(url, params, callBack);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 上传监控缩略图
   * @param activity 上下文
   * @param sysCode 监控点编号
   * @param url 封面图片地址
   * @param callBack 异步回调接口
   */
  public void uploadMonitorThumbnail(@NonNull final Activity activity, String sysCode, String url, final ResultCallback<ResultBean> callBack) {
    // Neither sysCode nor url is checked, so nulls are passed to the parameters as given; status
    // handling matches the camera-list method.
    try {
      final String sessionID = Config.getIns().getSessionID();
      if (!TextUtils.isEmpty(sessionID)) {
        final RequestParams params = new RequestParams();
        params.put("sessionID", sessionID);
        params.put("mimeType", "json");
        params.put("sysCode", sysCode);
        params.put("coverPicUrl", url);

        // Named path because the url parameter already holds the cover picture address.
        final String path = String.format(Constants.URL.updateCameraCover, Constants.URL.getCommon_url());
        Logger.info(TAG, "url--->" + path + "?" + params.toString());

        AsyncHttpExecute.getIns().execute(path, params, new NetCallBackJson(activity, true) {
          @Override
          public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            super.onFailure(i, headers, s, throwable);
            callBack.onFailure(CommonConstant.NetCallbackState.NET_FAILURE);
          }

          @Override
          public void onSuccess(int i, Header[] headers, String s) {
            super.onSuccess(i, headers, s);

            try {
              ResultBean bean = new Gson().fromJson(s, ResultBean.class);

              switch (bean.getStatus()) {
                case HttpStatus.SC_OK:
                  if (bean.getParams() != null) {
                    callBack.onSuccess(bean);
                  } else {
                    callBack.onFailure(CommonConstant.NetCallbackState.DATA_EMPTY);
                  }
                  break;

                default:
                  callBack.onFailure(CommonConstant.NetCallbackState.DATA_EMPTY);
                  break;
              }
            } catch (Exception e) {
              callBack.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
            }
          }
        });

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Stores the first comma-separated entry of recordPos in the global MEDIUM_TYPE, so "3,1" gives
   * 3. A null gear or blank recordPos leaves the previous value, so a camera can inherit the last
   * camera's storage type; a non-numeric first entry throws NumberFormatException, which
   * queryRecordInfo does not catch.
   */
  private void getStorageType(GearBean gear) {
    if (gear != null) {
      String storage = gear.getRecordPos();
      if (!StringUtil2.isBlank(storage)) {
        String[] storageArr = storage.split(",");
        if (storageArr.length > 0) {
          ConstantPlayBack.MEDIUM_TYPE = Integer.valueOf(storageArr[0]);
        }
      }
    }
  }


  /**
   * Needs a non-null gear, which queryRecordInfo ensures. "g1,g2" gives GUIDS {"g1","g2"}; ","
   * splits to an empty array because trailing empty strings are dropped, so the length check keeps
   * the previous GUIDS, as a blank value does.
   */
  private void getGuid(GearBean gear) {
    String guid = gear.getGuid();
    if (!StringUtil2.isBlank(guid)) {
      String[] guids = guid.split(",");
      if (guids.length > 0) {
        ConstantPlayBack.GUIDS = guids;
      }
    }
  }

  /**
   * 查询录像信息
   * @param gear 监控点
   * @param beginTime 开始时间
   * @param endTime 结束时间
   * @param callback 异步回调接口
   */
  public void queryRecordInfo(GearBean gear, Calendar beginTime, Calendar endTime,
      final ResultCallback<RecordInfo> callback) {

    // A null argument, or missing login data below, ends the call without sending and without
    // calling callback.
    if (gear != null && beginTime != null && endTime != null) {

      // The same four record type codes are sent in every query.
      int[] recType = {1, 2, 4, 16};//录像类型

      // Must run before the XML is built, because the code below reads the static values these two
      // calls set.
      getStorageType(gear);
      getGuid(gear);
      if (TempData.getIns().getLoginData() != null) {
        StringBuilder sbPost = new StringBuilder();
        sbPost.append("<QueryCondition>");
        sbPost.append("<cameraindexcode>")
            .append(gear.getSysCode())
            .append("</cameraindexcode>");

        // The storage type sent is MEDIUM_TYPE minus one, so recordPos "3" sends 2.
        sbPost.append("<StorageType>")
            .append(ConstantPlayBack.MEDIUM_TYPE - 1)
            .append("</StorageType>");

        //用于切换查询不同的平台
        if (ConstantPlayBack.GUIDS != null && ConstantPlayBack.GUIDS.length > 0) {
          // GUIDINDEX picks which platform GUID to query. An index past the end falls back to the
          // first GUID and resets the index: with two GUIDS and GUIDINDEX 2, 2 < 3 holds, so
          // GUIDS[0] is sent and the index becomes 0. A negative index fails both tests, so no
          // Guid element is written.
          if (ConstantPlayBack.GUIDS.length < ConstantPlayBack.GUIDINDEX + 1) {
            sbPost.append("<Guid>").append(ConstantPlayBack.GUIDS[0]).append("</Guid>");
            ConstantPlayBack.GUIDINDEX = 0;
          } else {
            if (ConstantPlayBack.GUIDS.length > ConstantPlayBack.GUIDINDEX
                && ConstantPlayBack.GUIDINDEX > -1) {
              sbPost.append("<Guid>").append(ConstantPlayBack.GUIDS[ConstantPlayBack.GUIDINDEX])
                  .append("</Guid>");
            }
          }
        }

        // Type 4 sends whole epoch seconds by integer division (90,999 ms becomes 90); every other
        // type sends ISO strings from TimeUtil.
        if (ConstantPlayBack.MEDIUM_TYPE == 4) {
          // Changing a Calendar's zone does not change getTimeInMillis, so the seconds sent are
          // the same; the caller's beginTime keeps the new zone after this returns.
          beginTime.setTimeZone(TimeZone.getTimeZone("Atlantic/Azores"));//修改时区
          sbPost.append("<BeginTime>")
              .append(beginTime.getTimeInMillis() / 1000)
              .append("</BeginTime>");
          sbPost.append("<EndTime>")
              .append(endTime.getTimeInMillis() / 1000)
              .append("</EndTime>");

        } else {
          sbPost.append("<BeginTime>")
              .append(TimeUtil.toIsoString(beginTime))
              .append("</BeginTime>");

          sbPost.append("<EndTime>").append(TimeUtil.toIsoString(endTime)).append("</EndTime>");
        }

        if (recType != null && recType.length > 0) {
          sbPost.append("<RecTypes>");
          for (int i = 0; i < recType.length; i++) {
            sbPost.append("<RecType>").append(recType[i]).append("</RecType>");
          }
          sbPost.append("</RecTypes>");
        }

        sbPost.append("</QueryCondition>");

        // Builds the same fields as form parameters, repeating the XML's conditions, including the
        // GUIDINDEX fallback and reset.
        RequestParams rParams = new RequestParams();
        rParams.put("cameraindexcode", gear.getSysCode());
        rParams.put("StorageType", ConstantPlayBack.MEDIUM_TYPE - 1);

        if (ConstantPlayBack.GUIDS != null && ConstantPlayBack.GUIDS.length > 0) {
          if (ConstantPlayBack.GUIDS.length < ConstantPlayBack.GUIDINDEX + 1) {
            rParams.put("Guid", ConstantPlayBack.GUIDS[0]);
            ConstantPlayBack.GUIDINDEX = 0;
          } else {
            if (ConstantPlayBack.GUIDS.length > ConstantPlayBack.GUIDINDEX
                && ConstantPlayBack.GUIDINDEX > -1) {
              rParams.put("Guid", ConstantPlayBack.GUIDS[ConstantPlayBack.GUIDINDEX]);
            }
          }
        }

        if (ConstantPlayBack.MEDIUM_TYPE == 4) {
          beginTime.setTimeZone(TimeZone.getTimeZone("Atlantic/Azores"));//修改时区
          rParams.put("BeginTime", beginTime.getTimeInMillis() / 1000);
          rParams.put("EndTime", endTime.getTimeInMillis() / 1000);
        } else {
          rParams.put("BeginTime", TimeUtil.toIsoString(beginTime));
          rParams.put("EndTime", TimeUtil.toIsoString(endTime));
        }
        if (recType != null && recType.length > 0) {
          for (int i = 0; i < recType.length; i++) {
            rParams.put("RecTypes", recType[i]);
          }
        }

        String url;
        // A cascade flag of 0 selects the VRM record URL; any other value selects the NCG one.
        if (gear.getCascadeFlag() == 0) {
          url = VersionedUrls.getFormatUrl(VersionedUrls.VRM_RECORD);
        } else {
          url = VersionedUrls.getFormatUrl(VersionedUrls.NCG_RECORD);
        }
        Logger.info(TAG, "url---->" + url + "?" + sbPost.toString());

        // The posted request carries only the method name and the query XML wrapped by getMagXml.
        final RequestParams rxParams = new RequestParams();
        rxParams.put("method", "queryVrmRecording");
        rxParams.put("param", AsyncHttpExecute.getIns().getMagXml(13, sbPost.toString()));
        AsyncHttpExecute.getIns().execute(url, rxParams, new TextHttpResponseHandler() {

          @Override
          public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
            Logger.info(TAG, "onSuccess response queryRecordInfo--->" + responseString);
            callback.onFailure(CommonConstant.NetCallbackState.NET_FAILURE);
          }

          @Override
          public void onSuccess(int i, Header[] headers, String responseString) {
            Logger.info(TAG, "onSuccess response queryRecordInfo--->" + responseString);

            // Cuts out the first Params block with both tags: with begin 10 and end 50 the
            // substring runs from 10 to 59. A missing closing tag makes end -1, so begin < end
            // fails and DATA_PARSE_ERROR is reported.
            int begin = responseString.indexOf("<Params>");
            int end = responseString.indexOf("</Params>");

            // begin must be greater than 0, so a "<Params>" tag at the very start of the response
            // counts as a parse error.
            if (begin > 0 && begin < end) {
              String data = responseString.substring(begin, end + "</Params>".length());
              RecordBody body = AsyncHttpExecute
                  .getIns().parser(data, RecordBody.class);

              // A null parse result or a BComplete of 0 is reported as DATA_EMPTY; any non-zero
              // value passes the query result to callback.
              if (body != null && body.getBComplete() != 0) {
                callback.onSuccess(body.getQueryResult());
              } else {
                callback.onFailure(CommonConstant.NetCallbackState.DATA_EMPTY);
              }
            } else {
              callback.onFailure(CommonConstant.NetCallbackState.DATA_PARSE_ERROR);
            }
          }
        });
      }
    }
  }
  
}
