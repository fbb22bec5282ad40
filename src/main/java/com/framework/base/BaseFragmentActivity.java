/*
 * Mirrors BaseActivity for support-library activities: onCreate registers the activity with
 * MyApplication, logs its class name and makes the status bar translucent on API 19 and above, but
 * does no network check. initeBaseView binds the shared title bar and tab views once the layout is
 * set, each resume shows the pattern lock screen, and onDestroy dismisses the progress dialog,
 * hides the soft keyboard and unregisters the activity.
 */
package com.framework.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.utils.LogUtil2;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.PointMath;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.gesture.PatternLockUtils;

public class BaseFragmentActivity extends FragmentActivity{

	protected TextView mTitle;
	protected View mBack;
	protected ImageView mRightImg;
	protected TextView mRightText;
	protected ImageView mRightTextImage;
	protected View mRightOperation;

	protected TextView  tv_tab01, tv_tab02;// 切换操作标签
	protected View lin_tab_change;
	protected Activity activityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.addActivity(this);
	    LogUtil2.logInfo("当前Activity:"+this.getClass().getSimpleName());

	    activityInstance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Reads the default display through the application context; a null context gives 0 instead of
     * a width.
     */
    public int getScreenWidth(Context context){
	    if (context == null) {
		    return 0;
	    }

	    WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
	    return displayMetrics.widthPixels;
    }

	/**
	 * The layout must contain R.id.tv_tab01, since the first tab gets its background set at the
	 * end; other missing ids only leave their fields null.
	 */
	protected void initeBaseView(){
		mTitle = (TextView) findViewById(R.id.title_title);
		mBack = findViewById(R.id.title_back);
		mRightImg = (ImageView) findViewById(R.id.title_ic_right);
		mRightText = (TextView)findViewById(R.id.title_txt_right);
		lin_tab_change = findViewById(R.id.lin_tab_change);
		tv_tab01 = (TextView) findViewById(R.id.tv_tab01);
		tv_tab02 = (TextView) findViewById(R.id.tv_tab02);
		mRightTextImage = (ImageView)findViewById(R.id.title_right_image);
		mRightOperation = findViewById(R.id.title_operation);
		tv_tab01.setBackgroundResource(R.drawable.shape_top_bar_left);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//显示手势密码解锁界面
		PatternLockUtils.showPatternLockScreen();
	}

	@Override
	protected void onDestroy() {

		ProgressDialogUtil.dismissProgress();
		// The keyboard is hidden here at destruction rather than in onPause.
		PointMath.hideSoftInput(this);;
		// Removes the instance stored in onCreate.
		MyApplication.removeActivity(activityInstance);
		super.onDestroy();
	}
}
