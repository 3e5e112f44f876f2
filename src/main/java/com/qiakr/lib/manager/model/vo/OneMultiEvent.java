/*
 * Mutable request description posted on EventBus and read by RequestManager.onRequestEvent. There,
 * actionEnum takes precedence over methodName, and httpRequestParams over the Bundle's values as
 * the request params. The Bundle is handed back unchanged in the response message.
 */
package com.qiakr.lib.manager.model.vo;

import android.os.Bundle;

import com.qiakr.lib.manager.http.HttpAction;

import java.util.Map;

/**
 * 一次请求：接口、参数和随结果带回的 Bundle；methodName 为不走接口枚举的请求
 */
public class OneMultiEvent {
    private HttpAction actionEnum;
    private Map<String, String> httpRequestParams;
    private Bundle bundle;
    /**
     * Looked up among the names passed to RequestManager.registerMethod, only when actionEnum is
     * null.
     */
    private String methodName;

    public HttpAction getActionEnum() {
        return actionEnum;
    }

    public void setActionEnum(HttpAction actionEnum) {
        this.actionEnum = actionEnum;
    }

    public Map<String, String> getHttpRequestParams() {
        return httpRequestParams;
    }

    public void setHttpRequestParams(Map<String, String> httpRequestParams) {
        this.httpRequestParams = httpRequestParams;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
