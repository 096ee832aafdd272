/*
 * Wraps a Runnable as a MessageQueue idle handler that runs once, then unregisters by returning
 * false.
 */
package com.evrotia.go.music.task;

import android.os.MessageQueue;

/**
 * 系统空闲时执行的任务
 * 
 */
final class IdleTask implements MessageQueue.IdleHandler {

	Runnable task;

	public IdleTask(Runnable t) {
		this.task = t;
	}

	@Override
	public boolean queueIdle() {
		task.run();
		return false;
	}
}
