/*
 * An immutable value read by TaskManager. TaskManager checks isUiThread to choose between its
 * worker thread and the main thread, then calls the receiver's execute, whose result decides
 * whether the rest of the batch runs.
 */
package com.framework.base.task;

import com.framework.base.receiver.BaseReceiver;

/**
 * A receiver to run, and whether it must run on the UI thread.
 */
public class Task {

    public enum Type {
        CAPTURE
    }

    private final Type type;
    private final boolean uiThread;
    private final BaseReceiver receiver;

    public Task(Type type, boolean uiThread, BaseReceiver receiver) {
        this.type = type;
        this.uiThread = uiThread;
        this.receiver = receiver;
    }

    public Type getType() {
        return type;
    }

    public boolean isUiThread() {
        return uiThread;
    }

    public BaseReceiver getReceiver() {
        return receiver;
    }
}
