// Stand-in for the vendor thread-pool library's manager (com.evrotia.thread.pool.ThreadPoolManager),
// which is not served. Subclasses build the pool; tasks run on it for real, and remove drops a task
// that is still queued.
package com.evrotia.thread.pool;

import android.util.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class ThreadPoolManager {

    private ThreadPoolWrapper mThreadPool;

    private final RejectedExecutionHandler mRejectedHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Log.w("ThreadPoolManager", "task rejected: " + r);
        }
    };

    protected abstract ThreadPoolWrapper createThreadPool();

    private synchronized ThreadPoolWrapper getThreadPool() {
        if (mThreadPool == null) {
            mThreadPool = createThreadPool();
        }
        return mThreadPool;
    }

    protected RejectedExecutionHandler getRejectedHandler() {
        return mRejectedHandler;
    }

    public void execute(Runnable task) {
        getThreadPool().execute(task);
    }

    public void remove(Runnable task) {
        getThreadPool().remove(task);
    }
}
