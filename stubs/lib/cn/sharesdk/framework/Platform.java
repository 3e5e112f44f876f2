// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: a share target; share() checks the params, records them in ShareSDK and reports to the listener.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Completes on the main thread, as the sharing app's answer would. */
    public void share(ShareParams params) {
        final ShareParams shared = new ShareParams(params, getName());
        final Throwable error = check(shared);
        // onCancel is never called here, unlike ShareSDK, where backing out of the sharing app
        // reports a cancel; nothing leaves the device.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    ShareSDK.record(shared);
                }
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<>(shared.values));
                } else {
                    listener.onError(Platform.this, ACTION_SHARE, error);
                }
            }
        });
    }

    private static Throwable check(ShareParams sp) {
        if (MobSDK.getContext() == null) {
            return new IllegalStateException("MobSDK.init has not been called");
        }
        switch (sp.getShareType()) {
            case SHARE_IMAGE:
                return TextUtils.isEmpty(sp.getImageUrl()) && sp.getImageData() == null
                        ? new IllegalArgumentException("no image to share") : null;
            case SHARE_WEBPAGE:
                return TextUtils.isEmpty(sp.getUrl()) ? new IllegalArgumentException("no url to share") : null;
            // Any other type, text included, is refused here, though ShareSDK supports more share
            // types such as text.
            default:
                return new IllegalArgumentException("unknown share type " + sp.getShareType());
        }
    }

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<>();

        public ShareParams() {
        }

        ShareParams(ShareParams source, String platform) {
            values.putAll(source.values);
            values.put("platform", platform);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String url) {
            values.put("imageUrl", url);
        }

        public void setImageData(Bitmap bitmap) {
            values.put("imageData", bitmap);
        }

        public void setShareType(int type) {
            values.put("shareType", type);
        }

        public String getPlatform() {
            return (String) values.get("platform");
        }

        public String getTitle() {
            return (String) values.get("title");
        }

        public String getText() {
            return (String) values.get("text");
        }

        public String getUrl() {
            return (String) values.get("url");
        }

        public String getImageUrl() {
            return (String) values.get("imageUrl");
        }

        public Bitmap getImageData() {
            return (Bitmap) values.get("imageData");
        }

        public int getShareType() {
            Integer type = (Integer) values.get("shareType");
            return type == null ? 0 : type;
        }
    }
}
