// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out the WeChat and QQ platforms and keeps every completed share for tests to read.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /**
     * ShareSDK keeps no such record; here every share that passed the stub's checks is appended
     * and only a test removes it.
     */
    private static final List<Platform.ShareParams> SHARED = new ArrayList<>();

    /** Wechat.NAME, WechatMoments.NAME, QQ.NAME or QZone.NAME; null for a platform this build does not carry. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        if (QQ.NAME.equals(name)) {
            return new QQ();
        }
        if (QZone.NAME.equals(name)) {
            return new QZone();
        }
        return null;
    }

    /** Completed shares, oldest first, each with getPlatform(); the live list, so a test may clear it. */
    public static synchronized List<Platform.ShareParams> getSharedItems() {
        return SHARED;
    }

    static synchronized void record(Platform.ShareParams params) {
        SHARED.add(params);
    }
}
