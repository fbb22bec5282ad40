/*
 * Stand-in for the push client library (com.hikvi.ivms8700), written from the app's calls alone: runs the push service's tasks.
 */
package com.hikvi.ivms8700.xmpp;

import java.util.concurrent.Future;

public interface TaskSubmittable {

    @SuppressWarnings("rawtypes")
    Future submit(Runnable task);
}
