package com.zalneno.smw.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool for local (non-network) background work.
 */
public class ThreadsPool {

    private static ThreadsPool sInstance;

    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private ThreadsPool() {
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static synchronized ThreadsPool getInstanse() {
        if (sInstance == null) {
            sInstance = new ThreadsPool();
        }
        return sInstance;
    }

    public void executeLocalTask(Runnable task) {
        mExecutor.execute(task);
    }

    /** Drops the tasks still waiting in the queue; running ones finish. */
    public void cancelAllNotScheduledTasks() {
        mExecutor.getQueue().clear();
    }
}
