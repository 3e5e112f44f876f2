package com.qiakr.lib.manager.common.share;

import android.graphics.Bitmap;

import cn.sharesdk.framework.PlatformActionListener;

/** WeChat shares; the work is ShareUtils'. */
public class WechatShareUtils {

    public static void shareImage(Bitmap bitmap, PlatformActionListener listener) {
        ShareUtils.shareImage(bitmap, listener);
    }

    public static void shareImageToFriend(Bitmap bitmap, PlatformActionListener listener) {
        ShareUtils.shareImage(bitmap, listener);
    }

    public static void shareImageToMoments(Bitmap bitmap, PlatformActionListener listener) {
        ShareUtils.shareImageToMoments(bitmap, listener);
    }

    public static void shareWebPageToFriend(String url, String imageUrl, String title, String text,
                                            PlatformActionListener listener) {
        ShareUtils.shareToWechatFriends(url, imageUrl, title, text, listener);
    }

    public static void shareWebPageToMoments(String url, String imageUrl, String title, String text,
                                             PlatformActionListener listener) {
        ShareUtils.shareToWechatMoments(url, imageUrl, title, text, listener);
    }

    public static void shareWebToFriend(String url, String imageUrl, String title, String text,
                                        PlatformActionListener listener) {
        ShareUtils.shareToWechatFriends(url, imageUrl, title, text, listener);
    }

    public static void shareWebToMoments(String url, String imageUrl, String title, String text,
                                         PlatformActionListener listener) {
        ShareUtils.shareToWechatMoments(url, imageUrl, title, text, listener);
    }
}
