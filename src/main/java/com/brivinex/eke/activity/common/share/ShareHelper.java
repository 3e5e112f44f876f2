/*
 * Shows the result of a share as a toast and, on a first failure, gives the page one chance to
 * resend. retrying marks a resend round in progress, and resent records whether the page called
 * shareToWechat inside onPlatformSelected. SDK callbacks may come on other threads, so toasts and
 * the listener run through a main-thread handler.
 */
package com.brivinex.eke.activity.common.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qiakr.lib.manager.common.share.ShareUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享结果的提示。分享失败时若设了 ShareListener，先交给页面换一种方式重发一次（如不带图 shareToWechat）
 */
public class ShareHelper implements PlatformActionListener {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShareListener shareListener;
    private boolean retrying;
    private boolean resent;

    public interface ShareListener {
        /** action 为分享 SDK 的动作，分享为 Platform.ACTION_SHARE */
        void onPlatformSelected(Platform platform, int action);
    }

    public ShareHelper(Context context) {
        // Keeps only the application context, so the helper holds no page.
        this.context = context.getApplicationContext();
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /** 网页链接发给微信好友（friends 为 true）或朋友圈，不带缩略图 */
    public void shareToWechat(boolean friends, String url, String desc, String title) {
        // Tells onError's runnable that the page answered the failure with a resend, so no failure
        // toast is shown.
        resent = true;
        if (friends) {
            ShareUtils.shareToWechatFriends(url, null, title, desc, this);
        } else {
            ShareUtils.shareToWechatMoments(url, null, title, desc, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        retrying = false;
        toast("分享成功");
    }

    @Override
    public void onError(final Platform platform, final int action, Throwable t) {
        // Only the first failure is offered to the listener. If the resend also fails, retrying is
        // still true, so this branch is skipped, the failure toast shows and the flag resets.
        if (shareListener != null && platform != null && !retrying) {
            retrying = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resent = false;
                    shareListener.onPlatformSelected(platform, action);
                    // If the listener did not resend, the round ends here with a failure toast,
                    // shown directly because this already runs on the main thread.
                    if (!resent) {
                        retrying = false;
                        ToastUtils.show(context, "分享失败");
                    }
                }
            });
            return;
        }
        retrying = false;
        toast("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        retrying = false;
        toast("已取消分享");
    }

    // 分享 SDK 的回调可能不在主线程
    private void toast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(context, text);
            }
        });
    }
}
