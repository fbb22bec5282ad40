/*
 * Long-running service that keeps the XMPP push connection open. The constructor builds a
 * single-thread executor and helpers. onCreate builds the XmppManager from Config and queues
 * start, which registers the broadcast and connectivity listeners and connects, so queued work
 * runs one task at a time off the main thread. onStartCommand reconnects on every start request
 * and asks to be recreated if killed. onDestroy tears everything down and immediately requests a
 * new start.
 */
package com.hikvision.ivms8720.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.framework.utils.Logger;
import com.hikvi.ivms8700.xmpp.PushHost;
import com.hikvi.ivms8700.xmpp.TaskSubmittable;
import com.hikvi.ivms8700.xmpp.TaskCounter;
import com.hikvi.ivms8700.xmpp.XmppManager;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.login.PushManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NotificationService extends Service implements PushHost {
	public static final String SERVICE_NAME = "com.hikvision.ivms8720.push.NotificationService";
	private final String TAG = getClass().getSimpleName();
	private TelephonyManager mTelephonyManager;
	private XmppManager mXmppManager;
	private BroadcastReceiver mNotificationReceiver;
	private BroadcastReceiver mConnectivityReceiver;
	private PhoneStateListener mPhoneStateListener;
	private ExecutorService mExecutorService;
	private TaskSubmitter mTaskSubmitter;
	private TaskTracker mTtaskTracker;

	/**
	 * Runs before the service is attached to a Context, which is why getSystemService waits until
	 * onCreate. The single-thread executor makes every later submitted task run in submission
	 * order.
	 */
	public NotificationService() {
		mNotificationReceiver = new NotificationReceiver();
		mConnectivityReceiver = new ConnectivityReceiver(this);
		mPhoneStateListener = new PhoneStateChangeListener(this);
		mExecutorService = Executors.newSingleThreadExecutor();
		mTaskSubmitter = new TaskSubmitter(this);
		mTtaskTracker = new TaskTracker(this);
	}

	@Override
	public void onCreate() {
		Logger.debug(TAG, "NotificationService onCreate()...");
		mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mXmppManager = new XmppManager(this, Config.getIns().getXMPPIp(), Config.getIns().getXMPPPort(), Config.getIns()
				.getName(), Config.getIns().getPsw(), new PushManager(MyApplication.getInstance()));

		// Queued rather than called directly, so receiver registration and the first connect run
		// on the executor thread, after mTelephonyManager and mXmppManager are set above.
		mTaskSubmitter.submit(new Runnable() {
			@Override
			public void run() {
				NotificationService.this.start();
			}
		});
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.debug(TAG, "NotificationService onStart()...");
	}

	/**
	 * Unregisters the receivers, stops the connection and starts the service
	 * again.
	 */
	@Override
	public void onDestroy() {
		Logger.debug(TAG, "onDestroy()...");
		// stop must run first, because it unregisters receivers and shuts the executor down.
		// restartService then asks the system for a fresh instance, whose constructor builds a new
		// executor.
		stop();
		restartService();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.debug(TAG, "onBind()...");
		// Returning null means the service cannot be bound and is only ever started.
		return null;
	}

	@Override
	public void onRebind(Intent intent) {
		Logger.debug(TAG, "onRebind()...");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.debug(TAG, "onUnbind()...");
		return true;
	}

	/**
	 * Carries only the action, so callers must add a package before startService, as
	 * IvmsSetPushMsgReceiver does.
	 */
	public static Intent getIntent() {
		return new Intent(SERVICE_NAME);
	}

	public ExecutorService getExecutorService() {
		return mExecutorService;
	}

	@Override
	public TaskSubmitter getTaskSubmitter() {
		return mTaskSubmitter;
	}

	@Override
	public TaskTracker getTaskTracker() {
		return mTtaskTracker;
	}

	public XmppManager getXmppManager() {
		return mXmppManager;
	}

	/**
	 * Returns the Android service context.
	 */
	@Override
	public Context getContext() {
		return NotificationService.this;
	}

	@Override
	public void connect() {
		Logger.debug(TAG, "connect()...");
		// Queued on the executor, so the connect runs after any earlier queued task. It is
		// silently dropped once stop has shut the executor down.
		mTaskSubmitter.submit(new Runnable() {
			@Override
			public void run() {
				NotificationService.this.getXmppManager().connect();
			}
		});

	}

	@Override
	public void disconnect() {
		Logger.debug(TAG, "disconnect()...");

		// Same queuing rule as connect: a disconnect submitted after stop never runs.
		mTaskSubmitter.submit(new Runnable() {
			@Override
			public void run() {
				NotificationService.this.getXmppManager().disconnect();
			}
		});

	}

	private void registerNotificationReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.androidpn.client.SHOW_NOTIFICATION");
		filter.addAction("org.androidpn.client.NOTIFICATION_CLICKED");
		filter.addAction("org.androidpn.client.NOTIFICATION_CLEARED");
		// From API 33 a dynamically registered receiver can be marked not exported, so only
		// broadcasts from this app reach NotificationReceiver. Earlier releases take no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mNotificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mNotificationReceiver, filter);
		}
	}

	private void unregisterNotificationReceiver() {
		unregisterReceiver(mNotificationReceiver);
	}

	private void registerConnectivityReceiver() {
		Logger.debug(TAG, "registerConnectivityReceiver()...");
		// Data connection changes arrive through the phone state listener as well as the
		// CONNECTIVITY_ACTION broadcast. Both are removed again in unregisterConnectivityReceiver.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectivityReceiver, filter);
	}

	private void unregisterConnectivityReceiver() {
		Logger.debug(TAG, "unregisterConnectivityReceiver()...");
		// LISTEN_NONE removes every event subscription of this listener.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

		unregisterReceiver(mConnectivityReceiver);
	}

	/**
	 * Runs on the executor thread. Receivers are registered before connecting, so connectivity
	 * changes during the connection attempt are already delivered.
	 */
	private void start() {
		Logger.debug(TAG, "NotificationService start()...");
		registerNotificationReceiver();
		registerConnectivityReceiver();

		mXmppManager.connect();
	}

	/**
	 * Assumes start has already run, because unregisterReceiver throws IllegalArgumentException
	 * for a receiver that was never registered. Here disconnect is called directly, not queued.
	 * shutdown lets already queued tasks finish, while TaskSubmitter refuses any new ones.
	 */
	private void stop() {
		Logger.debug(TAG, "stop()...");
		unregisterNotificationReceiver();
		unregisterConnectivityReceiver();
		mXmppManager.disconnect();
		mExecutorService.shutdown();
	}

	/**
	 * Class for summiting a new runnable task.
	 */
	public class TaskSubmitter implements TaskSubmittable {

		final NotificationService notificationService;

		public TaskSubmitter(NotificationService notificationService) {
			this.notificationService = notificationService;
		}

		@Override
		@SuppressWarnings("rawtypes")
		public Future submit(Runnable task) {

			// Returns the Future of the queued task, or null when the task is null or the executor
			// has been shut down. Callers must allow a null result, and a submit after stop does
			// nothing.
			Future result = null;
			if (!notificationService.getExecutorService().isTerminated()
					&& !notificationService.getExecutorService().isShutdown() && task != null)
				result = notificationService.getExecutorService().submit(task);
			return result;
		}

	}

	/**
	 * Class for monitoring the running task count.
	 */
	public class TaskTracker implements TaskCounter {

		final NotificationService notificationService;
		public int count;

		public TaskTracker(NotificationService notificationService) {
			this.notificationService = notificationService;
			this.count = 0;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public void increase() {
			// getTaskTracker returns the service's single tracker, which is this object, so the
			// lock and the updated count both belong to this instance.
			synchronized (notificationService.getTaskTracker()) {
				notificationService.getTaskTracker().count++;
				Logger.debug(TAG, "Incremented task count to " + count);
			}
		}

		@Override
		public void decrease() {
			synchronized (notificationService.getTaskTracker()) {
				notificationService.getTaskTracker().count--;
				Logger.debug(TAG, "Decremented task count to " + count);
			}
		}

	};

	private void restartService() {
		Intent intent = new Intent();
		// An explicit class target, so no package needs to be set, unlike the action-only intent
		// from getIntent.
		intent.setClass(this, NotificationService.class);
		startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");

		// Guards the case where the manager is not yet built; onCreate normally creates it before
		// any start command arrives.
		if (mXmppManager == null) {
			mXmppManager = new XmppManager(this, Config.getIns().getXMPPIp(), Config.getIns().getXMPPPort(), Config
					.getIns().getName(), Config.getIns().getPsw(), new PushManager(MyApplication.getInstance()));
		}
		// Disconnecting first makes every start request, including the restart from onDestroy,
		// drop any existing session and open a fresh one. This runs on the main thread, not the
		// executor.
		mXmppManager.disconnect();
		mXmppManager.connect();

		// START_STICKY asks the system to recreate the service after its process is killed and to
		// call onStartCommand again, possibly with a null intent.
		return Service.START_STICKY;
	}

}
