/*
 * Static hub for background work: a thread pool for execute, one HandlerThread for posts to run in
 * order off the main thread, and a Handler on the main looper. init must run before any other
 * method, since every other method uses the pool or handlers it creates. The initialized flag
 * makes repeat calls do nothing.
 */
package com.evrotia.go.music.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import com.evrotia.go.music.utils.CpuCounter;
import com.evrotia.thread.pool.ThreadPoolManager;
import com.evrotia.thread.pool.ThreadPoolWrapper;

import java.util.concurrent.TimeUnit;

/**
 * 使用单线程(异步线程和主线程)
 *
 */
public class AsyncThreads {
	private static int poolSize = 1;
	private static HandlerThread asyncThread;
	private static Handler asyncHandler;
	private static Handler mainHandler;
	private static MessageQueue mainQueue;
	private static GoThreadPool singleExecutor;
	private static boolean initialized;

	public static void init() {
		if (!initialized) {
			// cpu数量 - 1，最小1，最大6
			poolSize = CpuCounter.getCpuCount() - 1;
			if (poolSize < 1) {
				poolSize = 1;
			}else if (poolSize > 6){
				poolSize = 6;
			}
			// poolSize is set first because createThreadPool reads it.
			singleExecutor = new GoThreadPool();
			asyncThread = new HandlerThread("golauncher-single-async-thread");
			asyncThread.start();
			asyncHandler = new Handler(asyncThread.getLooper());
			mainHandler = new Handler(Looper.getMainLooper());
			mainQueue = Looper.myQueue();

			initialized = true;
		}
	}

	public static void execute(Runnable task) {
		singleExecutor.execute(task);
	}

	/**
	 * Clears the task from the pool and from both handler queues, so one call cancels it wherever
	 * it was queued.
	 */
	public static void removeTask(Runnable task) {
		singleExecutor.remove(task);

		asyncHandler.removeCallbacks(task);
		mainHandler.removeCallbacks(task);
	}

	public static void postToAsync(Runnable runnable) {
		asyncHandler.post(runnable);
	}

	public static void postToAsyncDelayed(final Runnable runnable, long delay) {
		asyncHandler.postDelayed(runnable, delay);
	}

	public static void postToMain(Runnable runnable) {
		mainHandler.post(runnable);
	}

	public static void postToMainDelayed(final Runnable runnable, long delay) {
		mainHandler.postDelayed(runnable, delay);
	}

	private static class GoThreadPool extends ThreadPoolManager {
		@Override
		protected ThreadPoolWrapper createThreadPool() {
			ThreadPoolWrapper threadPool = ThreadPoolWrapper.create("golauncher_thread_pool",
					poolSize, 6, 60, TimeUnit.SECONDS,
					false, getRejectedHandler());
			threadPool.allowCoreThreadTimeOut(true);
			return threadPool;
		}
	}
}
