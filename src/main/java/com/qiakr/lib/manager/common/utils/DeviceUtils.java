/*
 * Device and app details: a stable device id, the version name, and whether a dialer exists.
 */
package com.qiakr.lib.manager.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
    // the id some devices share for every install, so it names no device
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";
    private static final String KEY_DEVICE_ID = "device_id";

    /** ANDROID_ID, or a random id kept in the settings when the device gives none */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back when ANDROID_ID is empty or equals the known shared value.
        if (!TextUtils.isEmpty(id) && !SHARED_ANDROID_ID.equals(id)) {
            return id;
        }
        // The generated id is stored under device_id, so later calls return the stored value
        // instead of a new one.
        id = SpUtils.getString(context, KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            // The id is 32 hex digits with no dashes.
            id = UUID.randomUUID().toString().replace("-", "");
            SpUtils.putString(context, KEY_DEVICE_ID, id);
        }
        return id;
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the manifest sets none, so callers always get a string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** true when some app answers ACTION_DIAL, so starting the dialer cannot fail */
    public static boolean canDial(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
