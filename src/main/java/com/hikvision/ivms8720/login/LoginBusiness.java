/*
 * Keeps one shared instance, created lazily under a lock, that pulls the version string for
 * subsystem code 5 out of the version JSON in the login reply and stores it in Constants.VERSION
 * and Config. The login success path calls it.
 */
package com.hikvision.ivms8720.login;

import android.text.TextUtils;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.login.bean.VersionData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class LoginBusiness {
    private static LoginBusiness instance;
    private static final String TAG = PswdLevelBusiness.class.getSimpleName();

    private static final Object syncObj = new Object(); // 同步对象

    private LoginBusiness() {
    }

    /**
     * 功   能：获取 LoginBusiness 实例对象
     */
    public static LoginBusiness getIns() {
        // Locking on syncObj makes concurrent first calls share one instance.
        synchronized (syncObj) {
            if (null == instance)
                instance = new LoginBusiness();
            return instance;
        }
    }

    /**
     * 功   能：解析系统版本信息，解析出子系统编号为 5 的子系统版本
     */
    public void analystVersionInfo(String strVersion) {
        // Blank input changes nothing, so Constants.VERSION keeps its old value.
        if (StringUtil2.isBlank(strVersion))
            return;

        String strVerInfo = "";
        List<VersionData> listVers = new ArrayList<>();
        try {
            // Expects an object whose "version" field is itself JSON array text of VersionData. A
            // missing field gives "", for which Gson returns null and the method ends. A parse
            // error is only logged and leaves the list empty, so the loop does nothing.
            JSONObject dataJson = new JSONObject(strVersion);
            strVerInfo = dataJson.optString("version", "");

            Type type = new TypeToken<LinkedList<VersionData>>() {
            }.getType();
            listVers = new Gson().fromJson(strVerInfo, type);
        } catch (Exception e) {
            Logger.error(TAG, "analystVersionInfo is err " + e.getMessage());
        }

        if (null == listVers)
            return;

        int nSize = listVers.size();
        VersionData versionData;
        for (int i = 0; i < nSize; i++) {
            versionData = listVers.get(i);

            String strSub = versionData.getSubSystemVersion();
            // The first entry with code 5 and a "_" at index 5 or later wins. Its first character
            // is dropped and the text is cut at that underscore, so "V1.2.3_build" gives "1.2.3".
            if (versionData.getSubSystemCode() == 5
                    && !TextUtils.isEmpty(strSub) && strSub.length() >= 5
                    && strSub.indexOf("_", 5) >= 0) {
            	Constants.VERSION = strSub.substring(1, strSub.indexOf("_", 5));

                // 保存到本地存储器
            	Config.getIns().setVersionNumber(Constants.VERSION);
                break;
            }
        }
    }
}
