/*
 * Stand-in for the push client library (com.hikvi.ivms8700), written from the app's calls alone: the service that hosts the push connection.
 */
package com.hikvi.ivms8700.xmpp;

import android.content.Context;

public interface PushHost {

    Context getContext();

    TaskSubmittable getTaskSubmitter();

    TaskCounter getTaskTracker();

    void connect();

    void disconnect();
}
