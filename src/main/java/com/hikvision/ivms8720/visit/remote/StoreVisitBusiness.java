/*
 * Handles the remote visit: a captured picture is uploaded first, then the assessment is sent with
 * that picture's server address as imgUrl. Pictures can also be decoded from local files and
 * rescaled. The picture upload is passed on to VideoVisitBusiness. Both network calls go through
 * the shared async client and report to the caller's NetCallBackJson.
 */
package com.hikvision.ivms8720.visit.remote;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.framework.utils.BitmapLoader;
import com.framework.utils.Logger;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.monitorvideo.business.VideoVisitBusiness;
import com.loopj.android.http.RequestParams;

import java.io.File;

/**
 * Remote visit: uploads a captured picture and the assessment written on it, and loads pictures
 * from local storage.
 */
public class StoreVisitBusiness {
    private static final String TAG = StoreVisitBusiness.class.getSimpleName();

    /**
     * A lazily created single instance. The getter is synchronized so only one is ever built.
     */
    private static StoreVisitBusiness mInstance = null;

    public static synchronized StoreVisitBusiness getInstance() {
        if (mInstance == null) {
            mInstance = new StoreVisitBusiness();
        }
        return mInstance;
    }

    /**
     * 上传图片，回复为UploadImgsJson
     *
     * @param path     图片路径
     * @param callBack 回调
     */
    public void uploadingBtimapNew(String path, NetCallBackJson callBack) {
        // Only passes the call on. The request and its reply are those of
        // VideoVisitBusiness.uploadingBitmap.
        VideoVisitBusiness.getInstance().uploadingBitmap(path, callBack);
    }

    /**
     * 上传考评
     *
     * @param resCode    监控点编号
     * @param assessment 评语
     * @param imgUrl     已上传图片的地址
     * @param callBack   回调
     */
    public void upLoadAssessment(String resCode, String assessment, String imgUrl, NetCallBackJson callBack) {
        // Same URL scheme as the other requests: the endpoint template is filled with the common
        // base URL.
        String url = String.format(Constants.URL.uploadAssessment, Constants.URL.getCommon_url());
        RequestParams params = new RequestParams();
        params.put("sessionID", Config.getIns().getSessionID());
        params.put("mimeType", "json");
        params.put("resCode", resCode);
        params.put("assessment", assessment);
        // resCode, assessment and imgUrl are sent as given, with no check for null or empty
        // values.
        params.put("imgUrl", imgUrl);
        Logger.info(TAG, "url--->" + url + "?" + params.toString());
        AsyncHttpExecute.getIns().execute(url, params, callBack);
    }

    /**
     * Decodes a picture file, downsampled towards 800x480.
     *
     * @return the bitmap, or null if the path is empty or the file cannot be decoded
     */
    public Bitmap getBitmpFromSD(String path) {
        // An empty path or a file that does not exist returns null before any decoding is tried.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        // BitmapLoader works out a sample size from the file and the 480 and 800 bounds, so a
        // large photo is decoded at a fraction of its full size.
        return BitmapLoader.loadBitmap(path, BitmapLoader.calculateInSampleSize(path, 480, 800));
    }

    /**
     * @return the bitmap scaled to w x h pixels
     */
    public Bitmap resizeBitmap(Bitmap bitmap, float w, float h) {
        // Each size is rounded to whole pixels and kept at least 1, because createScaledBitmap
        // refuses sizes of zero. For example, w 0.4 rounds to 0 and becomes 1, and w 239.6 becomes
        // 240. The last argument turns on bilinear filtering.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w)), Math.max(1, Math.round(h)), true);
    }
}
