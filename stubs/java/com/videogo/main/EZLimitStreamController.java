// Stand-in for the vendor cloud video SDK's viewing time limit (com.videogo.main), written from its
// callers. With the limit switched on, once the limit time has passed and the dialog time has
// gone by unanswered (the stand-in shows no dialog), the stream is cancelled.
package com.videogo.main;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class EZLimitStreamController {

    public interface LimitStreamOps {
        void selectOk();

        void selectCancel();
    }

    private final LimitStreamOps mOps;
    private int mLimitDialogTime;
    private int mLimitTime;
    private boolean mLimitSwitch;
    private Timer mTimer;

    public EZLimitStreamController(Context context, LimitStreamOps ops) {
        mOps = ops;
    }

    public EZLimitStreamController setLimitDialogTime(int milliseconds) {
        mLimitDialogTime = milliseconds;
        return this;
    }

    public EZLimitStreamController setLimitTime(int milliseconds) {
        mLimitTime = milliseconds;
        return this;
    }

    public EZLimitStreamController setLimitSwitch(boolean limitSwitch) {
        mLimitSwitch = limitSwitch;
        return this;
    }

    public synchronized void startLimitTimer() {
        stopLimitTimer();
        if (!mLimitSwitch || mLimitTime <= 0 || mOps == null) {
            return;
        }
        mTimer = new Timer("EZLimitStream", true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mOps.selectCancel();
            }
        }, (long) mLimitTime + mLimitDialogTime);
    }

    public synchronized void stopLimitTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
