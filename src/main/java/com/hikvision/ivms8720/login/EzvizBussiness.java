/*
 * Holds one shared instance that fetches a video-cloud account from the platform server and signs
 * in to the videogo SDK with it. getEzvizAccountInBackgroud sends the current session ID to the
 * account URL. On a status-200 reply with a non-empty account list, it stores the first entry's
 * user name and password in instance fields, and loginEzvizAccount then runs login on an
 * AsyncTask. login hashes the password to lowercase MD5, calls EzvizAPI, and sets
 * Constants.ISEZVIZLOGIN when the SDK holds an access token. The static getters read the account
 * id and mobile from a private SharedPreferences file.
 */
package com.hikvision.ivms8720.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.ezdevice.bean.EzvizAccountInfo;
import com.hikvision.ivms8720.ezdevice.bean.EzvizAccountInfoResponse;
import com.hikvision.ivms8720.ezdevice.bean.EzvizQrcodeDeviceInfo;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.LoginInfo;

import java.util.ArrayList;

import org.apache.http.Header;

public class EzvizBussiness {
    /**
     * Created eagerly and returned by getIns, so the account fields below are shared by every
     * caller, the HTTP callback and the background login task.
     */
    private static final EzvizBussiness bussiness = new EzvizBussiness();
    private String ezvizAccount = "";
    private String ezvizPassword = "";
    public static EzvizQrcodeDeviceInfo ezvizQrcodeDeviceInfo = new EzvizQrcodeDeviceInfo();
    public static final String IS_FROM_SERIAL_NO_INPUT = "IS_FROM_SERIAL_NO_INPUT";
    private static final String TAG = EzvizBussiness.class.getSimpleName();
    private EzvizAccountInfoResponse mEzvizAccountInfoResponse;

    private static final String FILE_NAME = "EZVIZ_ACCOUNT_INFO";

    private static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";

    private static final String KEY_ACCOUNT_MOBILE = "KEY_ACCOUNT_MOBILE";

    private static final String KEY_ACCOUNT = "KEY_ACCOUNT";

    private static final String KEY_ACCOUNT_PASSWORD = "KEY_ACCOUNT_PASSWORD";

    private EzvizBussiness() {
    }

    public static EzvizBussiness getIns() {
        return bussiness;
    }

    /**
     * 萤石云登录
     */
    public boolean login(String account, String password) {
        // Returns false when EzvizAPI throws BaseException; callers get no other failure detail.
        com.videogo.openapi.bean.req.LoginInfo loginInfo = new LoginInfo();
        loginInfo.setAccount(account);
        // Callers pass the plain password, which is hashed here, so do not pass an already hashed
        // value.
        String md5Pwd = StringUtil2.md5Lower(password);
        loginInfo.setPassword(md5Pwd);
        boolean isLogined = false;
        try {
            isLogined = EzvizAPI.getInstance().login(loginInfo);
            // The global flag depends only on a token being present, not on isLogined, and it is
            // never set back to false here.
            if (EZOpenSDK.getInstance().getEZAccessToken() != null) {
                Constants.ISEZVIZLOGIN = true;
            }
        } catch (BaseException e) {
            e.printStackTrace();

        }
        return isLogined;

    }

    public static int getAccountId() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Gives 0 when no id has been stored.
        return sp.getInt(KEY_ACCOUNT_ID, 0);
    }


    public static String getAccountMobile() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Gives an empty string when no mobile has been stored.
        return sp.getString(KEY_ACCOUNT_MOBILE, "");
    }

    /**
     * 获取萤石云账号
     */
    public synchronized void getEzvizAccountInBackgroud() {
        String mSessionID = Config.getIns().getSessionID();
        // Without a session the server call is skipped entirely and no login happens.
        if (StringUtil2.isBlank(mSessionID)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("sessionID", mSessionID);
        String url = String.format(Constants.URL.getEzvizAccount,
                Constants.URL.getCommon_url());
        Logger.info(TAG, "getEzvizAccount:url--->" + url);
        AsyncHttpExecute.getIns().execute(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.info(TAG, "getEzvizAccountInBackgroud failed.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                mEzvizAccountInfoResponse = AsyncHttpExecute.getIns().parser(responseString,
                        EzvizAccountInfoResponse.class);
                // The field is overwritten even when the reply is rejected, while an early return
                // keeps any earlier account and password.
                if (mEzvizAccountInfoResponse == null ||
                        200 != mEzvizAccountInfoResponse.getStatus() ||
                        mEzvizAccountInfoResponse.getParams() == null) {
                    return;
                }
                ArrayList<EzvizAccountInfo> ezvizAccountInfos = (ArrayList<EzvizAccountInfo>) mEzvizAccountInfoResponse.getParams().getAccountList();
                if (ezvizAccountInfos != null && ezvizAccountInfos.size() > 0) {
                    // Only the first account in the list is used; any others are ignored.
                    EzvizAccountInfo ezvizAccountInfo = ezvizAccountInfos.get(0);
                    ezvizAccount = ezvizAccountInfo.getUserName();
                    ezvizPassword = ezvizAccountInfo.getPassword();
                    //登录萤石云
                    loginEzvizAccount();
                }
            }
        });
    }

    /**
     * Moves login off the HTTP success callback into doInBackground. It reads ezvizAccount and
     * ezvizPassword when the task runs, so a newer response may change which values are used.
     */
    private void loginEzvizAccount() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                // A missing user name or password skips login silently.
                if (!TextUtils.isEmpty(ezvizAccount) &&
                        !TextUtils.isEmpty(ezvizPassword)) {
                    login(ezvizAccount, ezvizPassword);
                }
                return null;
            }
        }.execute();
    }
}
