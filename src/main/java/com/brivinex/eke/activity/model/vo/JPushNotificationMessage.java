/*
 * Holds the settings for one push notification: title, content, icons, display style, channel
 * priority and category, ids, platform and app keys. These values travel between components and
 * through Java serialization as a single object. Every field is public and also has a plain getter
 * and setter, and no method checks, converts or derives any value. The Android Context rides along
 * for callers that need it. It is transient, so it never survives serialization and must be set
 * again on an instance read back from a stream.
 */
package com.brivinex.eke.activity.model.vo;

import android.content.Context;

import java.io.Serializable;

/**
 * Unset String fields hold null and unset int fields hold 0. For several int fields, 0 is also the
 * default choice described in their own comments: alert type 0 means all alerts, style 0 means a
 * plain notification, and platform 0 means Android.
 */
public class JPushNotificationMessage implements Serializable {
    /**
     * Transient, so Java serialization skips it and never writes the Context out. A deserialized
     * instance has a null context until setContext is called again.
     */
    public transient Context context = null;
    /**
     * Content and title stay null until assigned. Nothing here replaces a null with an empty
     * string, so readers must handle null themselves.
     */
    public String notificationContent = null;
    public String notificationTitle = null;
    /**
     * 0 default:全部，1:声音，2:震动，3:呼吸灯*
     */
    public int notificationAlertType = 0;

    /**
     * 栏目小图标SmallIcon。Android 5.0及以后版本对通知栏进行了改版，对通知栏的SmallIcon只取alpha透明图层进行渲染处理。
     * 可以传入Drawable id（默认）或
     * 者图片文件存储路径（例如Environment.getExternalStorageDirectory()
     * .getAbsolutePath()）或者HTTP链接。不正确或者不传会获取App的icon（默认是小图标）
     * 注意：在Android 5.0以下版本，仅支持Drawable id方式 *
     */
    public String notificationSmallIcon = null;
    /**
     * 栏目大图标LargeIcon。可以传入Drawable id（默认）或者图片文件存储路径
     * （例如Environment.getExternalStorageDirectory() .
     * getAbsolutePath()）或者HTTP链接。不正确或者不传会获取App的icon（默认是小图标）
     * 没有大图标的显示样式有可能会有偏差，或者直接把小图标当大图标显示 *
     */
    public String notificationLargeIcon = null;
    /**
     * 消息id（_msg_id）
     */
    public String msgId = null;
    /**
     * 附加信息
     */
    public String notificationExtras = null;
    /** 0 默认普通通知， 1为BigText模式，2为BigPic模式，3为Inbox模式 */
    public int notificationStyle = 0;
    /** 自定义模板的ID */
    public int notificationBuilderId = 0;
    /** 自定义BigTextNotification的bigText * */
    public String notificationBigText = null;
    /** 自定义BigPicNotification的bigpicPath,可以是本地路径和http地址 * */
    public String notificationBigPicPath = null;
    /** 自定义InboxNotification的Inbox * */
    public String notificationInbox = null;
    /** 8.0 notification channel 优先级，范围:-2~2 */
    public int notificationPriority;
    /** 8.0 notification category */
    public String notificationCategory;
    /** 通知id */
    public int notificationId;
    /** 开发者预留字段 */
    public String developerArg0;
    /** 平台 0 Android, 1 IOS*/
    public int platform = 0;

    /**
     * 应用唯一标识 */
    public String appId;

    /**
     * Kept as a separate string next to appId. Neither key is filled in or derived from the other.
     */
    public String appkey;

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Returns null when no context was ever set. It also returns null on any instance that came
     * back through deserialization, because the field is transient.
     */
    public android.content.Context getContext() {
        return context;
    }

    public void setContext(android.content.Context context) {
        this.context = context;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public int getNotificationAlertType() {
        return notificationAlertType;
    }

    /**
     * Stores any int unchanged. Only 0 to 3 have a meaning in the field comment, and nothing here
     * rejects other values.
     */
    public void setNotificationAlertType(int notificationAlertType) {
        this.notificationAlertType = notificationAlertType;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationSmallIcon() {
        return notificationSmallIcon;
    }

    public void setNotificationSmallIcon(String notificationSmallIcon) {
        this.notificationSmallIcon = notificationSmallIcon;
    }

    public String getNotificationLargeIcon() {
        return notificationLargeIcon;
    }

    public void setNotificationLargeIcon(String notificationLargeIcon) {
        this.notificationLargeIcon = notificationLargeIcon;
    }

    public String getNotificationExtras() {
        return notificationExtras;
    }

    public void setNotificationExtras(String notificationExtras) {
        this.notificationExtras = notificationExtras;
    }

    public int getNotificationStyle() {
        return notificationStyle;
    }

    /**
     * Per the field comments, style 1 pairs with notificationBigText, 2 with
     * notificationBigPicPath and 3 with notificationInbox. This setter neither checks nor clears
     * those fields when the style changes.
     */
    public void setNotificationStyle(int notificationStyle) {
        this.notificationStyle = notificationStyle;
    }

    public int getNotificationBuilderId() {
        return notificationBuilderId;
    }

    public void setNotificationBuilderId(int notificationBuilderId) {
        this.notificationBuilderId = notificationBuilderId;
    }

    public String getNotificationBigText() {
        return notificationBigText;
    }

    public void setNotificationBigText(String notificationBigText) {
        this.notificationBigText = notificationBigText;
    }

    public String getNotificationBigPicPath() {
        return notificationBigPicPath;
    }

    public void setNotificationBigPicPath(String notificationBigPicPath) {
        this.notificationBigPicPath = notificationBigPicPath;
    }

    public String getNotificationInbox() {
        return notificationInbox;
    }

    public void setNotificationInbox(String notificationInbox) {
        this.notificationInbox = notificationInbox;
    }

    public int getNotificationPriority() {
        return notificationPriority;
    }

    /**
     * Stores any int unchanged. Keeping the value within the -2 to 2 range noted on the field is
     * left to the caller.
     */
    public void setNotificationPriority(int notificationPriority) {
        this.notificationPriority = notificationPriority;
    }

    public String getNotificationCategory() {
        return notificationCategory;
    }

    public void setNotificationCategory(String notificationCategory) {
        this.notificationCategory = notificationCategory;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /**
     * The id is a plain int, so a message whose id was never set reports 0.
     */
    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getDeveloperArg0() {
        return developerArg0;
    }

    public void setDeveloperArg0(String developerArg0) {
        this.developerArg0 = developerArg0;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** Notification类型 0:推广  1:推送消息(应用推送需要)*/
    public int notificationType;

    /**
     * The field has no initializer, so an untouched message reports type 0.
     */
    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }
}
