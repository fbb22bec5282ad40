package com.framework.base.receiver;

/**
 * One unit of work run by a {@link com.framework.base.task.Task}.
 */
public abstract class BaseReceiver {

    /**
     * @return true to skip the tasks submitted after this one in the same batch
     */
    public abstract boolean execute();
}
