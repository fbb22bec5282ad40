/*
 * Base activity for playback screens that keeps the display awake and unlocked and tracks whether
 * a landscape control bar is shown. A hide task exists only while the app-wide screen control
 * reports landscape, and its callback clears the shown flag. The default dispatch listener
 * restarts that task's countdown. Resume and configuration changes start the task, and pause,
 * finish and a return to portrait stop it. A wake lock made in onCreate backs keepScreenOn, and a
 * keyguard lock made by cancelLockScreen is disabled on each resume and re-enabled on each pause.
 */
package com.hikvision.ivms8720.live;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.framework.base.BaseActivity;
import com.framework.utils.Logger;
import com.hikvision.ivms8720.app.MyApplication;

public class PlayBaseActivity extends BaseActivity
{
    /**
     * True from showLandscapebar until the next hideLandscapebar; showOrHideLandscapeBar reads it
     * to decide which one to call.
     */
    protected boolean      mIsLandscapeShow = false;

    protected OnFinishListener mListener;

    protected DispatchTouchEventListener mDispatchTouchEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // keepScreenOn and cancleKeepScreenOn use this lock with no null check, so they must not
        // run before onCreate; ACQUIRE_CAUSES_WAKEUP also turns the screen on when the lock is
        // acquired.
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().getName());

        // Each callback restarts the hide countdown through resetActionTimeLand;
        // setDispatchTouchEventListener replaces this default.
        mDispatchTouchEventListener = new DispatchTouchEventListener()
        {

            @Override
            public void resetTimeLand()
            {
                resetActionTimeLand();
            }
        };

        super.onCreate(savedInstanceState);
    }

    public void setDispatchTouchEventListener(
            DispatchTouchEventListener dispatchTouchEventListener)
    {
        this.mDispatchTouchEventListener = dispatchTouchEventListener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // On a finger-down that reaches the activity, the soft keyboard is hidden if a focused
        // view is attached to a window; HIDE_NOT_ALWAYS leaves it up when the user forced it open.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {

            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null)
            {

                inputMethodManager
                        .hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The branch follows the app-wide landscape flag rather than newConfig. The task is
        // started before the bar is shown because showLandscapebar only sets the flag when a task
        // exists.
        if (MyApplication.getInstance().getScreenInitControl().isLandScape())
        {
            startLandbarHideTask();
            showLandscapebar();
        }
        else
        {
            // In portrait the bar flag is cleared and the task is dropped.
            hideLandscapebar();
            stopLandbarHideTask();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume()
    {

        if (MyApplication.getInstance().getScreenInitControl().isLandScape())
        {
            startLandbarHideTask();
        }

        // mKeyguardLock stays null until cancelLockScreen runs, so before then resume and pause
        // leave the keyguard alone.
        if (mKeyguardLock != null)
        {
            mKeyguardLock.disableKeyguard();
        }
        super.onResume();
    }

    @Override
    protected void onPause()
    {

        if (MyApplication.getInstance().getScreenInitControl().isLandScape())
        {
            stopLandbarHideTask();
        }
        if (mKeyguardLock != null)
        {
            mKeyguardLock.reenableKeyguard();
        }
        super.onPause();

    }

    @Override
    public void finish()
    {

        if (MyApplication.getInstance().getScreenInitControl().isLandScape())
        {
            stopLandbarHideTask();
        }
        super.finish();
    }

    public void showOrHideLandscapeBar()
    {
        Logger.debug("jdoe", "showOrHideLandscapeBar()  mIsLandscapeShow:" + mIsLandscapeShow);
        if (mIsLandscapeShow)
        {
            hideLandscapebar();
            return;
        }
        showLandscapebar();
    }

    protected void showLandscapebar()
    {
        Logger.debug("jdoe", "showLandscapebar()");
        // With no task nothing changes and the bar stays marked hidden; with one, the flag is set
        // and the countdown restarts from now.
        if (mLandscapebarControlTask != null)
        {
            mIsLandscapeShow = true;
            mLandscapebarControlTask.resetActionTime();
        }
    }

    public void resetActionTimeLand()
    {
        if (mLandscapebarControlTask != null)
        {
            mLandscapebarControlTask.resetActionTime();
        }
    }

    /**
     * Only the flag is cleared here. The method is protected, so a subclass can override it to
     * hide real views, and the task's callback reaches it as well.
     */
    protected void hideLandscapebar()
    {
        Logger.debug("jdoe", "hidelandscapebar()");
        mIsLandscapeShow = false;
    }

    private PowerManager.WakeLock mWakeLock;
    private PowerManager mPowerManager;
    private LandscapeBarHideTask mLandscapebarControlTask;

    private void startLandbarHideTask()
    {
        // At most one task is held; starting again while one exists does nothing.
        if (mLandscapebarControlTask == null)
        {
            mLandscapebarControlTask = new LandscapeBarHideTask(
                    new LandscapeBarHideTask.IPostExecuteListener()
                    {
                        @Override
                        public void onUpdate()
                        {
                            Logger.debug("jdoe", "onUpdate()==>>调用hideLandscapebar()");
                            hideLandscapebar();
                        }
                    });
            mLandscapebarControlTask.execute(null, null, null);
        }
    }

    private void stopLandbarHideTask()
    {
        if (mLandscapebarControlTask != null)
        {
            // cancel(false) does not interrupt a running task; the field is nulled so the next
            // start builds a new one.
            mLandscapebarControlTask.cancel(false);
            mLandscapebarControlTask = null;
        }
    }

    public void keepScreenOn()
    {
        // The isHeld check keeps the reference-counted lock at a single hold, so one
        // cancleKeepScreenOn call releases it.
        if (!mWakeLock.isHeld())
        {
            mWakeLock.acquire();
        }
    }

    public void cancleKeepScreenOn()
    {
        if (mWakeLock.isHeld())
        {
            mWakeLock.release();
        }
    }

    /**
     * Set once cancelLockScreen has created and disabled the keyguard lock.
     */
    private boolean mIsUnLockScreen = false;

    private KeyguardManager.KeyguardLock mKeyguardLock;

    public void cancelLockScreen()
    {
        // The keyguard is disabled at most once per activity instance. It is enabled again while
        // the activity is paused.
        if (!mIsUnLockScreen)
        {
            KeyguardManager localKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock localKeyguardLock = localKeyguardManager.newKeyguardLock(getClass().getName());
            localKeyguardLock.disableKeyguard();
            // Kept so onResume and onPause can toggle this same lock.
            mKeyguardLock = localKeyguardLock;
            mIsUnLockScreen = true;
        }
    }

}
