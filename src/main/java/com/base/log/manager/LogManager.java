package com.base.log.manager;

import android.content.Context;

import com.base.log.task.LOG_OUTPUT_TYPE;
import com.base.log.task.LogTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs each log entry as a LogTask on one background thread, so entries keep their order and
 * file writes never block the caller.
 */
public class LogManager {

    private static LogManager sManager;

    private final Context mContext;
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "LogManager");
            t.setDaemon(true);
            return t;
        }
    });

    private LogManager(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    public static synchronized LogManager getManager(Context context) {
        // A manager made without a context is replaced by the first call that has one; LogTask
        // drops entries that have no context.
        if (sManager == null || (sManager.mContext == null && context != null)) {
            sManager = new LogManager(context);
        }
        return sManager;
    }

    public void log(String tag, String msg, LOG_OUTPUT_TYPE outputType, int level) {
        sExecutor.execute(new LogTask(mContext, tag, msg, outputType, level));
    }
}
