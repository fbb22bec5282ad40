/*
 * Gesture-unlock screen: the user draws a pattern on a PatternView, and the pattern is checked
 * through PatternLockUtils against the stored gesture. The remaining number of tries is kept on
 * MyApplication rather than in this activity, so it survives the screen being closed and reopened.
 * A wrong pattern of at least four cells lowers that count, and once it falls below one the app
 * logs out of the push services and the server and shows a dialog whose confirm button clears the
 * saved credentials and goes to LoginActivity. A correct pattern resets the count, clears
 * PatternLockUtils.isNeedShowPatternLock and closes the screen.
 */
package com.hikvision.ivms8720.gesture;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.framework.base.ToastUtils;
import com.framework.utils.Constants2;
import com.framework.utils.Logger;
import com.framework.utils.PrefsUtil;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.StringUtil2;
import com.framework.widget.AccessibilityHelper;
import com.framework.widget.PatternView;
import com.framework.widget.PatternView.Cell;
import com.framework.widget.SimpleDialog;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.login.LoginActivity;
import com.hikvision.ivms8720.login.PushManager;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.more.GestureSetActivity;
import com.hikvision.ivms8720.more.bean.LogoutBody;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 解锁手势密码
 * 
 */
public class PatternLockActivity extends Activity implements PatternView.OnPatternListener {
    /** 失败清空手势密码延时*/
    private static final int CLEAR_PATTERN_DELAY_MILLI = 2000;
    
    /**
     * Intent extra key: when its value is true, a successful unlock also starts MainActivity
     * before this screen finishes.
     */
    public static final String IS_AUTO_LOGIN = "isAutoLogin";
    /** 输错手势密码的次数*/
    private static final String KEY_NUM_FAILED_ATTEMPTS = "num_failed_attempts";
    
    private PatternView patternView;
    private TextView messageUserName;
    private TextView messageText;
    private SimpleDialog dialog;
    /**
     * Self-reference used inside the anonymous listeners and runnables, where `this` would mean
     * the inner object.
     */
    private PatternLockActivity mActivity = PatternLockActivity.this;
    /**
     * Per-screen count of wrong patterns, kept across recreation through onSaveInstanceState; the
     * logout decision uses the app-wide gesturePswdTryCountLeft instead.
     */
    protected int numFailedAttempts;
    private boolean isAutoLogin = false; //自动登录，用来判断解锁成功后，进入主页
    /**
     * Built from the application context when the activity object is created; only the background
     * thread in logout uses it.
     */
    private final PushManager mPushManager = new PushManager(MyApplication.getInstance()
            .getApplicationContext());
    private TextView pl_right_tv;
    private TextView pl_left_tv;
    public final static String TAG = PatternLockActivity.class.getSimpleName();
    
    // 失败清空手势密码runnable
    private final Runnable clearPatternRunnable = new Runnable() {
        // Posted on patternView with a 2000 ms delay after a short or wrong pattern, so the error
        // drawing stays visible for two seconds before being cleared.
        public void run() {
            patternView.clearPattern();
        }
    };
    
