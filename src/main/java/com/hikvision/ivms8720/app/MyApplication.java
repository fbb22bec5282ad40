/*
 * Sets up process-wide services in onCreate and hands them out through getters: a lazily opened
 * database session, the image-loader options, a main-thread Handler and the ScreenInitControl. A
 * static list of open activities, filled by callers through addActivity, lets the app finish all
 * or some of them when going back to login or exiting. Lifecycle callbacks and a screen-off
 * receiver track whether the app is visible and raise PatternLockUtils flags that ask for the
 * gesture lock. analystModelInfo turns the module JSON from login into feature switches on Config.
 */
package com.hikvision.ivms8720.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.framework.utils.Logger;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.SSLCustomSocketFactory;
import com.hikvision.ivms8720.common.asynchttp.SSLSocketFactoryEX;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.db.dao.DaoMaster;
import com.hikvision.ivms8720.db.dao.DaoSession;
import com.hikvision.ivms8720.gesture.PatternLockUtils;
import com.hikvision.ivms8720.login.LoginActivity;
import com.hikvision.ivms8720.msgcentre.ModelAccessConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.videogo.openapi.EZOpenSDK;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * The application: holds the list of open activities, the greenDAO session, the gesture-lock try
 * count and the screen sizes, and starts the libraries the app uses.
 */
public class MyApplication extends Application {

    private static final String TAG = MyApplication.class.getSimpleName();

    /** 手势密码最多可输错的次数 */
    private static final int GESTURE_PSWD_TRY_COUNT = 5;

    /**
     * Set in onCreate; getInstance returns null before that, and getDaoSession depends on it.
     */
    private static MyApplication instance;
    /**
     * Guarded by locking the list itself; finish calls are made on copies after the lock is
     * released, so list changes during finishing can't disturb the loop.
     */
    private static final List<Activity> activityList = new ArrayList<Activity>();
    /**
     * Opened on the first getDaoSession call and then shared for the life of the process.
     */
    private static DaoSession daoSession;

    /** 视频门口机是否使用新的访问方式，登录时按模块信息设置 */
    public static boolean isUseNewInterfaceForVideoDoor = false;

    /** 是否按登录返回的模块信息控制各功能的权限 */
    public boolean isUseModelAccess = true;

    /** 手势密码剩余可尝试次数 */
    public int gesturePswdTryCountLeft = GESTURE_PSWD_TRY_COUNT;

    /**
     * Bound to the main looper, so work posted from any thread runs on the UI thread.
     */
    private Handler mHandler;
    private ScreenInitControl mScreenInitControl;
    private DisplayImageOptions mImageLoaderOptions;

    /** 已启动(可见)的 Activity 个数，为 0 时应用在后台 */
    private int startedActivityCount = 0;
    /**
     * The activity between its onResume and onPause, or null otherwise.
     */
    private Activity resumedActivity;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the remaining setup so getInstance is non-null for anything it reaches.
        instance = this;
        mHandler = new Handler(Looper.getMainLooper());
        mScreenInitControl = new ScreenInitControl(this);

        new CrashHandler(this);
        initImageLoader();
        // 萤石云 SDK 在应用启动时创建
        EZOpenSDK.getInstance();

        // With log checking on in Config the threshold is 4, otherwise 6; it is read once at
        // startup.
        Logger.minLevel = Config.getIns().IsLogCheck() ? 4 : 6;

