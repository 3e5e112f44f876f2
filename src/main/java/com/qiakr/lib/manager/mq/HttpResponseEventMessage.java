/*
 * Carries one request outcome from RequestManager to subscribed pages, along with the request's
 * Bundle so a page can tell its own responses apart.
 */
package com.qiakr.lib.manager.mq;

import android.os.Bundle;

import com.qiakr.lib.manager.http.HttpAction;

/**
 * 请求结果：成功时 obj 为 result 的 JSON，status 非 0 时为整个返回体，失败时为错误信息
 */
public class HttpResponseEventMessage {
    /**
     * 请求的 Bundle 中以此为键记下发出请求的页面；带此键的回应只交给该页面
     */
    public static final String RECEIVER = "receiver";

    public HttpAction actionEnum;
    public int eventType;
    public Object obj;
    private Bundle data;

    public HttpResponseEventMessage(HttpAction actionEnum, EventStatusEnum status, Object obj, Bundle data) {
        this.actionEnum = actionEnum;
        // Stored as the ordinal, so receivers compare eventType against the declaration order of
        // EventStatusEnum.
        this.eventType = status.ordinal();
        this.obj = obj;
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }

    /**
     * data 的副本，记下发出请求的页面 page
     */
    public static Bundle sentBy(Object page, Bundle data) {
        // The tag goes into a copy, leaving the caller's Bundle unchanged; a null Bundle yields a
        // new one that holds only the tag.
        Bundle tagged = data == null ? new Bundle() : new Bundle(data);
        tagged.putString(RECEIVER, pageId(page));
        return tagged;
    }

    /**
     * 回应是别的页面发出的请求的
     */
    public boolean isForOther(Object page) {
        String receiver = data == null ? null : data.getString(RECEIVER);
        // An untagged response counts as meant for every page, so the result is false.
        return receiver != null && !receiver.equals(pageId(page));
    }

    private static String pageId(Object page) {
        // Class name plus identity hash ties the tag to this page instance rather than to its
        // class.
        return page.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(page));
    }

    @Override
    public String toString() {
        return String.valueOf(obj);
    }
}
