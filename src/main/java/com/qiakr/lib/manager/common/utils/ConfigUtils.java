/*
 * Reads the share SDK's app key from the manifest's application meta-data.
 */
package com.qiakr.lib.manager.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ConfigUtils {
    // meta-data of the manifest's application tag that holds the share SDK's app key
    private static final String META_APP_KEY = "Mob-AppKey";

    /** "" when the manifest declares no key */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all. A numeric value
            // comes back as its toString text.
            Object value = info.metaData == null ? null : info.metaData.get(META_APP_KEY);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
