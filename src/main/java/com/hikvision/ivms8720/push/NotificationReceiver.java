/*
 * Receives push broadcasts, turns the comma-separated extension extra into a msgcentre Message,
 * and hands it with the other extras to a Notifier. Any broadcast whose extension parses triggers
 * the unread-dot refresh, even when push is switched off; only the notification itself depends on
 * Config. The Notifier is created on the first posted notification and kept for later broadcasts
 * to this instance.
 */
package com.hikvision.ivms8720.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.msgcentre.bean.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This broadcast receiver is for receiving the notification broadcasts. <br>
 * 
 */
public final class NotificationReceiver extends BroadcastReceiver {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Created on first use in onReceive and reused, so its requestID counter keeps increasing
	 * across broadcasts delivered to this receiver instance.
	 */
	private Notifier mNotifier;

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.debug(TAG, "NotificationReceiver.onReceive()...");

		String notificationId = intent.getStringExtra("NOTIFICATION_ID");
		String notificationApiKey = intent.getStringExtra("NOTIFICATION_API_KEY");
		String notificationExt = intent.getStringExtra("NOTIFICATION_EXT");
		String notificationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE");

		// A missing, blank or too-short extension yields null, and the broadcast is then ignored
		// entirely, including the unread refresh.
		Message msg = parseExt(notificationExt);
		if (msg == null) {
			Logger.debug(TAG, "msg is null");
			return;
		}
		// Sent before the push switch is checked, so the unread dots appear even when
		// notifications are disabled.
		Intent newIntent = new Intent("com.hikvi.ivms8700.msg_unred_refresh");
		newIntent.putExtra("is_show_dots", true);
		context.sendBroadcast(newIntent);

		if (Config.getIns().isMessagePush()) {
			Logger.debug(TAG, "notificationId=" + notificationId);
			Logger.debug(TAG, "notificationApiKey=" + notificationApiKey);
			Logger.debug(TAG, "notificationExt=" + notificationExt);
			Logger.debug(TAG, "notificationMessage=" + notificationMessage);

			if (mNotifier == null) {
				mNotifier = new Notifier(context);
			}
			mNotifier.notify(notificationId, notificationApiKey, msg, notificationMessage);
		}
	}

	/**
	 * Expects at least four comma-separated fields: id, subtype, subtype description and creation
	 * time, for example "5,x,Door,t". An id that makes setID throw NumberFormatException drops the
	 * whole message. A bad subtype (here "x") or an unparsable time is only logged and leaves that
	 * field unset. Fields after the fourth are ignored.
	 */
	private com.hikvision.ivms8720.msgcentre.bean.Message parseExt(String notificationExt) {

		com.hikvision.ivms8720.msgcentre.bean.Message msg = null;
		if (!StringUtil.isBlank(notificationExt)) {
			Logger.info(TAG, "msg paramString, paramString=" + notificationExt);
			// String.split drops trailing empty fields, so "1,2,3," gives three parts and the
			// method returns null. A description containing a comma shifts the time into a later
			// field, so index 3 fails to parse as a time.
			String arrayOfString[] = notificationExt.split(",");
			if (arrayOfString != null && arrayOfString.length >= 4) {
				msg = new com.hikvision.ivms8720.msgcentre.bean.Message();
				// Without braces this if guards only the try, so an empty id just leaves the id
				// unset and parsing continues.
				if (StringUtil.isNotEmpty(arrayOfString[0]))
					try {
						msg.setID(arrayOfString[0]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						msg = null;
						Logger.info(TAG, "msg.setID error, arrayOfString[0]=" + arrayOfString[0]);
						return msg;
					}
				if (StringUtil.isNotEmpty(arrayOfString[1])) {
					Logger.info(TAG, "msgType, arrayOfString[1]=" + arrayOfString[1]);
					try {
						// Integer.valueOf throws NumberFormatException on non-numeric text; the
						// catch keeps the message with its subtype unset.
						msg.setSubType(Integer.valueOf(arrayOfString[1]));
					} catch (Exception e) {
						e.printStackTrace();
						Logger.info(TAG, "msgType error, arrayOfString[1]=" + arrayOfString[1]);
					}
				}
				if (StringUtil.isNotEmpty(arrayOfString[2])) {
					msg.setSubTypeDescribe(arrayOfString[2]);
				}
				if (StringUtil.isNotEmpty(arrayOfString[3])) {
					try {
						// The time must match yyyy-MM-dd HH:mm:ss and is read in the device's
						// default time zone. The parsed instant is stored as epoch milliseconds.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date date = format.parse(arrayOfString[3]);
						msg.setCreateTime(date.getTime());
					} catch (Exception e) {
						e.printStackTrace();
						Logger.info(TAG, "arrayOfString[3] error, arrayOfString[3]=" + arrayOfString[3]);
					}
				}
			}
		}
		return msg;
	}
}
