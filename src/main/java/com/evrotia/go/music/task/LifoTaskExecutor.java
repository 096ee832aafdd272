/*
 * Runs CallbackTasks newest-first on a fixed pool of three threads per processor. addTask queues
 * the task under the lock and sends a message to a dedicated looper thread. Each message takes the
 * most recently added task, hands it to the pool, then blocks on a permit, so at most three tasks
 * per processor are outstanding and further messages wait. Each CallbackTask returns its permit
 * after its callback runs.
 */
package com.evrotia.go.music.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrotia.go.music.utils.DebugLog;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class LifoTaskExecutor {

	private static LifoTaskExecutor instance;
	private ExecutorService workerPool;
	private static Semaphore threadPermits;
	/**
	 * Released once the looper thread has built its handler, so addTask can wait for the handler
	 * before sending.
	 */
	private static Semaphore threadReady = new Semaphore(0);
	private LinkedList<Runnable> taskQueue;
	private Thread dispatchThread;
	private Handler dispatchHandler;

	public static LifoTaskExecutor getInstance() {
		if (instance == null) {
			synchronized (LifoTaskExecutor.class) {
				if (instance == null) {
					instance = new LifoTaskExecutor();
				}
			}
		}
		return instance;
	}

	private LifoTaskExecutor() {
		int count = Runtime.getRuntime().availableProcessors();
		// Pool size and permit count match, for example 4 processors give 12 threads and 12
		// permits.
		workerPool = Executors.newFixedThreadPool(count * 3);
		threadPermits = new Semaphore(count * 3);
		taskQueue = new LinkedList<Runnable>();
		startDispatchThread();
	}

	private void startDispatchThread() {
		dispatchThread = new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				dispatchHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						try {
							DebugLog.debugLog("gejs", "LIFO handleMessage:");
							Runnable task = pollTask();
							if (task != null) {
								workerPool.execute(task);
								// The permit is taken after handing off, so while all are in use
								// the looper thread blocks and dispatches nothing else.
								threadPermits.acquire();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				threadReady.release();
				DebugLog.debugLog("gejs", "LIFO acquire");
				Looper.loop();
			}
		};
		dispatchThread.start();
	}

	private synchronized Runnable pollTask() {
		// Taking from the tail gives LIFO order: tasks A, B, C added before dispatch run as C, B,
		// A.
		return !taskQueue.isEmpty() ? taskQueue.removeLast() : null;
	}

	public synchronized void addTask(CallbackTask task) {
		taskQueue.add(task);
		try {
			if (dispatchHandler == null) {
				threadReady.acquire();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		dispatchHandler.sendEmptyMessage(0);
		DebugLog.debugLog("gejs", "LIFO addTask...");
	}

	public static class CallbackTask implements Runnable {
		private Callback callback;

		public CallbackTask(Callback callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			if (callback != null) {
				callback.execute();
			}
			// The permit is returned even when the callback is null, so the dispatcher can hand
			// out the next task.
			threadPermits.release();
		}
	}

	public interface Callback {
		void execute();
	}
}
