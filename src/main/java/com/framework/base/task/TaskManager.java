/*
 * A lazily created singleton owns one single-thread executor, so batches from any caller queue up
 * and never overlap. submitTasks copies the list and returns at once. The worker walks the copy
 * and stops at the first task whose receiver returns true or throws. A UI task is wrapped in a
 * FutureTask and posted to the main looper, and the worker blocks on get until that task finishes.
 */
package com.framework.base.task;

import android.os.Handler;
import android.os.Looper;

import com.framework.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Runs submitted batches one after another on a worker thread. Within a batch the tasks run in
 * order; a UI task is posted to the main thread and waited for, so order is kept.
 */
public class TaskManager {

    private static final String TAG = "TaskManager";
    private static TaskManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void submitTasks(List<Task> tasks) {
        // Copying keeps later changes to the caller's list from reaching a batch that is already
        // queued.
        final List<Task> batch = new ArrayList<Task>(tasks);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (Task task : batch) {
                    try {
                        if (runTask(task)) {
                            break;
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "task failed: " + e);
                        break;
                    }
                }
            }
        });
    }

    private boolean runTask(final Task task) throws Exception {
        if (!task.isUiThread()) {
            return task.getReceiver().execute();
        }
        FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return task.getReceiver().execute();
            }
        });
        mainHandler.post(future);
        // Blocks the worker, not the main thread. An exception thrown by execute comes out wrapped
        // in ExecutionException, and the batch loop logs it and ends the batch.
        return future.get();
    }
}
