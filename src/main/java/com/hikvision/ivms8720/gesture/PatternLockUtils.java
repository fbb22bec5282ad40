/*
 * Stores and checks the gesture password for the signed-in account. Through DbService it keeps one
 * GestureData row per user name and server address taken from Config, and stores only
 * PatternCodec's hash string of the pattern. It also holds the static flags that decide when
 * showPatternLockScreen launches PatternLockActivity, plus helpers that start the set and confirm
 * screens and read the confirm result.
 */
package com.hikvision.ivms8720.gesture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.framework.utils.PatternCodec;
import com.framework.widget.PatternView.Cell;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.db.DbService;
import com.hikvision.ivms8720.db.dao.GestureData;
import com.hikvision.ivms8720.login.LoginActivity;

import java.util.List;

public class PatternLockUtils {
    
    private static DbService dbService = DbService.getInstance();
    
    /**
     * Default request code for confirmPattern; checkConfirmPatternResult acts only on this code.
     */
    public static final int REQUEST_CODE_CONFIRM_PATTERN = 19951208;
    
    /**
     * When a pattern is stored and this is true, showPatternLockScreen opens the lock. Every
     * screen that leaves the lock flow sets it back to false.
     */
    public static boolean isNeedShowPatternLock = false; //是否需要显示手势密码页面
    /**
     * One-shot flag that checkHomeKeyPress reads and resets.
     */
    public static boolean isHomeKeyPressed = false; //是否按了home键
    
    private PatternLockUtils() {
    }
    
    /**
     * Rewrites the hash on the existing row if that row already has a non-empty password.
     * Otherwise it saves a new row tagged with the current name and server address. Exceptions are
     * only printed, so a failed save leaves the previous data in place.
     */
    public static void setPattern(List<Cell> pattern) {
        try {
            GestureData gestureData = getGestureData();
            if (!TextUtils.isEmpty(gestureData == null ? null : gestureData
                    .getPassword())) {
                gestureData.setPassword(PatternCodec
                        .hashPatternToString(pattern));
                dbService.saveGestureData(gestureData);
            }
            else {
                gestureData = new GestureData();
                gestureData
                        .setPassword(PatternCodec.hashPatternToString(pattern));
                gestureData.setServerAddr(Config.getIns().getServerAddr());
                gestureData.setUserName(Config.getIns().getName());
                dbService.saveGestureData(gestureData);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns false when there is no row for the current account or when its password is empty.
     */
    public static boolean hasPattern() {
        GestureData gestureData = getGestureData();
        return !TextUtils.isEmpty(gestureData == null ? null : gestureData
                .getPassword());
    }
    
    /**
     * Hashes the drawn cells and compares the result with the stored string. With no row, the hash
     * is compared against null.
     */
    public static boolean isPatternCorrect(List<Cell> pattern) {
        GestureData gestureData = getGestureData();
        return TextUtils.equals(PatternCodec.hashPatternToString(pattern),
                gestureData == null ? null : gestureData.getPassword());
    }
    
    /**
     * Deletes the current account's row only when it holds a non-empty password; any other case
     * does nothing.
     */
    public static void clearPattern() {
        try {
            GestureData gestureData = getGestureData();
            if (!TextUtils.isEmpty(gestureData == null ? null : gestureData
                    .getPassword())) {
                dbService.deleteGestureData(gestureData.getId());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void setPatternByUser(Context context) {
        context.startActivity(new Intent(context, SetPatternActivity.class));
    }
    
    public static void confirmPattern(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity,
                ConfirmPatternActivity.class), requestCode);
    }
    
    public static void confirmPattern(Activity activity) {
        confirmPattern(activity, REQUEST_CODE_CONFIRM_PATTERN);
    }
    
    public static void confirmPatternIfHas(Activity activity) {
        if (PatternLockUtils.hasPattern()) {
            confirmPattern(activity, REQUEST_CODE_CONFIRM_PATTERN);
        }
    }
    
    /**
     * Returns true and finishes the activity when the default confirm request comes back with
     * anything other than RESULT_OK, such as a cancelled confirm. Any other request code returns
     * false and leaves the activity alone.
     */
    public static boolean checkConfirmPatternResult(Activity activity,
            int requestCode, int resultCode) {
        boolean finish = false;
        switch (requestCode) {
        case REQUEST_CODE_CONFIRM_PATTERN:
            if (resultCode != Activity.RESULT_OK) {
                finish = true;
                activity.finish();
            }
            break;
        }
        return finish;
    }
    
    public static void showPatternLockScreen() {
        // Opens the lock only when a pattern is stored and either flag applies.
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context,
        // not from an activity.
        if (hasPattern() && (isNeedShowPatternLock || checkHomeKeyPress())) {
            Intent intent = new Intent(MyApplication.getInstance(),
                    PatternLockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
        }
    }
    
    /**
     * Returns true only when the home flag was set, the app is in the foreground, no
     * PatternLockActivity exists and the login screen is not in front. The flag is reset whenever
     * it was set, so one home press causes at most one check.
     */
    private static boolean checkHomeKeyPress() {
        boolean res = false;
        if (!isHomeKeyPressed) {
            
        }
        else {
            isHomeKeyPressed = false;
            if (MyApplication.getInstance().isAppOnForeground()) {
                if (!MyApplication.getInstance().isActivityExist(
                        PatternLockActivity.class.getName())) { //解锁手势页面未创建，返回true,执行跳转到手势页面操作
                    if (MyApplication.getInstance().isActivityOnForeground(
                            LoginActivity.class)) { //是否在登录页面,登录页没有用到此方法，这里是排除情况。
                        
                    }
                    else {
                        res = true;
                    }
                }
            }
        }
        return res;
    }
    
    /**
     * Looks up rows matching the current name and server address. A query error or no rows gives
     * null, and when several rows match only the first is used.
     */
    private static GestureData getGestureData() {
        GestureData result = null;
        List<GestureData> data = null;
        String clause = "where USER_NAME = ? AND SERVER_ADDR = ?";
        String[] selectionArgs = {Config.getIns().getName(),
                Config.getIns().getServerAddr()};
        try {
            data = dbService.queryGestureData(clause, selectionArgs);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null) {
            if (data.size() > 0) {
                result = data.get(0);
            }
        }
        return result;
    }
}