    /**
     * Registered on LocalBroadcastManager in onCreate, so it only hears the clear-gesture-password
     * action sent in-process; receiving it just finishes this screen.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The blank check runs first so a null action never reaches equals.
                if (!StringUtil2.isBlank(intent.getAction())
                        && intent.getAction()
                        .equals("com.hikvi.ivms8700.clear_gesture_password")) {
                    finish();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("lmly", "PatternLockActivity  onCreate()");;
        setContentView(R.layout.pattern_lock_activity);
        // Adds this screen to the application's activity list; onDestroy removes it again.
        MyApplication.addActivity(mActivity);
        isAutoLogin = getIntent().getBooleanExtra(IS_AUTO_LOGIN, false);
        // Unregistered in onDestroy, which pairs each creation with one registration.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter(
                "com.hikvi.ivms8700.clear_gesture_password"));
        
        messageUserName = (TextView) findViewById(R.id.pl_message_username);
        messageText = (TextView) findViewById(R.id.pl_message_text);
        patternView = (PatternView) findViewById(R.id.pl_pattern);
        pl_left_tv = (TextView) findViewById(R.id.pl_left_tv);
        pl_right_tv = (TextView) findViewById(R.id.pl_right_tv);
        messageUserName.setText(Config.getIns().getName());
        
        patternView.setOnPatternListener(this);
        
        pl_left_tv.setText(R.string.tx_gesture_pwd_manage);
        pl_left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockManage();//手势密码管理
            }
        });
        
        pl_right_tv.setText(R.string.login_other_account);
        pl_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching account resets the shared try count and drops the lock flag first, so
                // the next login starts with a full count and no lock screen.
                MyApplication.getInstance().resetGesturePswdTryCount();
                PatternLockUtils.isNeedShowPatternLock = false;
                login();//切换账号
            }
        });
        // Reads the message out through the accessibility helper for screen-reader users.
        AccessibilityHelper.announceText(messageText, messageText.getText());
        
        // A fresh start counts from 0; a recreated activity, for example after rotation, keeps its
        // earlier count.
        if (savedInstanceState == null) {
            numFailedAttempts = 0;
        } else {
            numFailedAttempts = savedInstanceState.getInt(KEY_NUM_FAILED_ATTEMPTS);
        }
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume, so a visibility preference changed in another screen applies
        // when the user returns here.
        patternView.setInStealthMode(isStealthModeEnabled());
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_NUM_FAILED_ATTEMPTS, numFailedAttempts);
    }
    
    @Override
    public void onPatternStart() {
        // Cancels a pending clear so it cannot wipe the new drawing half-way, then resets the
        // colour mode and the error message.
        removeClearPatternRunnable();
        patternView.setDisplayMode(PatternView.DisplayMode.Correct);
        messageText.setText("");
    }
    
    public void onPatternCleared() {
        // Drops any pending delayed clear, since the pattern is already empty.
        removeClearPatternRunnable();
    }
    
    @Override
    public void onPatternCellAdded(List<Cell> pattern) {
    }
    
    @Override
    public void onPatternDetected(List<Cell> pattern) {
        // Patterns under four cells only show a hint and are not counted as tries. Example: with 1
        // try left, a wrong five-cell pattern brings it to 0; the message shows 0 and, since 0 <
        // 1, logout and the dialog follow.
        if (pattern.size() < 4) {
            messageText.setText(getString(R.string.pl_pattern_too_short, 4));
            messageText
                    .setTextColor(getResources().getColor(R.color.gesture_password_color_error));
            postClearPatternRunnable();
        } else {
            if (isPatternCorrect(pattern)) {
                onConfirmed();
            } else {
                // Decremented before the message is built so the text shows the count after this
                // failure.
                MyApplication.getInstance().gesturePswdTryCountLeft--;
                updateErrorMsgInfo();
                if (MyApplication.getInstance().gesturePswdTryCountLeft < 1) {
                    logout();
                    showLogoutInfoDialog();
                    PatternLockUtils.clearPattern();
                }
                // The wrong-pattern display and delayed clear still run after the logout dialog
                // appears, so the drawing is reset underneath it.
                patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                postClearPatternRunnable();
                AccessibilityHelper.announceText(messageText, messageText.getText());
                onWrongPattern();
            }
        }
    }
    
    /**
     * Formats the error string with the current app-wide remaining-try count and colours it as an
     * error.
     */
    private void updateErrorMsgInfo() {
        messageText.setText(String.format(getResources().getString(
                R.string.change_pswd_gesture_count_info),
                MyApplication.getInstance().gesturePswdTryCountLeft));
        messageText.setTextColor(getResources().getColor(
                R.color.gesture_password_color_error));
    }
    
