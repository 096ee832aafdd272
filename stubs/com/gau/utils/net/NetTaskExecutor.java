// Stand-in for the vendor HTTP helper library's task executor (com.gau.utils.net.NetTaskExecutor),
// which is not served: a real pool of two background threads. remove drops a task that is still
// queued; a running task is left to finish (callers cancel it themselves).
package com.gau.utils.net;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NetTaskExecutor {

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "net-task-" + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void remove(Runnable task) {
        EXECUTOR.remove(task);
    }
}
