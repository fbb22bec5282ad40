/*
 * Broadcast receiver that starts NotificationService whenever message push is switched on in
 * Config, and does nothing otherwise.
 */
package com.hikvision.ivms8720.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hikvision.ivms8720.common.data.Config;

public class IvmsSetPushMsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Config.getIns().isMessagePush()) {
			Intent serviceStart = NotificationService.getIntent();
			serviceStart.setAction("com.hikvision.ivms8720.push.NotificationService");
			// Binding the intent to this app's package makes it explicit; newer Android releases
			// reject startService with an implicit intent.
			serviceStart.setPackage(context.getPackageName());
			context.startService(serviceStart);
		}
	}
}
