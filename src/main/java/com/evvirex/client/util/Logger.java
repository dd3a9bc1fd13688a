/*
 * Writes info-level Android log lines, under the fixed tag unless the caller passes one.
 */
package com.evvirex.client.util;

import android.util.Log;

/**
 * 日志输出
 */
public final class Logger {
    private static final String TAG = "lmgc";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
