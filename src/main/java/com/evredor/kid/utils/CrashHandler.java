/*
 * Eager singleton that, once init has run, is the default uncaught-exception handler: it writes
 * the thread name, app version and stack trace to logcat and the log file, then passes the crash
 * on to the handler that was installed before it.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常：记录日志后交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Saved before the swap so the earlier handler still receives each crash; without it the
        // crash would stop at logging.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String info = "crash in " + thread.getName() + ", version " + PackageUtils.getAppVersionName(context)
                + "\n" + Log.getStackTraceString(ex);
        Log.e("CrashHandler", info);
        LogUtils.file(info);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
