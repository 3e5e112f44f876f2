package com.brivinex.eke.activity.common.utils;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储
 */
public class SdcardUtils {

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 删除目录里的文件和子目录，目录本身保留 */
    public static void clearDirectory(String path) {
        File[] files = path == null ? null : new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file.getPath());
            }
            file.delete();
        }
    }
}
