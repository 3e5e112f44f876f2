/*
 * Every read and write reopens the same private preferences file through sp. Each put edits one
 * key and saves it with apply, which updates memory at once and writes to disk in the background,
 * so a get right afterwards already sees the new value.
 */
package com.qiakr.lib.manager.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, all in one preferences file. A null string removes the key.
 */
public class SpUtils {
    private static final String SP_NAME = "app_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /** null when the key was never stored */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    /**
     * Pairs with getInt; despite the different name it stores the value the same way as the put
     * methods.
     */
    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /** 0 when the key was never stored */
    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }
}