    /**
     * The confirm action clears the session ID, auto-login flag and password, opens LoginActivity
     * with isLogout set, resets the try count and then closes this screen and calls
     * MyApplication.exitToLogin.
     */
    private void showLogoutInfoDialog() {
        dialog = new SimpleDialog(mActivity);
        dialog.setConfirmListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                PatternLockUtils.isNeedShowPatternLock = false;
                Config.getIns().setSessionID("");
                Config.getIns().setAutoLogin(false);
                Config.getIns().setPsw("");
                Intent intent = new Intent(mActivity
                        .getApplicationContext(), LoginActivity.class);
                intent.putExtra("isLogout", true);
                mActivity.startActivity(intent);
                MyApplication.getInstance().resetGesturePswdTryCount();
                mActivity.finish();
                MyApplication.exitToLogin();
            }
        });
        dialog.show();
    }
    
    /**
     * logout
     * 
     */
    private void logout() {
        try {
            // Push-service logout runs on its own thread after writing the MAG_Register flag to
            // the push preferences; its outcome is not awaited.
            new Thread(new Runnable() {
                
                public void run() {
                    mActivity.getSharedPreferences(
                            "androidpn_preferences", Context.MODE_PRIVATE)
                            .edit().putBoolean("MAG_Register", true)
                            .commit();
                    
                    // logout from MAG
                    mPushManager.logoutToMAG();
                    // logout from HPNS
                    mPushManager.logoutToHPNS();
                }
            }).start();
            
            // A blank session ID skips the server call and only shows an error toast; the
            // push-service thread above has already started either way.
            String sessionID = Config.getIns().getSessionID();
            if (StringUtil2.isBlank(sessionID))
            {
                ToastUtils.showToast(mActivity
                        .getApplicationContext(),
                        mActivity.getApplicationContext().getString(
                                R.string.txtExceptionOper));
            }
            else
            {
                RequestParams params = new RequestParams();
                params.put("sessionID", sessionID);
                String url = String
                        .format(Constants.URL.logout,
                                Constants.URL.getCommon_url());
                Logger.info(TAG, "url--->" + url);
                
                // The server response is only logged, and nothing on screen depends on it, because
                // the logout dialog is shown right after this call returns.
                AsyncHttpExecute.getIns().execute(url, params,
                        new NetCallBack(mActivity) {
                            
                            @Override
                            public void onFailure(int statusCode,
                                    Header[] headers, String responseString,
                                    Throwable throwable) {
                                super.onFailure(statusCode, headers,
                                        responseString, throwable);
                                Logger.info(TAG, "onFailure response--->"
                                        + responseString);
                                
                            }
                            
                            @Override
                            public void onSuccess(int statusCode,
                                    Header[] headers, String responseString) {
                                super.onSuccess(statusCode, headers,
                                        responseString);
                                Logger.info(TAG, "onSuccess response--->"
                                        + responseString);
                                
                                // A null result means the body could not be parsed into
                                // LogoutBody; only a status field of 200 is logged as success.
                                LogoutBody response = AsyncHttpExecute.getIns()
                                        .parser(responseString,
                                                LogoutBody.class);
                                if (response == null)
                                {
                                    Logger.info(TAG, "body == null");
                                    return;
                                }
                                else
                                {
                                    if (response.getStatus() == 200)
                                    {
                                        Logger.info(TAG,
                                                "body.getStatus() == 200, success");
                                        
                                    }
                                    else
                                    {
                                        Logger.info(TAG,
                                                "body.getStatus() != 200, failed");
                                        return;
                                    }
                                }
                                
                            }
                            
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected boolean isStealthModeEnabled() {
        // Stealth mode hides the drawn path; it is on only when the visibility preference is
        // false, and the default passed is the true flag, so the path shows unless the user turned
        // it off.
        return !PrefsUtil.getBoolean2(
                "pref_key_pattern_visible",
                Constants2.TRUE_FLAG, PatternLockActivity.this);
    }
    
    protected boolean isPatternCorrect(List<Cell> pattern) {
        return PatternLockUtils.isPatternCorrect(pattern);
    }
    
    protected void onConfirmed() {
        // Sent with Context.sendBroadcast, a system-wide broadcast, not through the local manager
        // this screen listens on.
        this
                .sendBroadcast(new Intent(
                        "com.hikvi.ivms8700.confirm_gesture_password"));
        MyApplication.getInstance().resetGesturePswdTryCount();
        PatternLockUtils.isNeedShowPatternLock = false;
        // MainActivity is started only for the auto-login path; otherwise finishing reveals
        // whatever screen lies below.
        if (isAutoLogin) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }
    
    protected void onWrongPattern() {
        // Only raises the local counter saved in onSaveInstanceState; logout is decided by the
        // app-wide count.
        numFailedAttempts++;
    }
    
    /**
     * 手势密码管理
     * 
     */
    protected void lockManage() {
        // Broadcasts the forget-gesture action and opens GestureSetActivity with ForgetGesture
        // true; this screen is not finished, so it stays underneath.
        PatternLockUtils.isNeedShowPatternLock = false;
        this
                .sendBroadcast(new Intent(
                        "com.hikvi.ivms8700.forget_gesture_password"));
        Intent intent = new Intent(this, GestureSetActivity.class);
        intent.putExtra("ForgetGesture", true);
        startActivity(intent);
    }
    
    protected void login() {
        // Clears the session, auto-login flag and password before opening LoginActivity, so the
        // next login cannot reuse them.
        Config.getIns().setSessionID("");
        Config.getIns().setAutoLogin(false);
        Config.getIns().setPsw("");
        
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        MyApplication.exitToLogin();
        finish();
    }
    
    protected void removeClearPatternRunnable() {
        patternView.removeCallbacks(clearPatternRunnable);
    }
    
    protected void postClearPatternRunnable() {
        // Removing first keeps at most one clear pending, so repeated errors restart the
        // two-second timer instead of stacking clears.
        removeClearPatternRunnable();
        patternView.postDelayed(clearPatternRunnable, CLEAR_PATTERN_DELAY_MILLI);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        
        switch (keyCode) {
        // Consuming Back means the lock screen cannot be dismissed that way; all other keys go to
        // the default handling.
        case KeyEvent.KEYCODE_BACK:
            result = true;
            break;
        }
        
        return result ? result : super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onDestroy() {
        try {
            // Wrapped in try so a failing unregister cannot stop the cleanup below from running.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        // Cancelling the logout dialog here stops its window from outliving the activity.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        
        ProgressDialogUtil.dismissProgress();
        
        // Removed before super.onDestroy, mirroring the addActivity call in onCreate.
        MyApplication.removeActivity(mActivity);
        
        super.onDestroy();
    }
    
}
