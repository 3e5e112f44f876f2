package com.qiakr.lib.manager.common.share;

import android.content.Context;

/** WeWork share; the work is ShareUtils'. */
public class WeWorkShareUtils {

    public static void share(String url, String imageUrl, String title, String text,
                             String appPackage, String appName, Context context) {
        ShareUtils.shareToWework(url, imageUrl, title, text, appPackage, appName, context);
    }
}
