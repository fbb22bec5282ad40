/*
 * Drives playback of one recording, either a cloud file or a file stored on the device, through an
 * EZRemotePlayBackManager that owns the player, the surface and the message handler. Each start,
 * stop, pause, resume, seek or record request is wrapped in a Runnable and queued on a thread
 * pool. Those tasks read and write the manager's PlayState to decide whether they may proceed, and
 * they report to the UI through Handler messages and numeric states on the
 * MediaPlayStateController. A start first checks the password; on failure a dialog collects a new
 * one and re-runs the same start. setMPParameters and setPBMgr must be called before any start,
 * pause, resume or record call.
 */
package com.videogo.remoteplayback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.PlayTimeInfo;
import com.videogo.constant.Constant;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Also serves as the limit-stream callback: selectCancel reports an error and stops playback,
 * while selectOk does nothing.
 */
public class EZRemotePlayBackHelper implements EZLimitStreamController.LimitStreamOps {

    /**
     * Every queued playback task runs on this pool. Because it has more than one thread, tasks may
     * run at the same time, so they coordinate through the manager's PlayState instead of relying
     * on queue order.
     */
    private final ExecutorService executorService;

    private static final String TAG = "EZRemotePlayBackHelper";

    /**
     * Set on the manager by the queued tasks. Start refuses to run while PLAY_STAGE or
     * PLAYING_STAGE is set, stop waits while PLAY_STAGE is set, pause needs PLAYING_STAGE, and
     * resume needs PAUSED_STAGE.
     */
    public enum PlayState {
        PLAY_STAGE, PLAYING_STAGE, STOP_STAGE, PAUSED_STAGE,EXIT_STAGE
    }

    private static EZRemotePlayBackHelper instance = null;
    private Application application = null;
    private LocalInfo localInfo = null;
    private RemoteFileSearch remoteFileSearch = null;
    private AlertDialog passwordDialog = null;
    private EZMediaCommunicator mCommunicator = null;
    private EZMPParameter mMPParameters = null;
    private EZRemotePlayBackManager playBackManager = null;
    private EZMediaPlayer.MediaPlayStateController playStateController = null;
    /**
     * At most one of cloudFile and remoteFile is non-null, because each start overload nulls the
     * other. The dialog's OK button and seekPlayback check which one is set to decide which
     * overload to re-run.
     */
    private CloudFileEx cloudFile = null;
    private RemoteFileInfo remoteFile = null;
    /**
     * Kept only so that a restart from the password dialog or from a seek can pass the same
     * Calendar back into the start overloads.
     */
    private Calendar calendar = null;
    private Context mContext = null;


    /**
     * Builds the pool immediately, but the helper cannot play until setMPParameters and setPBMgr
     * have supplied the communicator and the manager.
     */
    public EZRemotePlayBackHelper(Application application,
                                  EZMediaPlayer.MediaPlayStateController playStateController, Context context) {
        this.application = application;
        // The pool size is the product of two constants. For example, with CPU_NUMS at 4 and
        // POOL_SIZE at 2 it would hold 4 * 3 = 12 threads.
        executorService = Executors
                .newFixedThreadPool(Constant.CPU_NUMS * (Constant.POOL_SIZE + 1));
        localInfo = LocalInfo.getInstance();
        this.playStateController = playStateController;
        mContext = context;
    }

    /**
     * Caches the parameters' communicator, which every start call later uses for camera info,
     * device info and camera id. Returns this so the call can be chained.
     */
    public EZRemotePlayBackHelper setMPParameters(EZMPParameter pa) {
        mMPParameters = pa;
        mCommunicator = mMPParameters.mEZCommunicator;
        return this;
    }

    /**
     * The manager is shared by all tasks queued afterwards. Tasks that were already queued keep
     * the manager they captured when they were created.
     */
    public void setPBMgr(EZRemotePlayBackManager pbMgr) {
        playBackManager = pbMgr;
    }

