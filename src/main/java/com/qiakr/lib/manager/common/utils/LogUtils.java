/*
 * Thin wrappers over android.util.Log at debug, info and error level; String.valueOf turns a null
 * message into the text null before it is logged.
 */
package com.qiakr.lib.manager.common.utils;

import android.util.Log;

public class LogUtils {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
