/*
 * Writes SDK log lines under one tag; debug lines depend on a process-wide switch, while error
 * lines are always written.
 */
package com.caltetro.sdk.utils;

import android.util.Log;

/**
 * SDK 日志，setDebug(false) 后只保留错误日志
 */
public class LogUtils {

    private static final String TAG = "HtsdSDK";
    /**
     * Starts true, so debug output stays on until setDebug(false) is called.
     */
    private static boolean isDebug = true;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
