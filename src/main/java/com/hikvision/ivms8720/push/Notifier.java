/*
 * Turns a parsed push message into a status-bar notification, optionally preceded by a toast. The
 * master switch is Config's message-push setting, while toast, sound and vibration come from the
 * androidpn_preferences shared preferences. Tapping the notification opens the shop detail screen
 * for two specific subtypes and the splash screen otherwise.
 */
package com.hikvision.ivms8720.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.framework.utils.LogUtil2;
import com.framework.utils.Logger;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.login.SplashActivity;
import com.hikvision.ivms8720.msgcentre.bean.Message;
import com.hikvision.ivms8720.msgcentre.shop.ShopDetailActivity;

import java.util.Random;

public class Notifier {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Static, seeded once and shared by all Notifier instances. It supplies the notification ids.
	 */
	private static final Random random = new Random(System.currentTimeMillis());
	private Context mContext;
	private NotificationManager mNotificationManager;
	private SharedPreferences mSharedPrefs;

	/**
	 * Per-instance PendingIntent request code; it starts at 0 for every new Notifier.
	 */
	private int requestID = 0;
	public Notifier(Context context) {
		this.mContext = context;
		mSharedPrefs = context.getSharedPreferences("androidpn_preferences", Context.MODE_PRIVATE);
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * msg must not be null; NotificationReceiver calls this only after parseExt has returned a
	 * message. notificationMessage serves both as the toast text and as the notification body.
	 */
	public void notify(String notificationId, String notificationApiKey, Message msg, String notificationMessage) {
		if (isNotificationEnabled()) {
			if (isNotificationToastEnabled()) {
				Toast.makeText(mContext, notificationMessage, Toast.LENGTH_LONG).show();
			}

			NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
			builder.setSmallIcon(R.drawable.ic_login_logo);// 这里设置状态栏小图片
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo_launcher);
			builder.setLargeIcon(bitmap);

			// Lights are always on, and sound and vibration are OR-ed in. With default preferences
			// the result is lights plus vibrate, because sound defaults to false and vibrate to
			// true.
			int defaults = Notification.DEFAULT_LIGHTS;
			// Sound
			if (isNotificationSoundEnabled()) {
				defaults |= Notification.DEFAULT_SOUND;
			}

			// Vibrate
			if (isNotificationVibrateEnabled()) {
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			builder.setDefaults(defaults);

			// Auto-cancel removes the notification once it is tapped.
			builder.setAutoCancel(true);
			builder.setWhen(System.currentTimeMillis());
			LogUtil2.logInfo("Notification.msg.subType=" + msg.getSubType() + ",id=" + msg.getID());
			Intent intent = null;
			// Only these two subtypes pass the message id to ShopDetailActivity. Every other
			// subtype opens SplashActivity without extras.
			if ((msg.getSubType() == 1179905) || (msg.getSubType() == 1179906)) {
				intent = new Intent(mContext, ShopDetailActivity.class);
				intent.putExtra("Message", msg.getID());
			} else {
				intent = new Intent(mContext, SplashActivity.class);
			}

			// A new request code per call keeps each PendingIntent distinct, so
			// FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification's
			// intent. For example, the first two notifications use codes 0 and 1.
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, requestID++, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);

			// The title is the subtype description, which is null when the extension left that
			// field empty.
			builder.setContentTitle(msg.getSubTypeDescribe());

			builder.setContentText(notificationMessage);

			Notification notification = builder.getNotification();
			// A random id per notification keeps several pushes listed side by side instead of
			// replacing the last one. Two equal draws would still replace each other.
			mNotificationManager.notify(random.nextInt(), notification);

		} else {
			Logger.warn(TAG, "Notificaitons disabled.");
		}
	}

	private boolean isNotificationEnabled() {
		// Same switch NotificationReceiver checks before calling, so from that caller the else
		// branch runs only if the setting changes in between.
		return Config.getIns().isMessagePush();
	}

	/**
	 * Checks if the sound notification feature is enabled and returns the result.
	 * 
	 * @return whether sound notification is enabled
	 */
	private boolean isNotificationSoundEnabled() {
		return mSharedPrefs.getBoolean("SETTINGS_SOUND_ENABLED", false);
	}

	/**
	 * Checks if the vibration notification feature is enabled and returns the
	 * result.
	 * 
	 * @return whether vibration notification is enabled
	 */
	private boolean isNotificationVibrateEnabled() {
		return mSharedPrefs.getBoolean("SETTINGS_VIBRATE_ENABLED", true);
	}

	/**
	 * Checks if the toast notification feature is enabled and returns the
	 * result.
	 * 
	 * @return whether toast notification is enabled
	 */
	private boolean isNotificationToastEnabled() {
		return mSharedPrefs.getBoolean("SETTINGS_TOAST_ENABLED", false);
	}

}
