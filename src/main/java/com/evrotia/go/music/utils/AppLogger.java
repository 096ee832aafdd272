/*
 * Writes Android log lines only while debug logging is enabled, each prefixed with the thread name
 * and the calling file, method and line, e.g. main[Player.java:play:42]msg. Each public method
 * first records its caller into shared static fields and then formats the message from them, which
 * is why those methods are synchronized.
 */
package com.evrotia.go.music.utils;

import android.util.Log;

/**
 * 
 * 类的描述：打印Log类
 * 
 */
public class AppLogger {
	static int lastLineNumber;
	static String lastMethodName;
	static String lastFileName;
	static String TAG = "GoMusic";

	public static boolean isDebugEnabled() {
		return DebugLog.debugEnabled;
	}

	private static String formatMessage(String msg) {
		StringBuilder sb = new StringBuilder();
		sb.append(Thread.currentThread().getName());
		sb.append("[");
		sb.append(lastFileName).append(":").append(lastMethodName).append(":").append(lastLineNumber);
		sb.append("]").append(msg);
		return sb.toString();
	}

	/**
	 * Index 0 is the logging method itself, because each logging method creates the Throwable in
	 * its own body.
	 */
	private static void recordCaller(final StackTraceElement[] stackTrace) {
		// index 1 is the caller of the logging method
		lastFileName = stackTrace[1].getFileName();
		lastMethodName = stackTrace[1].getMethodName();
		lastLineNumber = stackTrace[1].getLineNumber();
	}

	public static synchronized void logError(String msg) {
		if(isDebugEnabled()) {
			recordCaller(new Throwable().getStackTrace());
			Log.e(TAG, formatMessage(msg));
		}
	}

	public static synchronized void logDebug(String msg) {
		if (isDebugEnabled()) {
			recordCaller(new Throwable().getStackTrace());
			Log.d(TAG, formatMessage(msg));
		}

	}

	public static synchronized void logDebugWithTag(String tag, String msg) {
		if (isDebugEnabled()) {
			recordCaller(new Throwable().getStackTrace());
			Log.d(tag, formatMessage(msg));
		}
	}

}
