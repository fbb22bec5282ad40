/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud dictation service), written from
 * the app's calls alone: told when a recogniser is ready.
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
