/*
 * Builds local folder paths under an "eke" directory on external storage once, at class
 * initialization, and each ends with "/" so a file name can be appended directly, e.g.
 * PICTURES_DIR + "a.jpg".
 */
package com.brivinex.eke.activity.app;

import android.os.Environment;

/**
 * 本地图片目录，以分隔符结尾
 */
public class AppConstants {
    private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/eke/";
    public static final String PICTURES_DIR = ROOT_DIR + "pictures/";
    public static final String SHARE_PICTURES_DIR = ROOT_DIR + "share/";
    public static final String DOWNLOAD_PICTURES_DIR = ROOT_DIR + "download/";
    public static final String SHARE_IMAGE_DIR = ROOT_DIR + "poster/";
}
