/*
 * Checks the user's saved gesture pattern, then either removes it or moves on to setting a new
 * one. Drawn patterns arrive through the PatternView listener callbacks. onPatternDetected rejects
 * short patterns, checks the rest with PatternLockUtils, and routes to onConfirmed or
 * onWrongPattern. Each wrong attempt lowers a retry counter kept on the MyApplication instance, so
 * the count outlives this screen. When it drops below one, the code starts a logout, clears the
 * stored pattern, resets the counter and shows a dialog leading to login. The "CancelGesture"
 * intent extra picks both the title and what a confirmed pattern does.
 */
package com.hikvision.ivms8720.gesture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.framework.base.ToastUtils;
import com.framework.utils.Constants2;
import com.framework.utils.Logger;
import com.framework.utils.PointMath;
import com.framework.utils.PrefsUtil;
import com.framework.utils.StringUtil2;
import com.framework.widget.AccessibilityHelper;
import com.framework.widget.PatternView;
import com.framework.widget.SimpleDialog;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.login.LoginActivity;
import com.hikvision.ivms8720.login.PushManager;
import com.hikvision.ivms8720.more.bean.LogoutBody;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * Confirm a pattern.
 */
public class ConfirmPatternActivity extends BasePatternActivity implements
		PatternView.OnPatternListener {
	private ConfirmPatternActivity mActivity = ConfirmPatternActivity.this;
	/**
	 * Saved and restored across recreation through the instance-state bundle, but the lockout
	 * decision reads only the application-wide counter.
	 */
	protected int numFailedAttempts;
	private static final String KEY_NUM_FAILED_ATTEMPTS = "num_failed_attempts";
	public static final String TAG = ConfirmPatternActivity.class
			.getSimpleName();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		// Stealth mode is the inverse of the "pref_key_pattern_visible" preference read by
		// isStealthModeEnabled.
		patternView.setInStealthMode(isStealthModeEnabled());
		patternView.setOnPatternListener(ConfirmPatternActivity.this);
		tv_check_login_pwd.setText(R.string.pl_check_login_pwd);
		tv_check_login_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCheckPassword();

			}
		});
		AccessibilityHelper.announceText(txtMessage,
				txtMessage.getText());
		// A fresh start begins at zero failures; a recreated activity takes the count back from
		// the bundle written in onSaveInstanceState.
		if (savedInstanceState == null) {
			numFailedAttempts = 0;
		} else {
			numFailedAttempts = savedInstanceState
					.getInt(KEY_NUM_FAILED_ATTEMPTS);
		}
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		// The same extra decides in onConfirmed whether the pattern is cleared or replaced, so the
		// title matches that outcome.
		int title = getIntent().getBooleanExtra("CancelGesture", false) ? R.string.confirm_pattern_title
				: R.string.tx_gesture_pwd_update;
		mTitle.setText(title);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_NUM_FAILED_ATTEMPTS, numFailedAttempts);
	}

	public void onPatternStart() {
		// Cancels any clear still pending from a previous wrong attempt, so it cannot wipe the
		// pattern now being drawn; the message and colour are reset too.
		removeClearPatternRunnable();
		patternView.setDisplayMode(PatternView.DisplayMode.Correct);
		txtMessage.setText(R.string.pl_access_pattern_old);
		txtMessage.setTextColor(getResources().getColor(android.R.color.black));
	}

	public void onPatternCleared() {
		removeClearPatternRunnable();
	}

	public void onPatternCellAdded(List<PatternView.Cell> pattern) {
	}

	public void onPatternDetected(List<PatternView.Cell> pattern) {
		// Too-short patterns are neither checked nor passed to onWrongPattern, so they cost no
		// retries.
		if (pattern.size() < PatternConstant.MIN_PATTERN_SIZE) {
			txtMessage.setText(getString(R.string.pl_pattern_too_short,
					PatternConstant.MIN_PATTERN_SIZE));
			txtMessage.setTextColor(getResources().getColor(
					R.color.gesture_password_color_error));
			postClearPatternRunnable();
		} else {
			if (isPatternCorrect(pattern)) {
				onConfirmed();
			} else {
				// Runs before the announcement below, so the spoken text already holds the updated
				// remaining-tries message.
				onWrongPattern();

				patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
				postClearPatternRunnable();

				AccessibilityHelper.announceText(txtMessage,
						txtMessage.getText());
			}
		}
	}

	private void updateErrorMsgInfo() {
		// Shows the application-wide remaining count, which onWrongPattern has already
		// decremented.
		txtMessage.setText(String.format(getResources().getString(
				R.string.change_pswd_gesture_count_info),
				MyApplication.getInstance().gesturePswdTryCountLeft));
		txtMessage.setTextColor(getResources().getColor(
				R.color.gesture_password_color_error));

	}

	private void showLogoutInfoDialog() {
		final SimpleDialog dialog = new SimpleDialog(mActivity);
		dialog.setConfirmListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only tapping confirm clears the stored session, auto-login flag and password,
				// then opens login with isLogout and leaves through exitToLogin.
				Config.getIns().setSessionID("");
				Config.getIns().setAutoLogin(false);
				Config.getIns().setPsw("");
				Intent intent = new Intent(
						mActivity.getApplicationContext(), LoginActivity.class);
				intent.putExtra("isLogout", true);
				mActivity.startActivity(intent);
				dialog.dismiss();
				MyApplication.exitToLogin();
			}
		});
		dialog.show();
	}

	private void logout() {
		try {
			// Runs off the main thread: it sets "MAG_Register" in the push preferences, then logs
			// out of both push services.
			new Thread(new Runnable() {

				@Override
				public void run() {
					
					SharedPreferences sharePre = null;
					sharePre = mActivity.getSharedPreferences(
							"androidpn_preferences",
							Context.MODE_PRIVATE);
					Editor localEditor = sharePre.edit();
					localEditor.putBoolean("MAG_Register", true);
					localEditor.commit();
					
					PushManager mManager = new PushManager(
							MyApplication.getInstance()
									.getApplicationContext());
					mManager.logoutToMAG();
					mManager.logoutToHPNS();

				}
			}).start();

			String sessionID = Config.getIns().getSessionID();
			// The server logout needs a non-blank session id; without one only a toast is shown.
			// Responses are just logged, with body status 200 treated as success, and nothing else
			// waits on them.
			if (!StringUtil2.isBlank(sessionID)) {
				RequestParams params = new RequestParams();
				params.put("sessionID", sessionID);

				String url = String.format(Constants.URL.logout, Constants.URL
						.getCommon_url());
				Logger.info(TAG, "url--->" + url);
				AsyncHttpExecute.getIns().execute(url, params,
						new NetCallBack(mActivity) {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String results,
									Throwable throwable) {
								super.onFailure(statusCode, headers, results,
										throwable);
								Logger.info(TAG, "onFailure response--->"
										+ results);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String results) {
								super.onSuccess(statusCode, headers, results);
								Logger.info(TAG, "onSuccess response--->"
										+ results);
								LogoutBody body = AsyncHttpExecute.getIns()
										.parser(results, LogoutBody.class);
								if (body == null) {
									Logger.info(TAG, "body == null");
								} else {
									if (body.getStatus() == 200) {
										Logger.info(TAG,
												"body.getStatus() == 200, success");
									} else {
										Logger.info(TAG,
												"body.getStatus() != 200, failed");
									}
								}
							}
						});

			} else {
				ToastUtils.showToast(mActivity.getApplicationContext(),
						mActivity.getApplicationContext().getString(
								R.string.txtExceptionOper));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected boolean isStealthModeEnabled() {
		return !PrefsUtil.getBoolean2("pref_key_pattern_visible",
				Constants2.TRUE_FLAG, this);
	}

	protected boolean isPatternCorrect(List<PatternView.Cell> pattern) {
		return PatternLockUtils.isPatternCorrect(pattern);
	}

	protected void onConfirmed() {
		// If PatternLockActivity is still alive, a local broadcast tells it to finish as well.
		if (MyApplication.getInstance().isActivityExist(
				PatternLockActivity.class.getName())) {
			Intent closeGestureSet = new Intent(
					"com.hikvi.ivms8700.gesture_set_finish");
			LocalBroadcastManager.getInstance(this).sendBroadcast(closeGestureSet);
		}
		setResult(Activity.RESULT_OK);

		boolean isCancelGesture = getIntent().getBooleanExtra("CancelGesture",
				false);
		// Cancel path: clears the stored pattern, announces that through a local broadcast, and
		// turns pattern visibility back on. Otherwise it opens SetPatternActivity and restores the
		// full retry count.
		if (isCancelGesture) {
			PatternLockUtils.clearPattern();
			Intent intent = new Intent(
					"com.hikvi.ivms8700.clear_gesture_password");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			PrefsUtil.putBoolean2("pref_key_pattern_visible", true, this);
		} else {
			Intent intent = new Intent(this, SetPatternActivity.class);
			startActivity(intent);
			MyApplication.getInstance().resetGesturePswdTryCount();
		}
		finish();
	}

	protected void onWrongPattern() {
		// Example: with one try left, a wrong pattern takes the counter to 0, which is below 1 and
		// triggers the lockout; the counter is then reset for the next attempt.
		numFailedAttempts++;
		MyApplication.getInstance().gesturePswdTryCountLeft--;

		updateErrorMsgInfo();
		if (MyApplication.getInstance().gesturePswdTryCountLeft < 1) {
			logout();
			// logout reads the session id at once, before the dialog's confirm handler can clear
			// it, so the server request still carries the id.
			showLogoutInfoDialog();
			PatternLockUtils.clearPattern();
			MyApplication.getInstance().resetGesturePswdTryCount();
		}
	}

	protected void onCheckPassword() {
		// The password dialog cannot be dismissed by touching outside it.
		MyDialog dialog = new MyDialog(this);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Hides any soft keyboard still open when the activity comes back to the foreground.
		PointMath.hideSoftInput(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and only finishes, so no result is set and the caller gets the
		// default RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		finish();
	}

}
