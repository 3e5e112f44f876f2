/*
 * Static helpers that build share parameters and hand them to the share SDK. The four web-page
 * targets and the two picture targets go through shareWebPage or shareBitmap into share, which
 * looks up the platform by name and attaches the listener. WeWork is reached instead through an
 * ACTION_SEND text intent addressed to its package, with no listener. When no app accepts that
 * intent, a toast is shown.
 */
package com.qiakr.lib.manager.common.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qiakr.lib.manager.common.utils.ToastUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a web page or a picture through the share SDK's platforms, and a link to WeWork.
 * The listener hears the SDK's outcome.
 */
public class ShareUtils {
    private static final String WEWORK_PACKAGE = "com.tencent.wework";

    public static void shareToWechatFriends(String url, String imageUrl, String title, String text,
                                            PlatformActionListener listener) {
        shareWebPage(Wechat.NAME, url, imageUrl, title, text, listener);
    }

    public static void shareToWechatMoments(String url, String imageUrl, String title, String text,
                                            PlatformActionListener listener) {
        shareWebPage(WechatMoments.NAME, url, imageUrl, title, text, listener);
    }

    public static void shareToQQ(String url, String imageUrl, String title, String text,
                                 PlatformActionListener listener) {
        shareWebPage(QQ.NAME, url, imageUrl, title, text, listener);
    }

    public static void shareToQZone(String url, String imageUrl, String title, String text,
                                    PlatformActionListener listener) {
        shareWebPage(QZone.NAME, url, imageUrl, title, text, listener);
    }

    /** the picture to a WeChat friend */
    public static void shareImage(Bitmap bitmap, PlatformActionListener listener) {
        shareBitmap(Wechat.NAME, bitmap, listener);
    }

    public static void shareImageToMoments(Bitmap bitmap, PlatformActionListener listener) {
        shareBitmap(WechatMoments.NAME, bitmap, listener);
    }

    /**
     * Hands the link to WeWork as shared text. appPackage and appName (a label resource id as
     * text, or the name itself) name the app that shares.
     */
    public static void shareToWework(String url, String imageUrl, String title, String text,
                                     String appPackage, String appName, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WEWORK_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Example: text "Sale" with url u gives "Sale\nu", while an empty or null text sends the
        // url alone.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? url : text + "\n" + url);
        intent.putExtra("appPkg", appPackage);
        intent.putExtra("appName", labelOf(context, appName));
        intent.putExtra("thumbUrl", imageUrl);
        // The new-task flag lets context be any Context, since starting an activity from a context
        // that is not an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checked before starting, so a missing app leads to a toast instead of an
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtils.show(context, "未安装企业微信");
            return;
        }
        context.startActivity(intent);
    }

    private static String labelOf(Context context, String appName) {
        // Only all-digit text is tried as a resource id. A number that overflows int, or one that
        // names no string, falls back to the text itself.
        if (appName != null && appName.matches("\\d+")) {
            try {
                return context.getString(Integer.parseInt(appName));
            } catch (RuntimeException e) {
                // not a string resource: the text is the name
            }
        }
        return appName;
    }

    private static void shareWebPage(String platformName, String url, String imageUrl, String title,
                                     String text, PlatformActionListener listener) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setText(text);
        params.setUrl(url);
        params.setImageUrl(imageUrl);
        share(platformName, params, listener);
    }

    private static void shareBitmap(String platformName, Bitmap bitmap, PlatformActionListener listener) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_IMAGE);
        // The picture goes as bitmap data rather than as a path or url.
        params.setImageData(bitmap);
        share(platformName, params, listener);
    }

    private static void share(String platformName, Platform.ShareParams params, PlatformActionListener listener) {
        // A null platform means the SDK offers no platform by that name. Without a listener, that
        // case is ignored silently.
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform != null) {
            // Set before share so the outcome of this call reaches the listener.
            platform.setPlatformActionListener(listener);
            platform.share(params);
        } else if (listener != null) {
            // a platform this build does not carry: the listener hears it failed, with no platform
            listener.onError(null, Platform.ACTION_SHARE, new IllegalStateException("no platform " + platformName));
        }
    }
}
