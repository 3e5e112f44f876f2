package com.brivinex.eke.activity.common.utils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.qiakr.lib.manager.model.vo.BitmapWidthHeigh;

/**
 * 图片地址和本地图片尺寸
 */
public class ImageUriUtil {

    /** 本地图片的宽高，只读文件头 */
    public static BitmapWidthHeigh getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new BitmapWidthHeigh(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /** 带 scheme（http://、file:// 等）时为 true，本地路径为 false */
    public static boolean hasUriScheme(String uri) {
        return uri != null && uri.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*");
    }

    /**
     * 网络图片按尺寸取缩略图：地址后加 imageView2/mode/w/宽/h/高
     * （mode 为缩放方式，如 1 裁成指定宽高，2 等比缩放到宽高以内）；本地图片原样返回
     */
    public static String getResizedImageUrl(String url, int width, int height, short mode) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || url.contains("imageView2/") || width <= 0 || height <= 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "imageView2/" + mode + "/w/" + width + "/h/" + height;
    }
}
