/*
 * Stand-in for the push client library (com.hikvi.ivms8700), written from the app's calls alone: counts the push service's running tasks.
 */
package com.hikvi.ivms8700.xmpp;

public interface TaskCounter {

    int getCount();

    void increase();

    void decrease();
}
