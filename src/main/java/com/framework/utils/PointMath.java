/*
 * Collects helpers for the live-view screens: display and status bar sizes, external storage state
 * and free space, Wi-Fi MAC address, soft keyboard hiding, version text and point distance.
 * Several methods write status text into a PlayWindow's info label, each setting the text and then
 * calling requestLayout so the label is measured again; the quality label depends on the shared
 * ConstantLive.STREAM_TYPE value. The second half of the class holds one-line aliases that forward
 * to these helpers unchanged.
 */
package com.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.framework.widget.PlayWindow;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.component.error.ErrorsManager;
import com.hikvision.ivms8720.live.ConstantLive;

import java.io.File;
import java.lang.reflect.Field;

public class PointMath {

    public static boolean isTablet(DisplayMetrics dm) {
        // Divides the diagonal in pixels by the density in dots per inch to get inches, and calls
        // anything above 6.0 a tablet. For 1080 by 1920 at 480 dpi the diagonal is about 2203
        // pixels, or 4.6 inches, so false; 1600 by 2560 at 320 dpi gives about 9.4 inches, so
        // true.
        return Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2)) /  dm.densityDpi > 6.0;
    }

    /**
     * 获取内容高度
     */
    @SuppressWarnings("deprecation")
    public static int getContentHeight(Activity act, boolean hasStatusBar, boolean hasActionBar) {
        Display disp = act.getWindowManager().getDefaultDisplay();

        int ver = Build.VERSION.SDK_INT;
        // Both branches read the full display height in pixels, so the API level only matters in
        // the condition below.
        int contentHeight = ver < 13 ? disp.getHeight() : disp.getHeight();
        // 有状态栏时仅在 API 13 以下扣除状态栏高度，否则在无 ActionBar 时扣除
        if (hasStatusBar ? ver < 13 : !hasActionBar) {
            int statusBarHeight = getStatusBarHeight(act);
            contentHeight = (ver < 13 ? disp.getHeight() : disp.getHeight()) - statusBarHeight;
        }
        return contentHeight;
    }

    /**
     * 获取statusBar高度
     */
    public static int getStatusBarHeight(Context cxt) {
        int statusHeight = 0;
        try {
            // Reads the height resource id from the platform's internal dimen class by reflection;
            // if any step throws, the stack trace is printed and 0 is returned.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusHeight = cxt.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 判断SD卡是否可以使用
     *
     * @return true：可以使用，false：don't use！
     */
    public static boolean isSdCardMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回SDCARD可用空间
     */
    public static long getSdCardAvailableSize() {
        long size = 0;
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();

        // Both factors are long, so large cards do not overflow: 1,000,000 free blocks of 4096
        // bytes give 4,096,000,000 bytes.
        size = availCount * blockSize;
        return size;
    }

    public static void showInfoWithError(PlayWindow playWindow, String msg, int err,
            boolean isActive) {
        showWindowInfo(playWindow, msg, err, isActive, null);
    }

    public static void showWindowInfo(PlayWindow playWindow, String msg, int err,
            boolean IsActive, String info) {
        String errorString = "";
        // Codes of 0 or below leave the error text empty, so msg Cam1 with err 0 and no info shows
        // Cam1 [].
        if (err > 0) {
            errorString = ErrorsManager.getInstance().getErrorString(err);
        }

        playWindow.setActive(IsActive);
        String txt;
        // A non-empty info replaces the message and error text entirely, though the active state
        // and the error lookup above still apply.
        if (TextUtils.isEmpty(info)) {
            StringBuffer sb = new StringBuffer();
            sb.append(msg).append(" [").append(errorString).append("]");
            txt = sb.toString();
        } else {
            txt = info;
        }
        playWindow.getContainer().getWindowInfoText().setText(txt);
        playWindow.getContainer().getWindowInfoText().requestLayout();
    }

    /**
     * 仅用于显示应用内定义的错误信息
     */
    public static void showWindowInfoWithResString(PlayWindow playWindow, String msg, int err,
            boolean isActive) {
        playWindow.setActive(isActive);
        // err is a string resource id here, not an error code; the message and that string are
        // joined by two spaces.
        String errorString = MyApplication.getInstance().getResources().getString(err);
        playWindow.getContainer().getWindowInfoText().setText(msg + "  " + errorString);
        playWindow.getContainer().getWindowInfoText().requestLayout();
    }

    public static void showStreamQualityInfo(PlayWindow playWindow, String msg) {
        if (StringUtil2.isBlank(msg)) {
            msg = "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(msg);
        // Values 1 to 3 append the matching quality string in parentheses, so msg Cam1 with type 2
        // shows Cam1 followed by the kQualityFluent string in parentheses; any other value shows
        // the message alone.
        switch (ConstantLive.STREAM_TYPE) {
            case 1:
                stringBuffer.append(" (");
                stringBuffer.append(MyApplication.getInstance().getResources()
                        .getString(R.string.kQualityHigh));
                stringBuffer.append(")");
                break;
            case 2:
                stringBuffer.append(" (");
                stringBuffer.append(MyApplication.getInstance().getResources()
                        .getString(R.string.kQualityFluent));
                stringBuffer.append(")");
                break;
            case 3:
                stringBuffer.append(" (");
                stringBuffer.append(MyApplication.getInstance().getResources()
                        .getString(R.string.kQualityStandard));
                stringBuffer.append(")");
                break;

        }
        playWindow.getContainer().getWindowInfoText().setText(stringBuffer.toString());
        playWindow.getContainer().getWindowInfoText().requestLayout();
    }

    public static void showModifyingQualityInfo(String msg, PlayWindow playWindow) {
        StringBuffer stringBuffer = new StringBuffer();
        // The message is followed directly by the resource string with no separator.
        stringBuffer
                .append("")
                .append(msg)
                .append(MyApplication.getInstance().getResources()
                        .getString(R.string.kModifyingQuality));
        playWindow.getContainer().getWindowInfoText().setText(stringBuffer.toString());
        playWindow.getContainer().getWindowInfoText().requestLayout();
    }

    /**
     * 计算两点之间的距离
     */
    public static float getDistance(float[] a, float[] b) {
        // Only the first two elements of each array are read, as x and y; (0,0) and (3,4) give 5.
        float x = a[0] - b[0];
        float y = a[1] - b[1];
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 获得无线网络mac地址
     */
    public static String getMacAddress(Context context) {
        // 获取wifi管理器
        WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMng.getConnectionInfo();

        // A null address is turned into an empty string.
        String result = wifiInfo.getMacAddress();
        if (result == null) {
            result = "";
        }

        return result;
    }

    /**
     * 获取 WIFI MAC 地址
     */
    public static String getWifiMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // Wifi打开才能获取到MAC地址
        if (!wm.isWifiEnabled()) {
            // Switches Wi-Fi on as a side effect when it is off; the address read just after is
            // returned as is, including null.
            wm.setWifiEnabled(true);
        }

        String mac = wm.getConnectionInfo().getMacAddress();
        Log.i("Utils", "Mac address(wifi): " + mac);

        return mac;
    }

    /**
     * 隐藏输入键盘
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // Nothing happens when no view in the activity has focus.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getVersionText(Context context) {
        StringBuilder versionTxt = new StringBuilder("Version ");
        // The build suffix is a fixed string appended after the version name from MyApplication.
        versionTxt.append(MyApplication.getInstance().getCurVersionName()).append(" build20170426");
        return versionTxt.toString();
    }

    /**
     * Each of the three storage checks from here returns isSdCardMounted unchanged.
     */
    public static boolean isSdCardAvailable() {
        return isSdCardMounted();
    }

    public static boolean isSDCardAvailable() {
        return isSdCardMounted();
    }

    public static boolean isExternalStorageAvailable() {
        return isSdCardMounted();
    }

    public static int computeAppHeight(Activity act, boolean hasStatusBar, boolean hasActionBar) {
        return getContentHeight(act, hasStatusBar, hasActionBar);
    }

    /**
     * The three error aliases from here pass no info, so the message and error text are shown.
     */
    public static void showErrorText(PlayWindow playWindow, String msg, int err, boolean isActive) {
        showInfoWithError(playWindow, msg, err, isActive);
    }

    public static void showWindowError(PlayWindow playWindow, String msg, int err, boolean isActive) {
        showInfoWithError(playWindow, msg, err, isActive);
    }

    public static void showErrorInfo(PlayWindow playWindow, String msg, int err, boolean isActive) {
        showInfoWithError(playWindow, msg, err, isActive);
    }

    public static void showErrorText(PlayWindow playWindow, String msg, int err, boolean isActive,
            String info) {
        showWindowInfo(playWindow, msg, err, isActive, info);
    }

    public static void showErrorTextWithContent(PlayWindow playWindow, String msg, int err,
            boolean isActive, String info) {
        showWindowInfo(playWindow, msg, err, isActive, info);
    }

    public static void showStatusText(PlayWindow playWindow, String msg, int resId, boolean isActive) {
        showWindowInfoWithResString(playWindow, msg, resId, isActive);
    }

    public static void showWindowText(PlayWindow playWindow, String msg, int resId, boolean isActive) {
        showWindowInfoWithResString(playWindow, msg, resId, isActive);
    }

    public static void showPlayingText(PlayWindow playWindow, String msg) {
        showStreamQualityInfo(playWindow, msg);
    }

    public static void showStreamChangedText(String msg, PlayWindow playWindow) {
        showModifyingQualityInfo(msg, playWindow);
    }

    /**
     * Called when a window shown as active has seen no activity for 5 seconds: a playing window
     * gets its playing text back.
     */
    public static void onWindowIdle(PlayWindow playWindow, String msg) {
        // Windows in any other status keep their current text.
        if (playWindow.getStatus() == PlayWindow.WindowStatus.PLAYING) {
            showStreamQualityInfo(playWindow, msg);
        }
    }

    public static float distance(float[] a, float[] b) {
        return getDistance(a, b);
    }

    public static String getMac(Activity activity) {
        // Goes through getWifiMacAddress, so it may switch Wi-Fi on.
        return getWifiMacAddress(activity);
    }

    public static String getVersionName(Context context) {
        return getVersionText(context);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideInput(Activity activity) {
        hideSoftInput(activity);
    }

}
