/*
 * Supplies shared behaviour for plain activities: on creation each one registers with
 * MyApplication, logs its class name, gets a translucent status bar and shows a toast when
 * ConnectionDetector reports no network. Subclasses call initBaseView after setting their layout
 * to bind the common title bar and tab views into the protected fields. Every resume shows the
 * pattern lock screen, every pause hides the soft keyboard, and destruction dismisses any progress
 * dialog and unregisters the activity.
 */
package com.framework.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.utils.LogUtil2;
import com.framework.utils.ToastUtil;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.PointMath;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.gesture.PatternLockUtils;
import com.videogo.util.ConnectionDetector;

public class BaseActivity extends Activity {

    protected TextView mTitle;
    protected View mBack;
    protected ImageView mRightImg;
    protected TextView mRightText;
    protected ImageView mRightTextImage;
    protected View mRightOperation;
    protected View mTitleBar;

    // 切换操作标签
    protected TextView tv_tab01, tv_tab02;
    protected View lin_tab_change;
    /**
     * Set to this in onCreate and used in onDestroy, so the same instance that was registered is
     * removed.
     */
    protected Activity curActivityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.addActivity(this);
        curActivityInstance = this;
        LogUtil2.logInfo("当前Activity:"+this.getClass().getSimpleName());



        setStatusTransparent();

        if (!ConnectionDetector.isNetworkAvailable(this)) {
            ToastUtil.showShortToast(this, "当前没有网络连接");
        }

    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    // 沉浸式状态栏
    private void setStatusTransparent() {

        // Only on API 19 and above; older windows keep their normal status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }



    /**
     * Call after setContentView; any id the layout lacks leaves its field null.
     */
    protected void initBaseView(){
        mTitle = (TextView) findViewById(R.id.title_title);
        mBack = findViewById(R.id.title_back);
        mRightImg = (ImageView) findViewById(R.id.title_ic_right);
        mRightText = (TextView) findViewById(R.id.title_txt_right);
        mRightTextImage = (ImageView)findViewById(R.id.title_right_image);
        mRightOperation = findViewById(R.id.title_operation);
        lin_tab_change = findViewById(R.id.lin_tab_change);
        tv_tab01 = (TextView) findViewById(R.id.tv_tab01);
        tv_tab02 = (TextView) findViewById(R.id.tv_tab02);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other activities of the app.
        PatternLockUtils.showPatternLockScreen();
    }

    @Override
    protected void onPause() {
        // Done before super.onPause while the focused view still exists; nothing happens if no
        // view has focus.
        PointMath.hideSoftInput(this);//隐藏弹出的虚拟键盘
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        ProgressDialogUtil.dismissProgress();
        MyApplication.removeActivity(curActivityInstance);
        super.onDestroy();
    }
}
