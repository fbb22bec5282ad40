/*
 * Drives live playback, demo URL playback, recording, voice talk and video-quality changes on a
 * shared thread pool, and reports progress to the UI through Handler messages. The constructor
 * picks a backend from mPlayType: 0 builds an EZRealPlayerManager and 2 builds an
 * EZDemoRealPlayer, so each start or stop method works only for its matching mode. Start and stop
 * tasks coordinate through a PlayStage value and a stop flag. A start task claims PLAY_STAGE. A
 * stop request first sets the stop flag and clears the surface and handler on the caller's thread,
 * then waits on a pool thread until the stage leaves PLAY_STAGE before tearing down. Live playback
 * checks the device password before queuing work. A failed check opens a dialog whose confirm
 * button calls startRealPlayTask again with the typed password.
 */
package com.videogo.realplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.videogo.demo.EZDemoRealPlayer;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZMediaControl;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.openapi.EZPlayDataConsumer;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.RestfulUtils;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;
import com.videogo.voicetalk.EZVoiceTalkManager;
import com.videogo.widget.CustomRect;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class EZRealPlayerHelper {
	private static final String TAG = "EZRealPlayerHelper";
	/**
	 * Replaced by setMPParameters; its mPlayType picks the backend in the constructor and in
	 * setHandler, and its mEZCommunicator supplies mCommunicator.
	 */
	private EZMPParameter mMPParameters;
	private EZMediaCommunicator mCommunicator;// 媒体通信类
	private EZMediaControl mediaControl;// 媒体控制类
	private EZMediaPlayer.MediaPlayStateController stageControl;// 媒体播放状态控制
	private EZMediaPlayer mediaPlayer;
	/**
	 * The live and demo start tasks poll this consumer's getPlaySurface before connecting, and
	 * recording, capture, sound and display-region calls all go through it.
	 */
	private EZDataConsumer dataConsumer;
	private CameraInfoEx mCameraInfoEx;// 监控点信息

	private Context mContext;

	/**
	 * Non-null only when the constructor saw mPlayType 0; live start, stop, password and
	 * video-level paths read it without checking the mode.
	 */
	private EZRealPlayerManager realPlayerManager = null;// 直播播放
	/**
	 * Non-null only when the constructor saw mPlayType 2; the demo start and stop tasks copy it
	 * into a local before use.
	 */
	private EZDemoRealPlayer demoRealPlayer = null;

	// 线程池执行并发任务
    private final ExecutorService executorService;

	/**
	 * 信息变化回调
	 */
	private Handler mHandler = null;
	private DeviceInfoEx deviceInfoEx;


	/**
	 * 命令线程池对象
	 */
	private ExecutorService commandExecutor = null;

	/**
	 * Used only in the constructor, to read the file path.
	 */
	private LocalInfo localInfo = null;

	/**
	 * 本地配置中存储的文件地址
	 */
	private String filePath = null;

	/**
	 * Holds at most one password dialog; every show, confirm and cancel path dismisses it and sets
	 * this back to null.
	 */
	private AlertDialog passwordDialog = null;
	/**
	 * Passed to the live manager at construction; only its cancel callback acts, sending message
	 * 103 (arg1 349999, arg2 4) and then queuing a stop.
	 */
	private EZLimitStreamController.LimitStreamOps limitStreamOps;


	/**
	 * The handler argument is not stored; mHandler stays null until setHandler is called, so live
	 * messages have no receiver before then.
	 */
	public EZRealPlayerHelper(Application app, Context context, EZMPParameter parameters, EZMediaControl mediaControl,
							  EZMediaPlayer.MediaPlayStateController stageControl, EZMediaPlayer mediaPlayer, EZDataConsumer dataConsumer,
							  DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx, Handler handler, EZPlayerConfiguration configuration) {
		mContext = context;
		mMPParameters = parameters;
		mCommunicator = mMPParameters.mEZCommunicator;
		this.mediaControl = mediaControl;
		this.stageControl = stageControl;
		this.mediaPlayer = mediaPlayer;
		this.dataConsumer = dataConsumer;
		mCameraInfoEx = cameraInfoEx;
		this.deviceInfoEx = deviceInfoEx;

        localInfo = LocalInfo.getInstance();
		// Every start, stop, record, voice-talk and video-mode task goes to this pool, so a stop
		// task can wait in its own thread while a start task is still running.
		executorService = Executors.newFixedThreadPool(Constant.CPU_NUMS * Constant.POOL_SIZE);
		filePath = localInfo.getFilePath();
		commandExecutor = Executors.newSingleThreadExecutor();

		limitStreamOps = new EZLimitStreamController.LimitStreamOps() {
			@Override
			public void selectOk() {
			}

			@Override
			public void selectCancel() {
				// Reads realPlayerManager's handler, so this callback is meaningful only in live
				// mode, where the manager exists.
				sendMessage(realPlayerManager.getHandler(), 103, 349999, 4);
				stopRealPlayTask();
			}
		};

		// 直播实例化
		if (parameters.mPlayType == 0) {
			// The manager receives the same camera, device, consumer and parameters held here;
			// later setters on this helper do not update it.
			realPlayerManager = new EZRealPlayerManager(mContext, configuration, limitStreamOps);
			realPlayerManager.setCameraInfo(mCameraInfoEx).setDeviceInfoEx(deviceInfoEx).setRealPlayDataConsumer(this.dataConsumer).setMPParameters(mMPParameters);
		} else if (parameters.mPlayType == 2) {
			demoRealPlayer = new EZDemoRealPlayer(mContext);
			demoRealPlayer.setDataConsumer(dataConsumer);
		}
	}

	/**
	 * Also refreshes mCommunicator, because the password dialog takes its camera ID from it.
	 */
	public EZRealPlayerHelper setMPParameters(EZMPParameter parameters) {
		mMPParameters = parameters;
		mCommunicator = mMPParameters.mEZCommunicator;
		return this;
	}

	public EZRealPlayerHelper setMediaControl(EZMediaControl mediaControl) {
		this.mediaControl = mediaControl;
		return this;
	}

	public EZRealPlayerHelper setStageControl(EZMediaPlayer.MediaPlayStateController stageControl) {
		this.stageControl = stageControl;
		return this;
	}

	public EZRealPlayerHelper setMediaPlayer(EZMediaPlayer mediaPlayer2) {
		this.mediaPlayer = mediaPlayer2;
		return this;
	}

	public EZRealPlayerHelper setRealPlayDataConsumer(EZPlayDataConsumer dataConsumer2) {
		this.dataConsumer = dataConsumer2;
		return this;
	}

	public EZRealPlayerHelper setContext(Context mContext) {
		this.mContext = mContext;
		return this;
	}

	public EZRealPlayerHelper setCameraInfoEx(CameraInfoEx cameraInfoEx) {
		this.mCameraInfoEx = cameraInfoEx;
		return this;
	}

	public EZRealPlayerHelper setDeviceInfoEx(DeviceInfoEx deviceInfoEx) {
		this.deviceInfoEx = deviceInfoEx;
		return this;
	}

	/**
	 * Routes the handler to the active backend: in mode 0 only the manager receives it, in mode 2
	 * both the demo player and the data consumer do, and any other mode only stores it here.
	 */
	public void setHandler(Handler handler) {
		this.mHandler = handler;
		if (mMPParameters.mPlayType == 0) {
			realPlayerManager.setHandler(mHandler);
		} else if (mMPParameters.mPlayType == 2) {
			demoRealPlayer.setHandler(handler);
			dataConsumer.setHandler(handler);
		}
	}

	public Handler getHandler() {
		return this.mHandler;
	}
	/**
	 * 选择监控点对应的设备
	 * 
	 * @param argCameraId
	 *            监控点ID
	 */
	private void selectCameraForManager(final EZRealPlayerManager manager, final String argCameraId) {

			// Acts only while a password dialog is open. It closes the dialog, resolves the
			// camera, and replies with 103/400002 when the ID is empty, the camera is not found or
			// the manager has no device info, and with 103/400011 otherwise.
			if (passwordDialog != null) {
                dismissDialog(passwordDialog);
				passwordDialog = null;
				String id = Utils.getCameraId(argCameraId);
				if (TextUtils.isEmpty(id)) {
					sendMessage(manager.getHandler(), 103, 400002);
					return;
				}
				// 根据监控点id，查询到对应的监控点信息
				CameraInfoEx addCameraInfoEx = CameraManager.getInstance().getAddedCameraById(id);
				if (addCameraInfoEx == null) {
					sendMessage(manager.getHandler(), 103, 400002);
					return;
				}
				
				manager.setCameraInfo(addCameraInfoEx);
				DeviceInfoEx deviceInfoEx = manager.getDeviceInfoEx();
				if (deviceInfoEx == null) {
					// 获取设备信息发生错误，提示
					sendMessage(manager.getHandler(), 103, 400002);
				} else {
					sendMessage(manager.getHandler(), 103, 400011);
				}
			}
	}

	/**
	 * 取消密码输入对话框
	 */
	private void cancelPasswordDialog(final EZRealPlayerManager manager) {
			// The null check means repeated calls for the same dialog, from the button and from
			// the cancel listener, report 103/400028 at most once.
			if (passwordDialog != null) {
                dismissDialog(passwordDialog);
				passwordDialog = null;
				sendMessage(manager.getHandler(), 103, 400028);
			}
	}

	/**
	 * 开启视频任务
	 */
	public synchronized void startRealPlayTask(final String cameraId) {
		// A null password makes handlePassword check the password already stored on the device.
		startRealPlayTask(cameraId, null);
	}
	
	/**
	 * 开启视频任务
	 */
	public synchronized void startRealPlayTask(final String cameraId, String password) {
		LogUtil.i("EZRealPlayerHelper", "Enter startRealPlayTask,  .this:" + this);
		// The password check runs on the calling thread while this lock is held, before any task
		// is queued; a false result leads to the dialog rather than to playback.
		if (!handlePassword(password)) {
			// The dialog has to be built on the UI thread. An Activity context posts the work
			// there; any other context tries to build it directly, and if that throws, the caller
			// gets 103/400028.
			if(mContext instanceof Activity) {
				LogUtil.i("EZRealPlayerHelper", "startRealPlayTask: context is instanceof Activity");
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showPasswordDialog(mContext, 0, mCommunicator.getCameraID());
					}
				});
			} else {
				LogUtil.e("EZRealPlayerHelper", "startRealPlayTask: context is NOT instanceof Activity");
				try {
					showPasswordDialog(mContext, 0, mCommunicator.getCameraID());
				} catch (RuntimeException e) {
					LogUtil.e("EZRealPlayerHelper", "startRealPlayTask: password dialog can not be shown");
					passwordDialog = null;
					sendMessage(realPlayerManager.getHandler(), 103, 400028);
				}
			}
		} else {
			LogUtil.i("EZRealPlayerHelper", "startRealPlayTask, handle password ok. .this:" + this);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					CameraInfoEx cameraInfo = mCameraInfoEx;
					// In demo mode there is no manager, so the task ends without sending anything.
					if (realPlayerManager == null) {
						return;
					}

					// Keeps a second start from running while one is connecting or already
					// playing.
					if(realPlayerManager.getRealPlayStage() == PlayStage.PLAY_STAGE || realPlayerManager.getRealPlayStage() == PlayStage.PLAYING_STAGE) {
						return;
					}

					// Claiming PLAY_STAGE makes any stop task queued after this point wait until
					// the start finishes.
					realPlayerManager.setRealPlayStage(PlayStage.PLAY_STAGE);

					LogUtil.i("EZRealPlayerHelper",
							"startRealPlayTask, in thread, set play stage. .this:" + EZRealPlayerHelper.this);
					// Polls every 50 ms so that playback starts only once a surface exists; a stop
					// request (the stop flag) also ends the wait.
					while(dataConsumer.getPlaySurface() == null && !realPlayerManager.getStopStatus()) {
						LogUtil.warnLog(TAG, "waiting for surfaceview not create,status:" + realPlayerManager.getStopStatus());
						SystemClock.sleep(50);
					}
					LogUtil.i("EZRealPlayerHelper", "startRealPlayTask, in thread, get surface. .this:" + EZRealPlayerHelper.this);
					try {
						// When a stop arrived during the wait, the task moves to STOP_STAGE, which
						// releases the stop task's wait loop, and it never connects.
						if(realPlayerManager.getStopStatus()) {
							realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
							LogUtil.infoLog(TAG, "startRealPlayTask: " + realPlayerManager + " Thread exist!");
							return;
						}
						// Message 125 goes out before connecting, and the start time is stamped
						// just before the connect call.
						sendMessage(realPlayerManager.getHandler(), 125, 0, 0);
						realPlayerManager.getRealPlayer().getPlayTimeInfo().setPlayStartTime();
						LogUtil.infoLog(TAG, "startRealPlayTask: " + realPlayerManager + " start play!");
						// Devices that report V17 support use newDeviceStartPlay; all others use
						// startPlay.
						if (deviceInfoEx.isSupportV17()) {
							LogUtil.i("EZRealPlayerHelper",
									"startRealPlayTask, in thread, newDeviceStartPlay. .this:" + EZRealPlayerHelper.this);
							realPlayerManager.newDeviceStartPlay();// 高端设备
										
						} else {
							realPlayerManager.startPlay();// 传统设备
						}
						// After a successful connect: PLAYING_STAGE, state 4, then
						// MSG_REALPLAY_CONNECTION_SUCCESS (127).
						realPlayerManager.setRealPlayStage(PlayStage.PLAYING_STAGE);
						stageControl.setState(4);
						LogUtil.i("EZRealPlayerHelper",
								"startRealPlayTask, in thread, send MSG_REALPLAY_CONNECTION_SUCCESS(127). .this:" + EZRealPlayerHelper.this);
						sendMessage(realPlayerManager.getHandler(), 127, 0, 0);
						LogUtil.infoLog(TAG, "startRealPlayTask: " + realPlayerManager + " Thread exist!");
					} catch (BaseException e) {
						e.printStackTrace();
						realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
						stageControl.setState(6);
						sendMessage(realPlayerManager.getHandler(), 103,
								e.getErrorCode(), e.getRetryCount());
						LogUtil.i("EZRealPlayerHelper", "startRealPlayTask, in thread, send MSG_REALPLAY_PLAY_FAIL(103). .this:" + EZRealPlayerHelper.this);
					} finally {
						// Runs on success and on failure, so timing is recorded for every
						// connection attempt.
						recordPlayTimes(realPlayerManager);
					}
				}
			};
			//开始真正任务
			Future future = executorService.submit(runnable);
			LogUtil.infoLog(TAG, "startRealPlayTask executorService.submit ret:" + future);
		}
	}
	
    /**
     * 处理设备密码
     * @param password 密码
     * @return true 继续播放，false 界面提示
     */
	private boolean handlePassword(final String password) {
		// Has three branches. Non-V17 devices are validated by validatePwdByPPV. V17 devices with
		// getIsEncrypt 1 are checked against a stored hash. Any other V17 device passes. Every
		// failure returns false, so startRealPlayTask then shows the dialog.
		LogUtil.i("EZRealPlayerHelper", "Enter handlePassword,  .this:" + this);
    	boolean isPasswordOk = false;
    	if (!deviceInfoEx.isSupportV17()) {
    		// 传统设备密码检查
    		LogUtil.i("EZRealPlayerHelper", "handlePassword, isSupportV17 == false .this:" + this);
			// With no typed password, the stored password is validated and nothing is saved; a
			// typed password is saved to the device and to DevPwdUtil only after it validates.
			if (password == null) {
				try {
					DeviceManager.getInstance().validatePwdByPPV(deviceInfoEx, deviceInfoEx.getPassword());
				} catch (PPVClientException e) {
					LogUtil.debugLog("EZRealPlayerHelper", "checkRealPlay validatePwdByPPV="+e.getErrorCode());
					// 返回错误信息
					realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
					stageControl.setState(6);
					sendMessage(realPlayerManager.getHandler(), 111,
							e.getErrorCode(), 0);
					LogUtil.infoLog(TAG, "checkRealPlay: " + realPlayerManager + " Thread exist 1!");
					return isPasswordOk;
				}
			} else {
				try {
					DeviceManager.getInstance().validatePwdByPPV(deviceInfoEx, password);
					deviceInfoEx.setPassword(password);
					DevPwdUtil.savePwd(deviceInfoEx, password);
				} catch (PPVClientException e) {
					// 返回错误信息
					sendMessage(realPlayerManager.getHandler(), 111,
							e.getErrorCode(), 0);
					realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
					stageControl.setState(6);
					LogUtil.infoLog(TAG, "checkRealPlay: " + realPlayerManager + " Thread exist 2!");
					return isPasswordOk;
				}
			}
			isPasswordOk = true;
    		LogUtil.i("EZRealPlayerHelper", "handlePassword, password ok, return true3 .this:" + this);
		} else if (deviceInfoEx.getIsEncrypt() == 1) {
			// 密码
			String checkPwd = password;
			// On the first attempt, with nothing typed, the device's cached password is tried.
			if (checkPwd == null) {
				// 首次打开，取本地缓存密码
				checkPwd = deviceInfoEx.getPassword();
			}
			// The candidate is hashed with MD5, the resulting string is hashed again, and the
			// result is compared with getEncryptPwd. A null or empty candidate fails before any
			// hashing; getEncryptPwd is dereferenced, so it must be non-null here.
			if (checkPwd != null && !"".equals(checkPwd) && deviceInfoEx.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(checkPwd)))) {
				deviceInfoEx.setPassword(checkPwd);
				DevPwdUtil.savePwd(deviceInfoEx, checkPwd);
				isPasswordOk = true;
				LogUtil.i("EZRealPlayerHelper", "handlePassword, password ok, return true1 .this:" + this);
			} else {
				LogUtil.i("EZRealPlayerHelper", "handlePassword, password fail, return false .this:" + this);
			}
    	} else {// 非加密的是认为密码正确，不影响原有流程
			isPasswordOk = true;
    		LogUtil.i("EZRealPlayerHelper", "handlePassword, password ok, return true2 .this:" + this);
    	}
    	return isPasswordOk;
    }

	// 显示设备密码输入对话框
	private void showPasswordDialog(Context context, int WindowType, final String cameraId) {
		LogUtil.i("EZRealPlayerHelper", "Enter showPasswordDialog,  .this:" + this);
        // Closes any earlier dialog so that only one password prompt is ever open.
        dismissDialog(passwordDialog);

		passwordDialog = null;
		LinearLayout layout = new LinearLayout(context);
		layout.setId(1);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(frameParams);
		TextView cameraName = new TextView(context);
		cameraName.setId(2);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_HORIZONTAL;
		linearParams.leftMargin = Utils.dip2px(context, 10);
		linearParams.rightMargin = Utils.dip2px(context, 10);
		cameraName.setGravity(Gravity.CENTER);
		cameraName.setTextColor(Color.rgb(255, 255, 255));
		cameraName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		layout.addView(cameraName, linearParams);
		final EditText passwordInput = new EditText(context);
		// Input is cut off at 16 characters.
		passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.leftMargin = Utils.dip2px(context, 10);
		linearParams.rightMargin = Utils.dip2px(context, 10);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		passwordInput.setSingleLine();
		// The password variation masks the typed characters.
		passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		layout.addView(passwordInput, linearParams);
		TextView passwordModify = new TextView(context);
		passwordModify.setId(4);
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_HORIZONTAL;
		linearParams.leftMargin = Utils.dip2px(context, 10);
		linearParams.rightMargin = Utils.dip2px(context, 10);
		passwordModify.setGravity(Gravity.CENTER);
		passwordModify.setTextColor(Color.rgb(255, 255, 255));
		passwordModify.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		layout.addView(passwordModify, linearParams);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

		cameraName.setText("");
		passwordModify.setText("您的视频已加密，请输入密码进行查看，初始密码为机身标签上的验证码，如果没有验证码，请输入ABCDEF（密码区分大小写）");
		builder.setTitle("请输入设备密码");
		builder.setView(layout);
		// The positive slot shows the platform Cancel label and cancels; the confirm action sits
		// on the negative slot further down.
		builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelPasswordDialog(realPlayerManager);
			}
		});
		// Back-press or tapping outside the dialog takes the same cancel path and reports
		// 103/400028.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancelPasswordDialog(realPlayerManager);
			}
		});
		// The click runs on the UI thread, so the retried startRealPlayTask, including its
		// password validation, also runs there. An empty entry reports 103/400028 instead of
		// retrying.
		builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissDialog(passwordDialog);
				passwordDialog = null;
				String password = passwordInput.getText().toString();
				if (!TextUtils.isEmpty(password)) {
					LogUtil.i("EZRealPlayerHelper", "showPasswordDialog, get right password, startPlay again .this:" + EZRealPlayerHelper.this);
					startRealPlayTask(cameraId, password);
				} else {
					LogUtil.i("EZRealPlayerHelper", "showPasswordDialog, send MSG_REALPLAY_PLAY_FAIL(103) .this:" + EZRealPlayerHelper.this);
					sendMessage(realPlayerManager.getHandler(), 103, 400028);
				}
			}
		});
		passwordDialog = builder.create();
		// The keyboard starts hidden, and the window resizes once the keyboard appears.
		passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    	if (WindowType != 0) {
    		passwordDialog.getWindow().setType(WindowType);    		
    	}
		LogUtil.i("EZRealPlayerHelper", "showPasswordDialog, dialog begin shows .this:" + EZRealPlayerHelper.this);
		passwordDialog.show();
	}

	/**
	 * 截图任务
	 * 
	 * @return 图片数据
	 */
	public synchronized byte[] capturePictureData() {
		// Returns null when there is no consumer; otherwise returns the consumer's frame data
		// unchanged.
		if (dataConsumer == null) {
			return null;
		}
		return dataConsumer.capturePictureData();
	}

	public synchronized Calendar getOSDTime() {
		if (dataConsumer == null) {
			return null;
		}
		return dataConsumer.getOSDTime();
	}

	/**
	 * 打开声音
	 */
	public synchronized boolean openSound() {
		// Returns false when there is no consumer; otherwise returns the consumer's result.
		if (dataConsumer == null) {
			return false;
		}
		return dataConsumer.openSound();
	}

	/**
	 * 关闭声音
	 */
	public synchronized boolean closeSound() {
		// Returns true whenever a consumer exists, because closeSound gives back no result.
		if (dataConsumer == null) {
			return false;
		}
		dataConsumer.closeSound();
		return true;
	}
	
	/**
	 * 开启录制任务
	 */
	public synchronized void startRecordTask(Resources rsc, int tickCount, final StreamConvertCB.OutputDataCB outputCallback) {
		Runnable recordThread = new Runnable() {
			@Override
			public void run() {
				LogUtil.infoLog(TAG, "startRecordTask: " + realPlayerManager + " Thread start!");
                dataConsumer.startRecord("", outputCallback);
                stageControl.setIsRecording(true);
                sendMessage(realPlayerManager.getHandler(), 107, 0, "");
                LogUtil.infoLog(TAG, "startRecordTask: " + realPlayerManager + " Thread exist!");
			}
		};
		
		Future future = executorService.submit(recordThread);
		LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + future);

	}

	/**
	 * 开启录制任务
	 */
	public synchronized void startRecordTask(Resources rsc, int tickCount, final String fileName) {
		Runnable recordThread = new Runnable() {
			@Override
			public void run() {
				LogUtil.infoLog(TAG, "startRecordTask: " + realPlayerManager + " Thread start!");

                dataConsumer.startRecord(fileName, null);
                stageControl.setIsRecording(true);
                sendMessage(realPlayerManager.getHandler(), 107, 0, "");
                LogUtil.infoLog(TAG, "startRecordTask: " + realPlayerManager + " Thread exist!");
			}
		};
		
		Future future = executorService.submit(recordThread);
		LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + future);
	}
	
	/**
	 * 停止录制任务
	 */
	public synchronized void stopRecordTask() {
		// Unlike the start methods, this runs on the caller's thread and dereferences the consumer
		// directly.
		dataConsumer.stopRecord();
        stageControl.setIsRecording(false);
	}

	/**
	 * Does nothing without a consumer; PlaySDKException and InnerException from the consumer reach
	 * the caller.
	 */
	public synchronized void setDisplayRegion(final boolean isFullScreen, CustomRect oldRect, CustomRect currentRect) throws PlaySDKException, InnerException {
		if (dataConsumer == null) return;
		dataConsumer.setDisplayRegion(isFullScreen, oldRect, currentRect);
	}

	/**
	 * 播放时间记录
	 */
	private void recordPlayTimes(EZRealPlayerManager realPlayerManager) {
		EZRealPlayer realPlayer = realPlayerManager.getRealPlayer();
		PlayTimeInfo playTimeInfo = realPlayer.getPlayTimeInfo();
		switch (realPlayerManager.getRealPlayType()) {
			case 1:
			case 2:
			case 4:
				playTimeInfo.setRequestTime();
				break;
			case 3:
				long[] times = realPlayer.getRtspTimes();
				playTimeInfo.setDescribeTime(times[2]);
				playTimeInfo.setSetupTime(times[3]);
				playTimeInfo.setPlayTime(times[5]);
				break;
			default:
		}
	}

	/**
	 * 停止播放任务
	 */
	public synchronized void stopRealPlayTask() {
		// The handler, stop flag and surface are cleared on the caller's thread before queuing, so
		// a start task still waiting for a surface exits promptly.
		LogUtil.i("EZRealPlayerHelper", " stopRealPlayTask,  .this:" + this);
		if (realPlayerManager != null) {
			// With the handler cleared, later sendMessage calls through the manager's handler,
			// including the 133 below, are dropped unless setHandler runs again before they are
			// sent.
			realPlayerManager.setHandler(null);
			realPlayerManager.setStopStatus(true);
			//设置surfaceview状态
			realPlayerManager.setPlaySurface(null);
		}
		Runnable stopThread = new Runnable() {
			@Override
			public void run() {
				if (realPlayerManager != null) {
					LogUtil.i("EZRealPlayerHelper", " stopRealPlayTask, in thread .this:" + EZRealPlayerHelper.this);
					// Waits in 500 ms steps while a start task holds PLAY_STAGE; that task always
					// leaves it for PLAYING_STAGE or STOP_STAGE.
					while (realPlayerManager.getRealPlayStage() == PlayStage.PLAY_STAGE) {
						LogUtil.i("EZRealPlayerHelper", " stopRealPlayTask, in thread, waiting .this:" + EZRealPlayerHelper.this);
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// EXIT_STAGE means another stop task is already tearing down, so this one does
					// nothing; otherwise it claims EXIT_STAGE first.
					if (realPlayerManager.getRealPlayStage() == PlayStage.EXIT_STAGE) {
						LogUtil.infoLog(TAG, "stopRealPlayTask: " + realPlayerManager + " Thread exist!");
					} else {
						realPlayerManager.setRealPlayStage(PlayStage.EXIT_STAGE);
						LogUtil.i("EZRealPlayerHelper", " stopRealPlayTask, in thread, stop all! .this:" + EZRealPlayerHelper.this);
						try {
							LogUtil.i("EZRealPlayerHelper", " stopRealPlayTask, in thread, stopAllRealPlay .this:" + EZRealPlayerHelper.this);
							// After stopping the manager, every client path of an
							// EZPlayDataConsumer is stopped in turn; any exception is caught so
							// that the stage still reaches STOP_STAGE.
							realPlayerManager.stopAllRealPlay();
							if (dataConsumer != null && dataConsumer instanceof EZPlayDataConsumer) {
                                EZPlayDataConsumer pdc = (EZPlayDataConsumer)dataConsumer;
								pdc.stopPlay();
								pdc.stopPlayByPPVClient();
								pdc.newDeviceStopPlay();
								pdc.stopPlayByRtspClient();
								pdc.stopPlayByStreamClient();
								stageControl.setState(6);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// STOP_STAGE lets a later startRealPlayTask pass its duplicate-start guard
						// again.
						realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
						stageControl.setState(6);
						sendMessage(realPlayerManager.getHandler(), 133, 0, 0);
						LogUtil.i("EZRealPlayerHelper", " stopRealPlayTask, in thread, exit. send MSG_REALPLAY_STOP_SUCCESS .this:" + EZRealPlayerHelper.this);
					}
				}
			}
		};
		Future future = executorService.submit(stopThread);
		LogUtil.infoLog(TAG, "executorService.submit ret:" + future);
	}

	/**
	 * 开启修改视频模式任务
	 * 
	 * @param hander
	 *            消息接收句柄
	 */
	private void startSetVideoModeTask(final Handler hander, final int videoLevel) {
		Runnable setVideoMode = new Runnable() {
			@Override
			public void run() {
				LogUtil.infoLog(TAG, "setVedioModeTask: " + realPlayerManager + " Thread start!");

				CameraInfoEx cameraInfo = realPlayerManager.getCameraInfoEx();
				try {
					if (videoLevel != cameraInfo.getVideoLevel()) {
						setCameraVideoLevel(cameraInfo, videoLevel);
						cameraInfo.setVideoLevel(videoLevel);
					}
					sendMessage(hander, 105, 0);
				} catch (BaseException e) {
					sendMessage(hander, 106, e.getErrorCode());
				}

				LogUtil.infoLog(TAG, "setVedioModeTask: " + realPlayerManager + " Thread exist!");
			}
		};
		Future future = executorService.submit(setVideoMode);
		LogUtil.infoLog(TAG, "executorService.submit ret:" + future);

	}

    /**
     * 设置视频画质
     * 
     * @param cameraInfoEx 监控点信息
     * @param videoLevel 画质
     * @throws BaseException
     */
    private void setCameraVideoLevel(final CameraInfoEx cameraInfoEx, int videoLevel) throws BaseException {
		// The level is set by camera ID, device ID and channel number taken from the given camera
		// info.
		EzvizAPI.getInstance().setDeviceVideoLevel(cameraInfoEx.getCameraID(), cameraInfoEx.getDeviceID(), cameraInfoEx.getChannelNo(), videoLevel);
    }
	
	/**
	 * 修改视频模式
	 */
	public synchronized void setVideoModeNew(Handler hander, final int videoLevel) throws BaseException {
		LogUtil.infoLog(TAG, "Enter setVideoModeTaskNew: mRealPlayMgr:" + realPlayerManager);

		CameraInfoEx cameraInfo = realPlayerManager.getCameraInfoEx();
		if (videoLevel != cameraInfo.getVideoLevel()) {
			setCameraVideoLevel(cameraInfo, videoLevel);
			cameraInfo.setVideoLevel(videoLevel);
		}
		
		LogUtil.infoLog(TAG, "setVedioModeTask: mRealPlayMgr:" + realPlayerManager);
	}
	
	/**
	 * Claims PLAY_STAGE, checks the stop flag, resolves the camera by ID and then starts talking.
	 * Results go to the voice manager's handler: 113 on success, 114 otherwise. A null
	 * voiceTalkManager makes the task do nothing.
	 */
	public synchronized void startVoiceTalkTask(final EZVoiceTalkManager voiceTalkManager, final String cameraId, final int talkPriority) {
		Runnable startVoiceTalkThread = new Runnable() {
			@Override
			public void run() {
				LogUtil.i(TAG, "Enter startVoiceTalkTask thread,  .this:" + EZRealPlayerHelper.this);
				if (voiceTalkManager != null && voiceTalkManager.getVoiceTalkStage() != PlayStage.PLAY_STAGE && voiceTalkManager.getVoiceTalkStage() != PlayStage.PLAYING_STAGE) {
					voiceTalkManager.setVoiceTalkStage(PlayStage.PLAY_STAGE);
			  		LogUtil.infoLog(TAG, "startVoiceTalkTask: " + voiceTalkManager + " Thread start!");
	
			  		if (voiceTalkManager.getStopStatus()) {
			  			voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
			  			LogUtil.infoLog(TAG, "startVoiceTalkTask: " + voiceTalkManager + " Thread exist!");
			  			return;
			  		}
		  		
			  		CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
			  		
			  		// Device info is read after setCameraInfo, so it belongs to the camera just
			  		// set; setCameraInfo is called even when the lookup returned null.
			  		voiceTalkManager.setCameraInfo(cameraInfoEx, talkPriority);
					DeviceInfoEx deviceInfoEx = voiceTalkManager.getDeviceInfoEx();
					// A missing camera, missing device info or a non-V17 device sends 114 with
					// arg1 0 and never calls startVoiceTalk.
					if (cameraInfoEx == null ||  deviceInfoEx == null ||  !deviceInfoEx.isSupportV17()) {//不支持对讲
						voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
						 LogUtil.i(TAG, "Enter startVoiceTalkTask thread, send MSG_REALPLAY_VOICETALK_FAIL(114) .this:" + EZRealPlayerHelper.this);
						sendMessage(voiceTalkManager.getHandler(), 114, 0);
					} else {
						voiceTalkManager.getPlayTimeInfo().setPlayStartTime();
				  		try {
							voiceTalkManager.startVoiceTalk();
							voiceTalkManager.setVoiceTalkStage(PlayStage.PLAYING_STAGE);
							stageControl.setIsTalking(true);
							LogUtil.i(TAG, "Enter startVoiceTalkTask thread, send MSG_REALPLAY_VOICETALK_SUCCESS(113) .this:" + EZRealPlayerHelper.this);
							sendMessage(voiceTalkManager.getHandler(), 113, 0);
						} catch (BaseException e) {
							voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
							LogUtil.i(TAG, "Enter startVoiceTalkTask thread, failed. send MSG_REALPLAY_VOICETALK_FAIL(114) .this:" + EZRealPlayerHelper.this);
							// The failure message carries the error code as arg1 and the exception
							// message as obj.
							sendMessage(voiceTalkManager.getHandler(), 114, e.getErrorCode(), e.getMessage());
						}
					}
				}
			}
		};
		Future future = executorService.submit(startVoiceTalkThread);
		LogUtil.infoLog(TAG, "startVoiceTalkTask executorService.submit ret:" + future);
	}
	
	
	
	/*
	 * 停止对讲
	 * */
	public synchronized void stopVoiceTalkTask(final EZVoiceTalkManager voiceTalkManager) {
		LogUtil.i(TAG, "Enter stopVoiceTalkTask,  .this:" + this);
		if (voiceTalkManager != null) {
			voiceTalkManager.setStopStatus(true);
			//更新状态
			voiceTalkManager.setVoiceTalkStatus(false);
		}
		Runnable stopVoiceThread = new Runnable() {
			@Override
			public void run() {
				if (voiceTalkManager != null) {
					LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + voiceTalkManager + " Thread start!");
					
					// Waits in 500 ms steps while a start task is still connecting; EXIT_STAGE
					// afterwards means another stop task is already handling it.
					while (voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAY_STAGE) {
						LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + voiceTalkManager + " waiting");
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					if (voiceTalkManager.getVoiceTalkStage() == PlayStage.EXIT_STAGE) {
						LogUtil.infoLog(TAG, "stopVoiceTalkTask: alreadly stop" + voiceTalkManager + " Thread exist!");
					} else {
						voiceTalkManager.setVoiceTalkStage(PlayStage.EXIT_STAGE);
						try {
							LogUtil.i(TAG, "stopVoiceTalkTask thread, begin stop .this:" + EZRealPlayerHelper.this);
							// Exceptions from stopAllTalk are swallowed, so the stage always
							// reaches STOP_STAGE and 115 is always sent.
							voiceTalkManager.stopAllTalk();
							stageControl.setIsTalking(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
						sendMessage(voiceTalkManager.getHandler(), 115, 0);
						LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + voiceTalkManager + " Thread exist!");
					}
				}
			}
		};
		Future future = executorService.submit(stopVoiceThread);
		LogUtil.infoLog(TAG, "stopVoiceTalkTask executorService.submit ret:" + future);
	}
	
	/**
	 * 开启直播任务
	 */
	public void startDemoRealPlayTask(final String url) {
	      // The field is copied into a local, so the task works on the player that existed when it
	      // was queued.
	      final EZDemoRealPlayer demoPlayer = demoRealPlayer;
	      Runnable realPlayThread = new Runnable() {
	          @Override
	          public void run() {
	              if (demoPlayer != null && demoPlayer.getRealPlayStage() != PlayStage.PLAY_STAGE && demoPlayer.getRealPlayStage() != PlayStage.PLAYING_STAGE) {
		          		demoPlayer.setRealPlayStage(PlayStage.PLAY_STAGE);
		          		LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + demoPlayer + " Thread start!");
			          		// The stop flag is checked twice, before the sound lookup and again
			          		// after the surface wait; either hit ends in STOP_STAGE without
			          		// connecting.
			          		if (demoPlayer.getStopStatus()) {
			          			demoPlayer.setRealPlayStage(PlayStage.STOP_STAGE);
			          			LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + demoPlayer + " stop stage 1 Thread exist!");
		          		        return;
			          		}
			          		int soundStatus = 0;
			          		try {
								// If the lookup throws BaseException, soundStatus stays 0 and the
								// player's sound status is left as it was.
								soundStatus = getPlayUrlSoundStatus(url);
								demoPlayer.setSoundStatus(soundStatus);
							} catch (BaseException e1) {
								e1.printStackTrace();
							}
			          		
			  				while (dataConsumer.getPlaySurface() == null && !demoPlayer.getStopStatus()) {
			  					LogUtil.warnLog(TAG, "watting for surfaceview not create,status:" + demoPlayer.getStopStatus());
			  					SystemClock.sleep(50);
			  				}
			  				if(demoPlayer.getStopStatus()) {
		          				demoPlayer.setRealPlayStage(PlayStage.STOP_STAGE);
		          				LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + demoPlayer + " stop stage 2 Thread exist!");
	          		            return;
		          			}
		          		
				            // Message 125 carries the looked-up sound status as arg1, for example
				            // 1 when the server reports sound on.
				            sendMessage(demoPlayer.getHandler(), 125, soundStatus, 0);
				            demoPlayer.getPlayTimeInfo().setPlayStartTime();
			          		LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + demoPlayer + " start play!");
					        try {
					      		demoPlayer.startPlay(url);
								demoPlayer.setRealPlayStage(PlayStage.PLAYING_STAGE);
								stageControl.setState(4);
								sendMessage(demoPlayer.getHandler(), 127, 0, 0);
				          		LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + demoPlayer + " Thread exist success!");
					        } catch (RtspClientException e) {
					        	e.printStackTrace();
								demoPlayer.setRealPlayStage(PlayStage.STOP_STAGE);
								stageControl.setState(6);
		                        sendMessage(demoPlayer.getHandler(), 103,
		                        		e.getErrorCode(), e.getRetryCount());
		                        LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + demoPlayer + " Thread exist with exception!");
							} finally {// 播放时间统计
								// Copies entries 2, 3 and 5 of the RTSP time array into the
								// describe, setup and play times, whether or not the start
								// succeeded.
								PlayTimeInfo playTimeInfo = demoPlayer.getPlayTimeInfo();
								long[] times = demoPlayer.getRtspTimes();
								playTimeInfo.setDescribeTime(times[2]);
								playTimeInfo.setSetupTime(times[3]);
								playTimeInfo.setPlayTime(times[5]);
							}
	              }

	          }
	      };
	      Future future = executorService.submit(realPlayThread);
	      LogUtil.infoLog(TAG, "executorService.submit ret:" + future);
	  }

	/**
	 * 停止播放任务
	 */
	public void stopDemoRealPlayTask() {
		// Uses the same two-part stop as live playback. Surface, stop flag and handler are cleared
		// on the caller's thread, so the 133 at the end is dropped unless a handler is set again.
		final EZDemoRealPlayer demoPlayer = demoRealPlayer;
		if (demoPlayer != null) {
			demoPlayer.setPlaySurface(null);
			//设置surfaceview和handler为空，线程退出
			demoPlayer.setStopStatus(true);
			demoPlayer.setHandler(null);
		}
		Runnable stopThread = new Runnable() {
			@Override
			public void run() {
				if (demoPlayer != null) {
					LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + demoPlayer + " Thread start!");
					
						//等待播放器结束
						while (demoPlayer.getRealPlayStage() == PlayStage.PLAY_STAGE) {
							LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + demoPlayer + " waiting");
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						// EXIT_STAGE means another stop is already running; otherwise stopPlay
						// exceptions are swallowed, so the player still ends in STOP_STAGE with
						// state 6.
						if (demoPlayer.getRealPlayStage() == PlayStage.EXIT_STAGE) {
							LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + demoPlayer + " Thread exist!");
						} else {
							demoPlayer.setRealPlayStage(PlayStage.EXIT_STAGE);
							LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + demoPlayer + " stop play!");
							try {
								demoPlayer.stopPlay();
							} catch (Exception e) {
								e.printStackTrace();
							}
							stageControl.setState(6);
		                demoPlayer.setRealPlayStage(PlayStage.STOP_STAGE);
		                sendMessage(demoPlayer.getHandler(), 133, 0, 0);
							LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + demoPlayer + " Thread exist!");
		            }
				}
			}
		};
		Future stopDemoRealPlayFuture = executorService.submit(stopThread);
		LogUtil.infoLog(TAG, "stopDemoRealPlayTask executorService.submit ret:" + stopDemoRealPlayFuture);
	}

	/**
	 * 关闭ExecutorService
	 */
	public void shutDownExecutorService() {
		// shutdown lets tasks already queued finish but refuses new ones, so any later start, stop
		// or record call on this helper has its submit rejected.
		if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
		}
		shutDownCmdExecutorService();
	}

	/**
	 * 关闭CmdExecutorService
	 */
	public void shutDownCmdExecutorService() {
		// Always leaves a fresh single-thread command executor in place, even after shutting down
		// the old one.
		if (commandExecutor != null) {
			if (!commandExecutor.isShutdown()) {
				commandExecutor.shutdown();
			}
			commandExecutor = null;
		}
		commandExecutor = Executors.newSingleThreadExecutor();
	}
	
	/**
	 * 播放线程状态
	 */
	public static enum PlayStage {
		PLAY_STAGE, 											//正在创建播放
		PLAYING_STAGE, 											//播放成功
		STOP_STAGE, 											//停止播放
		EXIT_STAGE, 											//正在停止播放
	}
	
    /**
     * Posts the URL as the playUrl parameter and reads result.data.isOpenSound. For example,
     * {"result":{"data":{"isOpenSound":1}}} yields 1, and a missing field yields 0 through optInt.
     * When paserCode rejects the response, the parser returns null instead.
     */
    private int getPlayUrlSoundStatus(String url) throws BaseException {
		return (Integer) RestfulUtils.getInstance().post(new BaseInfo() {

			@HttpParam(name="playUrl")
			private String playUrlParam = url; 
			
		}, "/api/squareDemo/isOpenSound", new ApiResponse() {
			
			@Override
			public Object paser(String data) throws BaseException, JSONException {
				String json = data;
				if (paserCode(json)) {
					JSONObject jsonObject = new JSONObject(json);
					jsonObject = jsonObject.getJSONObject("result");
					JSONObject jsonData = jsonObject.getJSONObject("data");
					return jsonData.optInt("isOpenSound");
				}
				return null;
			}
		});
	}
    
	/**
	 * Every overload ignores a null handler, which is how cleared handlers silence stop messages;
	 * Message.obtain reuses pooled messages.
	 */
	public void sendMessage(Handler hander, int what, int arg1) {
        if (hander == null) return;
		Message message = Message.obtain();
		message.what = what;
		message.arg1 = arg1;
		hander.sendMessage(message);
	}
	
	/**
	 * Used where an object travels with the message, such as the empty string after recording
	 * starts or an exception message on voice-talk failure.
	 */
	public void sendMessage(Handler hander, int what, int arg1, Object obj) {
        if (hander == null) return;
		Message message = Message.obtain();
		message.what = what;
		message.arg1 = arg1;
		message.obj = obj;
		hander.sendMessage(message);
	}

	/**
	 * arg2 carries the retry count on play failures, and 0 elsewhere.
	 */
	public void sendMessage(Handler hander, int what, int arg1, int arg2) {
        if (hander == null) return;
		Message message = Message.obtain();
		message.what = what;
		message.arg1 = arg1;
		message.arg2 = arg2;
		hander.sendMessage(message);
	}


	
	/**
	 * Only a showing dialog is dismissed, and any exception thrown by dismiss is ignored.
	 */
	private void dismissDialog(AlertDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {

			}
		}
	}
}
