/*
 * Describes one backend endpoint that RequestManager turns into a Volley request.
 */
package com.qiakr.lib.manager.http;

/**
 * 一个后台接口：地址、请求方式(0 get 1 post)、是否带会话、重试次数
 */
public interface HttpAction {
    String getUrl();

    int getHttpMethod();

    boolean isSessionRequest();

    int getRetryCount();
}
