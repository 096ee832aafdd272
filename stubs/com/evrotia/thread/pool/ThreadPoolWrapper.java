// Stand-in for the vendor thread-pool library's pool (com.evrotia.thread.pool.ThreadPoolWrapper),
// which is not served: a real ThreadPoolExecutor over an unbounded FIFO queue whose threads are
// named after the pool.
package com.evrotia.thread.pool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolWrapper extends ThreadPoolExecutor {

    private ThreadPoolWrapper(int core, int max, long keepAlive, TimeUnit unit, ThreadFactory factory,
                              RejectedExecutionHandler handler) {
        super(core, max, keepAlive, unit, new LinkedBlockingQueue<Runnable>(), factory, handler);
    }

    /**
     * daemon: whether the pool's threads are daemon threads.
     */
    public static ThreadPoolWrapper create(final String name, int core, int max, long keepAlive, TimeUnit unit,
                                           final boolean daemon, RejectedExecutionHandler handler) {
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(daemon);
                return t;
            }
        };
        return new ThreadPoolWrapper(core, max, keepAlive, unit, factory, handler);
    }
}
