package com.evrotia.go.music.acra;

import android.content.Context;
import android.os.Build;

import com.evrotia.go.music.settings.AppConfig.StoragePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception with the app version and device to a file in the app's log
 * folder, then hands it on to the handler that was installed before, so the process still ends
 * as usual.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler previousHandler;
    private String versionName;

    public void init(Context context) {
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = null;
        }
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            writeReport(thread, throwable);
        } catch (Throwable ignored) {
            // the report is best effort; the crash itself must still reach the previous handler
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    private void writeReport(Thread thread, Throwable throwable) throws Exception {
        File dir = new File(StoragePaths.logDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(now) + ".txt";
        PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)));
        try {
            writer.println("time: " + now);
            writer.println("version: " + versionName);
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            writer.println("thread: " + thread.getName());
            throwable.printStackTrace(writer);
        } finally {
            writer.close();
        }
    }
}
