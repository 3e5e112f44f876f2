package com.qiakr.lib.manager.mq;

import android.os.Bundle;

import com.qiakr.lib.manager.http.HttpAction;

/**
 * 请求结果：成功时 obj 为 result 的 JSON，status 非 0 时为整个返回体，失败时为错误信息
 */
public class HttpResponseEventMessage {
    public HttpAction actionEnum;
    public int eventType;
    public Object obj;
    private Bundle data;

    public HttpResponseEventMessage(HttpAction actionEnum, EventStatusEnum status, Object obj, Bundle data) {
        this.actionEnum = actionEnum;
        this.eventType = status.ordinal();
        this.obj = obj;
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }

    @Override
    public String toString() {
        return String.valueOf(obj);
    }
}
