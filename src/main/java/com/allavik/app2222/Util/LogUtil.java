package com.allavik.app2222.Util;

import android.util.Log;

/**
 * The app's log lines: info for what a user does, log for debugging detail.
 */
public class LogUtil {

    /**
     * Info level is used for what a user does.
     */
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * Debug level is used for detail meant only for debugging.
     */
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