    /**
     * 开启云录像播放任务
     */
    public synchronized int startRemotePlayBackTask(CloudFileEx file,
                                                    Calendar c, String psw) {
        // Records which file is active and builds a RemotePlayBackFile whose times come from the
        // cloud file's 14-character start and stop strings. The manager must hold this file before
        // verifyPassword runs, and before the queued task calls newStartPlay.
        cloudFile = file;
        remoteFile = null;
        calendar = c;
        final EZRemotePlayBackManager manager = playBackManager;
        manager.setCameraInoEx(mCommunicator.getCameraInfoEx());
        final RemotePlayBackFile rpf = new RemotePlayBackFile();
        rpf.setStartTime(Utils.convert14Calender(file.getStartTime()));
        rpf.setStopTime(Utils.convert14Calender(file.getStopTime()));
        rpf.setRemoteFileInfo(null);
        rpf.setCloudFile(file);
        manager.setRemotePlayBackFile(rpf);

        LogUtil.i(TAG, "startRemotePlayBackTask, CloudFileEx: " + file.toString() + " .this:" + this);

        // 校验密码
        if (!verifyPassword(manager, rpf, psw, mCommunicator.getDeviceInfoEx())) {

            if (mContext instanceof Activity) {
                LogUtil.i(TAG, "startRemotePlayBackTask: context is instanceof Activity");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPasswordDialog(mContext, 0, manager, mCommunicator.getCameraID(), rpf.getStartTime(), rpf.getStopTime(), 0, 0, 0);
                    }
                });
            } else {
                showPasswordDialog(mContext, 0, manager, mCommunicator.getCameraID(), rpf.getStartTime(), rpf.getStopTime(), 0, 0, 0);
            }
        } else {
            LogUtil.i(TAG, "startRemotePlayBackTask, password check pass, begin thread .this:" + this);
            // The controller is set to state 3 on the calling thread before the task is queued, so
            // observers see the change even if the task later returns early.
            playStateController.setState(3);
            // 开启录像播放线程
            Runnable mStartPlayThread = new Runnable() {
                @Override
                public void run() {
                    // This guards against a second start while one is already starting or playing,
                    // for example after a quick double request or when a seek restarts playback.
                    // In that case the task does nothing.
                    if (manager.getCurrentState() == PlayState.PLAY_STAGE
                            || manager.getCurrentState() == PlayState.PLAYING_STAGE) {
                        LogUtil.i(TAG, "startRemotePlayBackTask, in thread, return for wrong stage .this:" + EZRemotePlayBackHelper.this);
                        return;
                    }

                    manager.setCurrentState(PlayState.PLAY_STAGE);
                    // The abort flag is set by stopRemotePlayBackTask. Checking it right after the
                    // state change lets a stop that arrives before this task runs end it cleanly
                    // in STOP_STAGE.
                    if (manager.isAbort()) {  // 放弃处理
                        manager.setCurrentState(PlayState.STOP_STAGE);
                        LogUtil.i(TAG, "startRemotePlayBackTask, in thread, return for abort .this:" + EZRemotePlayBackHelper.this);
                        return;
                    } else {
                        sendMessage(manager.getHandler(), 214, 0);
                    }

                    // 查找播放播放surface,在surface没有创建之前等待
                    while (manager.getPlaySurface() == null) {
                        if (manager.isAbort()) { // 放弃处理
                            break;
                        } else {
                            LogUtil.warnLog(TAG, "watting for surfaceview not create,isAbort:" + manager.isAbort() + " .this:" + EZRemotePlayBackHelper.this);
                            SystemClock.sleep(50);
                        }
                    }
                    LogUtil.i(TAG, "startRemotePlayBackTask, in thread, got play surface .this:" + EZRemotePlayBackHelper.this);
                    // 发出正在播放信息
                    sendMessage(manager.getHandler(), 217, 0);

                    // The start time is stamped just before newStartPlay, so that
                    // recordPlayTimeInfo in the finally block measures the start attempt itself.
                    manager.getPlayBack().getPlayTimeInfo().setPlayStartTime();

                    try {
                        LogUtil.i(TAG, "startRemotePlayBackTask, in thread, newStartPlay .this:" + EZRemotePlayBackHelper.this);
                        // This blocks the pool thread until the player starts or throws. On
                        // success the task moves to PLAYING_STAGE, sets controller state 4 and
                        // sends message 219. On BaseException it moves to STOP_STAGE, sets state 6
                        // and sends message 206 carrying the error code.
                        manager.newStartPlay(null, null);
                        LogUtil.i(TAG, "startRemotePlayBackTask, in thread, play succeed .this:" + EZRemotePlayBackHelper.this);
                        manager.setCurrentState(PlayState.PLAYING_STAGE);
                        playStateController.setState(4);
                        sendMessage(manager.getHandler(), 219, 0);
                    } catch (BaseException e) {
                        e.printStackTrace();
                        manager.setCurrentState(PlayState.STOP_STAGE);
                        playStateController.setState(6);
                        sendMessage(manager.getHandler(), 206, e.getErrorCode());
                    } finally {
                        // The finally block records timing whether or not the start succeeded, so
                        // a failed attempt still updates the PlayTimeInfo.
                        recordPlayTimeInfo(manager);
                    }
                }
            };
            Future<?> ret = executorService.submit(mStartPlayThread);
            LogUtil.infoLog(TAG, "mStartPlayThread executorService.submit ret:" + ret + " .this:" + this);
        }
        return 0;
    }

    /**
     * 开启设备录像播放任务
     */
    public synchronized int startRemotePlayBackTask(RemoteFileInfo file,
                                                    Calendar c, String psw) {
        // Device recordings already carry Calendar start and stop times, so no 14-character
        // conversion is needed. Otherwise this follows the same sequence as the cloud overload,
        // except that it does not set controller state 3 before queuing.
        remoteFile = file;
        cloudFile = null;
        calendar = c;
        final EZRemotePlayBackManager manager = playBackManager;
        manager.setCameraInoEx(mCommunicator.getCameraInfoEx());
        final RemotePlayBackFile rpf = new RemotePlayBackFile();
        rpf.setStartTime(file.getStartTime());
        rpf.setStopTime(file.getStopTime());
        rpf.setRemoteFileInfo(file);
        rpf.setCloudFile(null);
        manager.setRemotePlayBackFile(rpf);

        // 校验密码
        if (!verifyPassword(manager, rpf, psw, mCommunicator.getDeviceInfoEx())) {
            if (mContext instanceof Activity) {
                LogUtil.i(TAG, "startRemotePlayBackTask: context is instanceof Activity");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPasswordDialog(mContext, 0, manager, mCommunicator.getCameraID(), rpf.getStartTime(), rpf.getStopTime(), 0, 0, 0);
                    }
                });
            } else {
                // Without an Activity, the dialog is built on the Application context directly on
                // the calling thread.
                showPasswordDialog(application, 0, manager, mCommunicator.getCameraID(), rpf.getStartTime(), rpf.getStopTime(), 0, 0, 0);
            }
        } else {
            // 开启录像播放线程
            Runnable mStartPlayThread = new Runnable() {

                @Override
                public void run() {
                    // As in the cloud path, this stops the task from starting a second time while
                    // a start or a playback is already active on this manager.
                    if (manager.getCurrentState() == PlayState.PLAY_STAGE
                            || manager.getCurrentState() == PlayState.PLAYING_STAGE) {
                        return;
                    }

                    manager.setCurrentState(PlayState.PLAY_STAGE);
                    if (manager.isAbort()) {  // 放弃处理
                        manager.setCurrentState(PlayState.STOP_STAGE);
                        return;
                    } else {
                        sendMessage(manager.getHandler(), 214, 0);
                    }

                    // 查找播放播放surface,在surface没有创建之前等待
                    while (manager.getPlaySurface() == null) {
                        if (manager.isAbort()) { // 放弃处理
                            break;
                        } else {
                            LogUtil.warnLog(TAG, "watting for surfaceview not create,isAbort:" + manager.isAbort());
                            SystemClock.sleep(50);
                        }
                    }
                    // 发出正在播放信息
                    sendMessage(manager.getHandler(), 217, 0);

                    manager.getPlayBack().getPlayTimeInfo().setPlayStartTime();

                    try {
                        LogUtil.debugLog(TAG, "newStartPlay");
                        manager.newStartPlay(null, null);
                        LogUtil.debugLog(TAG, "play succeed");
                        manager.setCurrentState(PlayState.PLAYING_STAGE);
                        playStateController.setState(4);
                        sendMessage(manager.getHandler(), 219, 0);
                    } catch (BaseException e) {
                        e.printStackTrace();
                        manager.setCurrentState(PlayState.STOP_STAGE);
                        playStateController.setState(6);
                        sendMessage(manager.getHandler(), 206, e.getErrorCode());
                    } finally {
                        recordPlayTimeInfo(manager);
                    }
                }
            };
            Future<?> ret = executorService.submit(mStartPlayThread);
            LogUtil.infoLog(TAG, "mStartPlayThread executorService.submit ret:" + ret);
        }
        return 0;
    }

    /**
     * 密码验证并保存
     */
    private boolean verifyPassword(EZRemotePlayBackManager manager, RemotePlayBackFile rpf,
                                   String psw, DeviceInfoEx deviceInfoEx) {
        // Returns true when the file needs no password or when a password matches. Device files
        // are checked only when the device reports isEncrypt == 1. Cloud files are checked only
        // when their key checksum is non-empty. Any other file passes.
        boolean checkPass = false;
        if (rpf.getRemoteFileInfo() != null
                && deviceInfoEx.getIsEncrypt() == 1) {// 设备录像
            // 设备端加密
            if (psw == null) {
                psw = deviceInfoEx.getPassword();
            }

            // A match means encryptPwd equals MD5(MD5(psw)). When the password is empty or does
            // not match, message 209 is sent and the method returns false; when it matches, the
            // password is kept on the device object and persisted.
            if (TextUtils.isEmpty(psw)
                    || !deviceInfoEx.getEncryptPwd().equals(
                    MD5Util.getMD5String(MD5Util.getMD5String(psw)))) {
                sendObjectMessage(manager.getHandler(), 209, null);
            } else {
                checkPass = true;
                deviceInfoEx.setPassword(psw);
                DevPwdUtil.savePwd(deviceInfoEx, psw);
            }
        } else if (rpf.getCloudFile() != null) {// 云录像
            if (TextUtils.isEmpty(rpf.getCloudFile().getKeyChecksum())) {
                // 云端未加密
                checkPass = true;
            } else {
                // 云端加密
                boolean devicePwdRight = false;
                boolean safeModePwdRight = false;
                // Two candidates are tried against the checksum: the typed password, or the stored
                // device password when none was typed, and the cloud safe-mode password. Both are
                // hashed as MD5(MD5(x)), and the comparison ignores case.
                String password = psw;
                if (password == null) {
                    password = deviceInfoEx.getPassword();
                }

                String devicePassword = MD5Util.getMD5String(MD5Util.getMD5String(password));
                String safeModePassword = deviceInfoEx.getCloudSafeModePasswd();
                String safeModePwd = MD5Util.getMD5String(MD5Util.getMD5String(safeModePassword));
                String keyCheckSum = rpf.getCloudFile().getKeyChecksum();
                // When the device password matches the cloud checksum and also equals the device's
                // encryptPwd, but differs from the stored password, it is saved as the device
                // password. Otherwise a typed password is kept only as the safe-mode password, and
                // nothing is persisted.
                if (password != null && !TextUtils.isEmpty(password)
                        && (devicePassword.equalsIgnoreCase(keyCheckSum))) {
                    // 网络密码验证通过
                    if (deviceInfoEx.getEncryptPwd() != null
                            && !password.equalsIgnoreCase(deviceInfoEx.getPassword())
                            && deviceInfoEx.getEncryptPwd().equals(devicePassword)) {
                        // 设备端也通过，需保存密码
                        deviceInfoEx.setPassword(password);
                        DevPwdUtil.savePwd(deviceInfoEx, password);
                    } else if (psw != null) {
                        // 保存输入的云端密码
                        deviceInfoEx.setCloudSafeModePasswd(password);
                    }

                    devicePwdRight = true;
                } else if (safeModePassword != null && !TextUtils.isEmpty(safeModePassword)
                        && safeModePwd.equalsIgnoreCase(keyCheckSum)) {

                    // 安全模式密码验证通过
                    if (deviceInfoEx.getEncryptPwd() != null) {
                        if (deviceInfoEx.getEncryptPwd().equals(safeModePwd)) {
                            // 设备端也通过，需保存密码

                            deviceInfoEx.setPassword(safeModePassword);
                            DevPwdUtil.savePwd(deviceInfoEx, safeModePassword);

                        }
                    }
                    safeModePwdRight = true;
                }

                // Message 209 is sent only when neither candidate matched the checksum.
                if (!devicePwdRight && !safeModePwdRight) {
                    sendObjectMessage(manager.getHandler(), 209, null);
                } else {
                    checkPass = true;
                }
            }
        } else {
            checkPass = true;
        }
        return checkPass;
    }

    /**
     * Builds a vertical layout with a blank tip line, a single-line password field limited to 16
     * characters, and a fixed hint text, then shows it as a dialog. Any earlier dialog is
     * dismissed first, so at most one is tracked in passwordDialog.
     */
    private void showPasswordDialog(Context context, int whichType,
                                    final EZRemotePlayBackManager manager, final String cameraId,
                                    Calendar startTime, Calendar stopTime, int title,
                                    int tipShowType, int tipCount) {
        dismissDialog(passwordDialog);
        passwordDialog = null;
        LinearLayout pswLayout = new LinearLayout(context);
        pswLayout.setId(1);
        FrameLayout.LayoutParams lLayout = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pswLayout.setOrientation(LinearLayout.VERTICAL);
        pswLayout.setLayoutParams(lLayout);

        TextView alertTipView = new TextView(context);
        alertTipView.setId(2);
        LinearLayout.LayoutParams txtLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        txtLayout.gravity = Gravity.CENTER_HORIZONTAL;
        txtLayout.leftMargin = Utils.dip2px(context, 10);
        txtLayout.rightMargin = Utils.dip2px(context, 10);
        alertTipView.setGravity(Gravity.CENTER);
        alertTipView.setTextColor(Color.rgb(255, 255, 255));
        alertTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        pswLayout.addView(alertTipView, txtLayout);
        final EditText alertPwdEdit = new EditText(context);
        alertPwdEdit
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        LinearLayout.LayoutParams edtLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        edtLayout.leftMargin = Utils.dip2px(context, 10);
        edtLayout.rightMargin = Utils.dip2px(context, 10);
        alertPwdEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        alertPwdEdit.setSingleLine(true);
        alertPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        pswLayout.addView(alertPwdEdit, edtLayout);
        TextView alertTipsView = new TextView(context);
        alertTipsView.setId(4);
        LinearLayout.LayoutParams tipLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipLayout.gravity = Gravity.CENTER_HORIZONTAL;
        tipLayout.leftMargin = Utils.dip2px(context, 10);
        tipLayout.rightMargin = Utils.dip2px(context, 10);
        alertTipsView.setGravity(Gravity.CENTER);
        alertTipsView.setTextColor(Color.rgb(255, 255, 255));
        alertTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        pswLayout.addView(alertTipsView, tipLayout);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);
        // Every call in this class passes 0 for title and whichType, so the title is always the
        // fixed one set below and the window type is never changed.
        if (title != 0)
            alertDialogBuilder.setTitle(title);
        alertTipView.setText("");
        String alertTips = "您的视频已加密，请输入密码进行查看，初始密码为机身标签上的验证码，"
                + "如果没有验证码，请输入ABCDEF（密码区分大小写）";
        alertTipsView.setText(alertTips);
        alertDialogBuilder.setTitle("请输入设备密码");
        alertDialogBuilder.setView(pswLayout);
        // The button with the system cancel label and cancelling the dialog, for example with
        // back, both lead to checkCameraDevice. That method only does something while
        // passwordDialog is still set.
        alertDialogBuilder.setPositiveButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkCameraDevice(manager, cameraId);
                    }
                });
        alertDialogBuilder
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        checkCameraDevice(manager, cameraId);
                    }
                });
        // The button with the system OK label clears passwordDialog first. An empty field sends
        // message 206 with code 400011. Any other text re-runs the matching start overload, which
        // verifies it again and shows a new dialog if it is still wrong.
        alertDialogBuilder.setNegativeButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dismissDialog(passwordDialog);
                        passwordDialog = null;
                        if (TextUtils.isEmpty(alertPwdEdit.getText().toString())) {
                            sendMessage(manager.getHandler(), 206, 400011);

                        } else {
                            String password = alertPwdEdit.getText().toString();
                            if (cloudFile != null) {
                                startRemotePlayBackTask(cloudFile, calendar, password);
                            } else if (remoteFile != null) {
                                startRemotePlayBackTask(remoteFile, calendar, password);
                            }
                        }
                    }
                });

        passwordDialog = alertDialogBuilder.create();
        // The soft-input flags make the window resize around the keyboard and keep the keyboard
        // hidden until the field is tapped.
        passwordDialog
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (whichType != 0)
            passwordDialog.getWindow().setType(whichType);

        passwordDialog.show();
    }

    /**
     * 关闭播放任务
     */
    public synchronized void stopRemotePlayBackTask() {
        // Clearing both files means a later seekPlayback returns false, and the dialog's OK button
        // restarts nothing.
        LogUtil.i(TAG, "Enter stopRemotePlayBackTask,  this:" + this);
        final EZRemotePlayBackManager manager = playBackManager;
        cloudFile = null;
        remoteFile = null;
        if (manager != null) {
            // The handler is removed first, so that messages sent afterwards by tasks still
            // running are dropped by sendMessage's null check. Setting the abort flag and a null
            // surface makes a pending start task leave its surface wait.
            manager.setHandler(null);
            manager.setAbort();
            manager.setPlaySurface(null);
        }
        // 停止录像播放线程
        Runnable mStopPlayThread = new Runnable() {
            @Override
            public void run() {
                // 等待播放状态变回来
                LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, stop play this:" + EZRemotePlayBackHelper.this);
                // While a start task is inside PLAY_STAGE, this task checks every 500 ms so that
                // it does not tear down a player that is still starting. It returns if the state
                // is already EXIT_STAGE or STOP_STAGE.
                while (manager.getCurrentState() == PlayState.PLAY_STAGE) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, begin stop this:" + EZRemotePlayBackHelper.this);
                if (manager.getCurrentState() == PlayState.EXIT_STAGE ||
                        manager.getCurrentState() == PlayState.STOP_STAGE) {
                    LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, already stop, return this:" + EZRemotePlayBackHelper.this);
                    return;
                }
                // EXIT_STAGE marks the teardown in progress. A second stop task that runs
                // meanwhile sees it and returns, so stopAllPlay runs only once for each playing
                // session.
                manager.setCurrentState(PlayState.EXIT_STAGE);

                manager.stopAllPlay();
                playStateController.setState(6);
                LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, stop all succeed this:" + EZRemotePlayBackHelper.this);
                manager.setCurrentState(PlayState.STOP_STAGE);
            }
        };
        Future<?> ret = executorService.submit(mStopPlayThread);
        LogUtil.infoLog(TAG, "mStopPlayThread executorService.submit ret:" + ret);
    }

    /**
     * 暂停播放，放入线程池中排队执行
     */
    public synchronized void pauseRemotePlayBackTask() {
        // Sound is closed at once on the calling thread. The pause itself is queued, and it runs
        // only if the manager is in PLAYING_STAGE and has not been aborted.
        final EZRemotePlayBackManager manager = playBackManager;
        manager.closeSound();
        Runnable pauseTask = new Runnable() {
            @Override
            public void run() {
                if (manager.getCurrentState() != PlayState.PLAYING_STAGE
                        || manager.isAbort()) {
                    return;
                }
                try {
                    // On success the state becomes PAUSED_STAGE, which is the only state
                    // resumeRemotePlayBackTask acts on. On failure message 206 carries the error
                    // code and the state is left unchanged.
                    manager.pausePlay();
                    manager.setCurrentState(PlayState.PAUSED_STAGE);
                } catch (BaseException e) {
                    sendMessage(manager.getHandler(), 206, e.getErrorCode());
                    return;
                }
            }
        };
        Future<?> ret = executorService.submit(pauseTask);
        LogUtil.infoLog(TAG, "pauseTask executorService.submit ret:" + ret);
    }

    /**
     * 继续播放，放入线程池中排队执行
     */
    public synchronized void resumeRemotePlayBackTask() {
        // This mirrors pause. The task acts only from PAUSED_STAGE without an abort, and success
        // moves the state back to PLAYING_STAGE and sends message 205. Sound is not reopened here.
        final EZRemotePlayBackManager manager = playBackManager;

        Runnable resumeTask = new Runnable() {
            @Override
            public void run() {
                if (manager.getCurrentState() != PlayState.PAUSED_STAGE
                        || manager.isAbort()) {
                    return;
                }
                try {
                    manager.resumePlay();
                    manager.setCurrentState(PlayState.PLAYING_STAGE);
                    sendMessage(manager.getHandler(), 205, 0);
                } catch (BaseException e) {
                    sendMessage(manager.getHandler(), 206, e.getErrorCode());
                    return;
                }
            }
        };
        Future<?> ret = executorService.submit(resumeTask);
        LogUtil.infoLog(TAG, "resumeTask executorService.submit ret:" + ret);
    }

    /**
     * 开始录像
     */
    public synchronized void startRecordTask(final StreamConvertCB.OutputDataCB outputCB) {
        // The recording is started on a pool thread, so this call returns immediately. Success is
        // reported as message 212 with an empty string object, and an InnerException is reported
        // as message 213 with its error code.
        final EZRemotePlayBackManager manager = playBackManager;
        Runnable resumeTask = new Runnable() {
            @Override
            public void run() {
                try {
                    manager.startRecord(outputCB);
                    sendObjectMessage(manager.getHandler(), 212, "");
                } catch (InnerException e) {
                    sendMessage(manager.getHandler(), 213, e.getErrorCode());
                }
            }
        };
        Future<?> ret = executorService.submit(resumeTask);
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + ret);
    }

    /**
     * 开始录像
     */
    public synchronized void startRecordTask(final String saveFile) {
        // This behaves the same as the callback overload, but the manager writes to the given file
        // path instead of handing data to outputCB.
        final EZRemotePlayBackManager manager = playBackManager;
        Runnable resumeTask = new Runnable() {
            @Override
            public void run() {
                try {
                    manager.startRecord(saveFile);
                    sendObjectMessage(manager.getHandler(), 212, "");
                } catch (InnerException e) {
                    sendMessage(manager.getHandler(), 213, e.getErrorCode());
                }
            }
        };
        Future<?> ret = executorService.submit(resumeTask);
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + ret);
    }

    /**
     * 停止录像
     */
    public synchronized void stopRecordTask() {
        // Unlike starting a recording, this runs on the calling thread and is not queued.
        EZRemotePlayBackManager manager = playBackManager;
        manager.stopRecord();
    }

    /**
     * 打开声音
     */
    public synchronized void openSound() {
        if (playBackManager != null)
            playBackManager.openSound();
    }

    /**
     * 关闭声音
     */
    public synchronized void closeSound() {
        if (playBackManager != null)
            playBackManager.closeSound();
    }

    /**
     * Returns the captured picture bytes. Returns null if the manager throws InnerException or
     * PlaySDKException, and the stack trace is printed.
     */
    public synchronized byte[] capturePictureData() {
        EZRemotePlayBackManager manager = playBackManager;
        try {
            return manager.capturePicture();
        } catch (InnerException e) {
            e.printStackTrace();
        } catch (PlaySDKException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取osd时间
     */
    public synchronized Calendar getOSDTime() {
        // Returns null when no manager has been set.
        if (playBackManager != null)
            return playBackManager.getOSDTime();
        return null;
    }

    /**
     * 设置显示渲染区域
     */
    public synchronized void setDisplayRegion(boolean isFullScreen,
                                              CustomRect realRect, CustomRect originRect) throws PlaySDKException, InnerException {
        // Does nothing when no manager has been set. Exceptions from the manager reach the caller.
        if (playBackManager != null)
            playBackManager.setDisplayRegion(isFullScreen, realRect, originRect);
    }

    /**
     * Returns false only when no file is active. Otherwise it returns true, even though the
     * restart happens later on the pool and only while the controller reports state 4.
     */
    public synchronized boolean seekPlayback(final Calendar seekTime) {
        // 跳转时间校验
        Calendar beginTime = null;
        Calendar endTime = null;

        // For cloud files the bounds come from converting the 14-character time strings. For
        // device files they are read directly from the Calendar fields.
        if (cloudFile != null) {
            beginTime = Utils.convert14Calender(cloudFile.getStartTime());
            endTime = Utils.convert14Calender(cloudFile.getStopTime());
        } else if (remoteFile != null) {
            beginTime = remoteFile.getStartTime();
            endTime = remoteFile.getStopTime();
        } else {
            LogUtil.i(TAG, "seekPlayback, no play files, return:");
            return false;
        }

        if (seekTime.compareTo(beginTime) <= 0 || seekTime.compareTo(endTime) >= 0) {
            LogUtil.i(TAG, "seekPlayback, wrong seek pos: start:" + beginTime.getTime() + " end:" + endTime.getTime() + " seek:" + seekTime.getTime() + " .this:" + this);
        }

        LogUtil.i(TAG, "seekPlayback. : seekTime:" + seekTime);
        final EZRemotePlayBackManager manager = playBackManager;
        // 首先停止当前的播放
        if (playStateController.getState() == 4) {
            LogUtil.i(TAG, "seekPlayback, now is playing, stop it first .this:" + this);
            // 停止录像播放线程
            Runnable mStopPlayThread = new Runnable() {
                @Override
                public void run() {
                    // Locking the manager keeps two seek tasks from stopping and restarting it at
                    // the same time. Unlike stopRemotePlayBackTask, this does not set the abort
                    // flag or clear the handler.
                    synchronized (manager) {
                        LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, begin stop this:" + EZRemotePlayBackHelper.this);

                        manager.setCurrentState(PlayState.EXIT_STAGE);

                        manager.stopAllPlay();
                        LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, stop all succeed this:" + EZRemotePlayBackHelper.this);
                        manager.setCurrentState(PlayState.STOP_STAGE);

                        // 启动新的播放任务
                        if (cloudFile != null) {    // 云录像启动
                            LogUtil.i(TAG, "seekPlayback, after stop, start cloud play .this:" + this);
                            SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
                            String time = sd.format(seekTime.getTime());
                            cloudFile.setStartTime(time);
                            startRemotePlayBackTask(cloudFile, calendar, null);
                        } else if (remoteFile != null) {
                            // 设备录像
                            LogUtil.i(TAG, "seekPlayback, after stop, start device play .this:" + this);
                            // The device file's start time is overwritten in place, so later seeks
                            // measure their bounds from this new start.
                            remoteFile.setStartTime(seekTime);
                            startRemotePlayBackTask(remoteFile, calendar, null);
                        }
                    }
                }
            };

            Future<?> ret = executorService.submit(mStopPlayThread);
            LogUtil.infoLog(TAG, "mStopPlayThread executorService.submit ret:" + ret);
        } else {
            LogUtil.i(TAG, "seekPlayback. wrong state:" + playStateController.getStateString());
        }
        return true;
    }

    /**
     * 密码对话框取消后检查摄像头和设备信息并发出错误消息
     */
    private void checkCameraDevice(final EZRemotePlayBackManager playBackManager, String cameraId) {
        // Runs only while the dialog is still tracked. The first call clears it, so a button click
        // followed by a cancel, or a call after OK has already cleared it, does nothing further.
        if (passwordDialog != null) {
            dismissDialog(passwordDialog);
            passwordDialog = null;
            // Message 206 with code 400002 is sent when the id resolves to empty, when the camera
            // is not among the added cameras, or when no device info is found. An InnerException
            // from the lookup counts as not found.
            String newCameraId = Utils.getCameraId(cameraId);
            if (TextUtils.isEmpty(newCameraId)) {
                sendMessage(playBackManager.getHandler(), 206, 400002);
                return;
            }
            CameraInfoEx cameraInfo = CameraManager.getInstance()
                    .getAddedCameraById(newCameraId);
            if (cameraInfo == null) {
                sendMessage(playBackManager.getHandler(), 206, 400002);
                return;
            }

            playBackManager.setCameraInoEx(cameraInfo);
            String deviceID = cameraInfo.getDeviceID();
            DeviceInfoEx deviceInfo = null;
            try {
                deviceInfo = DeviceManager.getInstance().getDeviceInfoExById(
                        deviceID);
            } catch (InnerException e) {
                e.printStackTrace();
            }
            if (deviceInfo == null) {
                sendMessage(playBackManager.getHandler(), 206, 400002);
                return;
            }
            // When both the camera and the device resolve, the manager gets the fresh camera info,
            // and the outcome is reported with code 400011, the same code as an empty password
            // entered in the dialog.
            sendMessage(playBackManager.getHandler(), 206, 400011);
        }
    }

    /**
     * 记录回放方式以及回放时间
     *
     * @param manager
     */
    private void recordPlayTimeInfo(EZRemotePlayBackManager manager) {
        // Playback types 1, 2, 4, 5 and 6 only stamp the request time. Type 3 copies entries 2, 3
        // and 5 of getRtspTimes, so that array must have at least six elements. Any other type
        // records nothing.
        EZRemotePlayBack playBack = manager.getPlayBack();
        PlayTimeInfo playTimeInfo = playBack.getPlayTimeInfo();
        switch (playBack.getPlayBackType()) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                playTimeInfo.setRequestTime();
                break;

            case 3:
                long[] rtspTimesArray = playBack.getRtspTimes();
                playTimeInfo.setDescribeTime(rtspTimesArray[2]);
                playTimeInfo.setSetupTime(rtspTimesArray[3]);
                playTimeInfo.setPlayTime(rtspTimesArray[5]);
                break;
        }
    }

    /**
     * Passes the code in arg1. When the handler is null, for example after stopRemotePlayBackTask
     * has cleared it, the message is silently dropped.
     */
    private void sendMessage(Handler handler, int messageType, int errorCode) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = messageType;
            msg.arg1 = errorCode;
            handler.sendMessage(msg);
        }
    }

    /**
     * Carries a payload in obj instead of arg1. A null handler drops the message the same way.
     */
    private void sendObjectMessage(Handler handler, int messageType,
                                   Object object) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = messageType;
            msg.obj = object;
            handler.sendMessage(msg);
        }
    }


    /**
     * Dismisses only a dialog that is showing, and any exception thrown by dismiss is caught and
     * ignored.
     */
    private void dismissDialog(AlertDialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void selectOk() {

    }

    /**
     * Sends message 206 with code 4 before stopping, because the stop clears the manager's handler
     * and any later message would be dropped.
     */
    @Override
    public void selectCancel() {
        sendMessage(playBackManager.getHandler(), 206, 4);
        // 关闭回放播放
        stopRemotePlayBackTask();
    }
}
