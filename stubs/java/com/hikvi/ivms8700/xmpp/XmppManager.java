/*
 * Stand-in for the push client library (com.hikvi.ivms8700), written from the app's calls alone: the connection to the push server. Instead of XMPP it speaks a minimal line protocol over a plain
 * TCP socket to the address the app hands it (the stored XMPP ip and port):
 *
 *   1. The client connects and sends one line:  LOGIN <user>\n   (UTF-8; <user> as given, the rest
 *      of the line; the password is not sent).
 *   2. The server then sends notifications, one per line, each a JSON object (UTF-8, no line
 *      breaks inside), e.g.
 *      {"id":"17","apiKey":"","title":"Store message","message":"Store 3 alarm","ext":"5,1179905,Store message,2016-03-10 12:00:00"}
 *      Keys: id, apiKey, title, message, uri, ext (all strings, all optional). ext is what the app
 *      parses: "<message id>,<sub type>,<sub type text>,<yyyy-MM-dd HH:mm:ss>".
 *      Blank lines are ignored; a line that is not a JSON object is logged and skipped.
 *   3. Either side may close the socket; the client sends nothing more after LOGIN.
 *
 * Each notification is sent inside the app as the broadcast "org.androidpn.client.SHOW_NOTIFICATION"
 * with the string extras NOTIFICATION_ID, NOTIFICATION_API_KEY, NOTIFICATION_TITLE,
 * NOTIFICATION_MESSAGE, NOTIFICATION_URI and NOTIFICATION_EXT (from id, apiKey, title, message, uri,
 * ext), which the app's NotificationReceiver handles. connect() returns at once (the connection runs
 * on its own thread); disconnect() closes it. A connection that ends is not retried until connect()
 * is called again.
 */
package com.hikvi.ivms8700.xmpp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hikvi.ivms8700.push.PushApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

public class XmppManager {

    public static final String ACTION_SHOW_NOTIFICATION = "org.androidpn.client.SHOW_NOTIFICATION";
    private static final String TAG = "XmppManager";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private final PushHost mHost;
    private final String mIp;
    private final int mPort;
    private final String mUser;
    private final String mPassword;
    private final PushApi mPushApi;
    private Connection mConnection;

    public XmppManager(PushHost host, String ip, int port, String user, String password, PushApi pushApi) {
        mHost = host;
        mIp = ip;
        mPort = port;
        mUser = user;
        mPassword = password;
        mPushApi = pushApi;
    }

    /** Opens the connection on its own thread, unless one is open or the address is unset. */
    public synchronized void connect() {
        if (mConnection != null && mConnection.isAlive()) {
            return;
        }
        if (mIp == null || mIp.trim().isEmpty() || mPort <= 0) {
            Log.w(TAG, "no push address, not connecting");
            return;
        }
        mConnection = new Connection();
        mConnection.start();
    }

    public synchronized void disconnect() {
        if (mConnection != null) {
            mConnection.close();
            mConnection = null;
        }
    }

    private void deliver(String line) {
        JSONObject json;
        try {
            json = new JSONObject(line);
        } catch (JSONException e) {
            Log.w(TAG, "skipped a line that is not a JSON object: " + line);
            return;
        }
        Context context = mHost.getContext();
        Intent intent = new Intent(ACTION_SHOW_NOTIFICATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("NOTIFICATION_ID", json.optString("id", null));
        intent.putExtra("NOTIFICATION_API_KEY", json.optString("apiKey", null));
        intent.putExtra("NOTIFICATION_TITLE", json.optString("title", null));
        intent.putExtra("NOTIFICATION_MESSAGE", json.optString("message", null));
        intent.putExtra("NOTIFICATION_URI", json.optString("uri", null));
        intent.putExtra("NOTIFICATION_EXT", json.optString("ext", null));
        context.sendBroadcast(intent);
    }

    /** One connection: log in, then read notification lines until closed. */
    private class Connection extends Thread {

        private final Socket mSocket = new Socket();
        private volatile boolean mClosed;

        Connection() {
            super("push-connection");
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                mSocket.connect(new InetSocketAddress(mIp, mPort), CONNECT_TIMEOUT_MS);
                OutputStream out = mSocket.getOutputStream();
                out.write(("LOGIN " + mUser + "\n").getBytes(UTF8));
                out.flush();
                BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), UTF8));
                String line;
                while (!mClosed && (line = in.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        deliver(line.trim());
                    }
                }
            } catch (IOException e) {
                if (!mClosed) {
                    Log.w(TAG, "push connection to " + mIp + ":" + mPort + " ended: " + e);
                }
            } finally {
                close();
            }
        }

        void close() {
            mClosed = true;
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.w(TAG, "closing the push connection: " + e);
            }
        }
    }
}
