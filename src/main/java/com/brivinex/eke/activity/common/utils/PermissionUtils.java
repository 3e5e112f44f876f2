package com.brivinex.eke.activity.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.qiakr.lib.manager.common.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查、申请和被拒后的提示
 */
public class PermissionUtils {
    /** 申请过权限的标记 */
    static final String KEY_REQUESTED = "permission_requested";

    /** 缺少的权限向用户申请（结果回到 onRequestPermissionsResult），都已允许时返回 true */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        String[] missing = missing(activity, permissions);
        if (missing.length > 0) {
            ActivityCompat.requestPermissions(activity, missing, requestCode);
        }
        return missing.length == 0;
    }

    /** 同上，由 fragment 申请：结果回到它自己的 onRequestPermissionsResult */
    public static boolean checkPermissions(Fragment fragment, String[] permissions, int requestCode) {
        String[] missing = missing(fragment.getActivity(), permissions);
        if (missing.length > 0) {
            fragment.requestPermissions(missing, requestCode);
        }
        return missing.length == 0;
    }

    private static String[] missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            SpUtils.putBoolean(context, KEY_REQUESTED, true);
        }
        return missing.toArray(new String[0]);
    }

    /** 全部允许时为 PERMISSION_GRANTED，否则 PERMISSION_DENIED */
    public static int checkGrantResults(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return PackageManager.PERMISSION_DENIED;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /** 被拒的权限名，如“存储、相机” */
    public static String getDeniedHint(Context context, String[] permissions, int[] grantResults) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            String name = nameOf(permissions[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && sb.indexOf(name) < 0) {
                sb.append(sb.length() > 0 ? "、" : "").append(name);
            }
        }
        return sb.toString();
    }

    private static String nameOf(String permission) {
        if (permission.endsWith("_STORAGE")) {
            return "存储";
        } else if (permission.endsWith(".CAMERA")) {
            return "相机";
        } else if (permission.endsWith("_LOCATION")) {
            return "位置";
        } else if (permission.endsWith(".RECORD_AUDIO")) {
            return "麦克风";
        } else if (permission.endsWith("_PHONE_STATE") || permission.endsWith(".CALL_PHONE")) {
            return "电话";
        }
        return permission.substring(permission.lastIndexOf('.') + 1);
    }

    /** 提示去系统设置里打开被拒的权限 */
    public static void showDeniedDialog(final Context context, String hint) {
        new MaterialDialog.Builder(context)
                .title("需要权限")
                .content("请在设置中允许" + hint + "权限，以便正常使用")
                .positiveText("去设置")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