        // These callbacks keep startedActivityCount and resumedActivity up to date.
        registerActivityLifecycleCallbacks(new AppStateCallbacks());
        registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    private void initImageLoader() {
        // One option set is both the loader's default and what getImageLoaderOptions returns;
        // RGB_565 takes half the memory per pixel of ARGB_8888.
        mImageLoaderOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(mImageLoaderOptions)
                .imageDownloader(new BaseImageDownloader(this) {
                    // The platform's pictures (getPic) come over HTTPS with the platform's certificate.
                    @Override
                    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                        HttpURLConnection connection = super.createConnection(url, extra);
                        SSLSocketFactory factory = SSLCustomSocketFactory.getSocketFactory(MyApplication.this);
                        // Only HTTPS connections with an SSLSocketFactoryEX from the helper get
                        // its socket factory; plain HTTP or any other factory type keeps the
                        // connection as created.
                        if (connection instanceof HttpsURLConnection && factory instanceof SSLSocketFactoryEX) {
                            ((HttpsURLConnection) connection).setSSLSocketFactory(
                                    ((SSLSocketFactoryEX) factory).getConnectionSocketFactory());
                        }
                        return connection;
                    }
                })
                .build();
        ImageLoader.getInstance().init(config);
    }

    public DisplayImageOptions getImageLoaderOptions() {
        return mImageLoaderOptions;
    }

    /**
     * Synchronized so two threads can't open two sessions; it uses instance as the context, so it
     * needs onCreate to have run.
     */
    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(instance, Constants.DB_NAME, null);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public ScreenInitControl getScreenInitControl() {
        return mScreenInitControl;
    }

    /** 应用名，用作存储目录名 */
    public String getAppName() {
        return getString(R.string.app_name);
    }

    public String getCurVersionName() {
        try {
            // Gives an empty string when the package info can't be read.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.error(TAG, "getCurVersionName: " + e.getMessage());
            return "";
        }
    }

    public void closeIme(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused the decor view still supplies a window token for hiding the
            // keyboard.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /* ---------------- Activity 管理 ---------------- */

    public static void addActivity(Activity activity) {
        synchronized (activityList) {
            // Adding the same activity twice keeps a single entry.
            if (!activityList.contains(activity)) {
                activityList.add(activity);
            }
        }
    }

    public static void removeActivity(Activity activity) {
        synchronized (activityList) {
            activityList.remove(activity);
        }
    }

    private static void finishAllActivities() {
        List<Activity> copy;
        synchronized (activityList) {
            // Copied and cleared under the lock, then finished outside it.
            copy = new ArrayList<Activity>(activityList);
            activityList.clear();
        }
        for (Activity activity : copy) {
            // Activities already finishing are not finished again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 关闭所有页面，调用者已经打开了登录页 */
    public static void exitToLogin() {
        finishAllActivities();
    }

    /** 退出应用 */
    public void exit() {
        finishAllActivities();
    }

    public boolean isActivityExist(String className) {
        synchronized (activityList) {
            for (Activity activity : activityList) {
                // Matches the fully qualified name, e.g. LoginActivity.class.getName(); subclasses
                // don't match.
                if (activity.getClass().getName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void finishActivityIfExist(String className) {
        List<Activity> found = new ArrayList<Activity>();
        synchronized (activityList) {
            for (Activity activity : activityList) {
                if (activity.getClass().getName().equals(className)) {
                    found.add(activity);
                }
            }
            // Matches leave the list before finish is called, so later lookups no longer see them.
            activityList.removeAll(found);
        }
        for (Activity activity : found) {
            activity.finish();
        }
    }

    public boolean isActivityOnForeground(Class<?> activityClass) {
        // Exact class match only; a subclass of activityClass returns false.
        return resumedActivity != null && resumedActivity.getClass() == activityClass;
    }

    public boolean isAppOnForeground() {
        // True from an activity's onStart until the last started one stops.
        return startedActivityCount > 0;
    }

    /* ---------------- 登录相关的全局标识 ---------------- */

    /** 每次回到登录页时复位与登录会话有关的全局标识 */
    public static void initControlFlags() {
        // Only the video-door flag and the gesture count are reset; isUseModelAccess keeps its
        // value.
        isUseNewInterfaceForVideoDoor = false;
        if (instance != null) {
            instance.resetGesturePswdTryCount();
        }
    }

    public void resetGesturePswdTryCount() {
        gesturePswdTryCountLeft = GESTURE_PSWD_TRY_COUNT;
    }

    /**
     * 解析登录返回的 Model 字段，设置各功能的权限。
     * <p>
     * Model 为 JSON 文本：{"model":[{"subSystemCode":5,"functions":["PassengerFlowAnalysis",...]},...]}。
     * 连锁子系统(subSystemCode 5)的 functions 列出已授权的功能，取值为 PassengerFlowAnalysis、
     * TradeAnalysis、PotentialCustomerAnalysis、ModelChainStore、MemberStatistics、PlanExecution、
     * ApplyReviewStore；未列出的功能视为无权限。
     */
    public void analystModelInfo(String modelJson) {
        // Starts empty, so a null, empty or unparsable string turns every feature off; a parse
        // error midway keeps the functions read before it.
        List<String> functions = new ArrayList<String>();
        if (!TextUtils.isEmpty(modelJson)) {
            try {
                JSONArray models = new JSONObject(modelJson).optJSONArray("model");
                for (int i = 0; models != null && i < models.length(); i++) {
                    JSONObject model = models.optJSONObject(i);
                    // optInt gives 0 for a missing code, so entries without subSystemCode are
                    // skipped like other subsystems.
                    if (model == null || model.optInt("subSystemCode") != ModelAccessConstant.MODEL_CHAIN) {
                        continue;
                    }
                    JSONArray array = model.optJSONArray("functions");
                    for (int j = 0; array != null && j < array.length(); j++) {
                        functions.add(array.optString(j));
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "analystModelInfo is err " + e.getMessage());
            }
        }

        Config config = Config.getIns();
        // Every switch is written on each call, so a feature missing from the new list is turned
        // off rather than kept from an earlier login.
        config.setPassengerFlowAnalysis(functions.contains("PassengerFlowAnalysis"));
        config.setTradeAnalysis(functions.contains("TradeAnalysis"));
        config.setPotentialCustomerAnalysis(functions.contains("PotentialCustomerAnalysis"));
        config.setModelChainStore(functions.contains("ModelChainStore"));
        config.setMemberStatistics(functions.contains("MemberStatistics"));
        config.setPlanExecution(functions.contains("PlanExecution"));
        config.setApplyReviewStore(functions.contains("ApplyReviewStore"));
    }

    /* ---------------- 前后台切换 ---------------- */

    /** 锁屏后回到应用时需要验证手势密码(登录页除外) */
    private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // E.g. the screen going off while the app is visible and no login page is open sets
            // the flag; with the app in the background nothing changes here.
            if (isAppOnForeground() && !isActivityExist(LoginActivity.class.getName())) {
                PatternLockUtils.isNeedShowPatternLock = true;
            }
        }
    };

    /**
     * Counts the started activities: when the last one stops the app has gone to the background
     * (home key, another app, screen off), and the gesture lock is shown on the next resume.
     */
    private class AppStateCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Paired with the decrement in onActivityStopped; moving between activities keeps the
            // count above 0 because the next one starts before the previous one stops.
            startedActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (resumedActivity == activity) {
                resumedActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            // Clamped so an unmatched stop can't leave the count negative.
            if (startedActivityCount <= 0) {
                startedActivityCount = 0;
                // Finishing an activity or a configuration change also stops it; neither counts as
                // leaving the app.
                if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
                    PatternLockUtils.isHomeKeyPressed = true;
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
