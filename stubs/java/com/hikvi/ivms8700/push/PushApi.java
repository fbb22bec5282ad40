/*
 * Stand-in for the push client library (com.hikvi.ivms8700), written from the app's calls alone: the app's push registration, as the client sees it.
 */
package com.hikvi.ivms8700.push;

public interface PushApi {

    String getDeviceId();

    void getXmppAddr();

    void registToHPNS();

    void registToMAG();
}
