/*
 * Lets the user turn the gesture pattern on or off, change it, and choose whether its trace is
 * drawn. onResume rereads whether a pattern exists and the stored trace flag, so the checkboxes
 * follow whatever the confirm or set screens started from here did. When opened with the
 * ForgetGesture extra, it registers a local receiver for the finish broadcast that closes
 * PatternLockActivity, and unregisters it in onDestroy. In that mode, back() opens MainActivity
 * when neither the lock screen nor the main screen still exists.
 */
package com.hikvision.ivms8720.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.framework.base.BaseActivity;
import com.framework.utils.Constants2;
import com.framework.utils.PrefsUtil;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.gesture.ConfirmPatternActivity;
import com.hikvision.ivms8720.gesture.PatternLockActivity;
import com.hikvision.ivms8720.gesture.PatternLockUtils;
import com.hikvision.ivms8720.gesture.SetPatternActivity;
import com.hikvision.ivms8720.main.MainActivity;

/**
 * 手势密码管理：开启/关闭手势密码、修改手势密码、是否显示手势轨迹。
 * <p>
 * 从手势解锁页的"手势密码管理"进入时(ForgetGesture)，用户可用登录密码验证后关闭或重设手势密码；
 * 验证通过后解锁页随之关闭。
 */
public class GestureSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference key for drawing the pattern trace; refreshView reads it with TRUE_FLAG as the
     * default, and each click on cbPatternVisible writes it.
     */
    private static final String PREF_KEY_PATTERN_VISIBLE = "pref_key_pattern_visible";

    private CheckBox cbGestureOpen;
    private CheckBox cbPatternVisible;
    private View rlGestureUpdate;
    private View rlPatternVisible;
    /**
     * Set once in onCreate from the ForgetGesture extra, and false when the extra is absent. It
     * decides whether the receiver is registered and unregistered, and whether back() may open the
     * main screen.
     */
    private boolean isForgetGesture;

    /** 手势密码验证通过(gesture_set_finish)后关闭解锁页 */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyApplication.getInstance().finishActivityIfExist(PatternLockActivity.class.getName());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hikvi_gesture_set);
        isForgetGesture = getIntent().getBooleanExtra(Constants.IntentKey.ForgetGesture, false);

        initBaseView();
        mTitle.setText(R.string.tx_gesture_pwd_manage);
        mRightOperation.setVisibility(View.INVISIBLE);
        mBack.setOnClickListener(this);

        cbGestureOpen = (CheckBox) findViewById(R.id.cb_gesture_open);
        cbGestureOpen.setOnClickListener(this);
        rlGestureUpdate = findViewById(R.id.rl_gesture_update);
        rlGestureUpdate.setOnClickListener(this);
        rlPatternVisible = findViewById(R.id.rl_pattern_visible);
        cbPatternVisible = (CheckBox) findViewById(R.id.cb_pattern_visible);
        cbPatternVisible.setOnClickListener(this);

        // Registration and unregistration in onDestroy hang on the same flag, so they stay paired.
        if (isForgetGesture) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                    new IntentFilter(Constants.BroadcastAction.finish));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume rather than once in onCreate, because a screen started from
        // here may have set or cleared the pattern.
        refreshView();
    }

    private void refreshView() {
        boolean hasPattern = PatternLockUtils.hasPattern();
        cbGestureOpen.setChecked(hasPattern);
        // The change and trace rows are hidden while no pattern exists, since there is nothing to
        // change or draw.
        rlGestureUpdate.setVisibility(hasPattern ? View.VISIBLE : View.GONE);
        rlPatternVisible.setVisibility(hasPattern ? View.VISIBLE : View.GONE);
        cbPatternVisible.setChecked(PrefsUtil.getBoolean2(PREF_KEY_PATTERN_VISIBLE,
                Constants2.TRUE_FLAG, this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                back();
                break;
            case R.id.cb_gesture_open:
                // 状态以数据库为准，等设置/验证页面返回后在 onResume 刷新
                cbGestureOpen.setChecked(PatternLockUtils.hasPattern());
                // The stored pattern picks the route: with one, the confirm page opens with
                // CancelGesture true to turn it off; without one, the set page opens to create
                // one.
                if (PatternLockUtils.hasPattern()) {
                    Intent intent = new Intent(this, ConfirmPatternActivity.class);
                    intent.putExtra(Constants.IntentKey.CancelGesture, true);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, SetPatternActivity.class));
                }
                break;
            case R.id.rl_gesture_update:
                // Opened without the CancelGesture extra, unlike the turn-off path above.
                startActivity(new Intent(this, ConfirmPatternActivity.class));
                break;
            case R.id.cb_pattern_visible:
                // The checkbox toggles itself before onClick runs, so isChecked already holds the
                // new value that is saved.
                PrefsUtil.putBoolean2(PREF_KEY_PATTERN_VISIBLE, cbPatternVisible.isChecked(), this);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through back() so it gets the same main-screen fallback as
        // the title's back button; returning true skips the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 从解锁页进入且解锁页已关闭时，没有页面可返回，进入主页
     */
    private void back() {
        MyApplication app = MyApplication.getInstance();
        // Opens MainActivity only in ForgetGesture mode when MyApplication records neither
        // activity, for example after the finish broadcast closed the lock screen with no main
        // screen beneath it; otherwise finish() alone returns to what lies below.
        if (isForgetGesture && !app.isActivityExist(PatternLockActivity.class.getName())
                && !app.isActivityExist(MainActivity.class.getName())) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (isForgetGesture) {
            // A failed unregister is caught and printed so that super.onDestroy still runs.
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
