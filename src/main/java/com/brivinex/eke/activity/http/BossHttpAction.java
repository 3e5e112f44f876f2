/*
 * Defines two group-notice server endpoints as HttpAction constants; both pass method code 1 and
 * session flag false, getRetryCount returns 0, and getUrl prefixes each path with BASE_URL.
 */
package com.brivinex.eke.activity.http;

import com.qiakr.lib.manager.http.HttpAction;

public enum BossHttpAction implements HttpAction {

    PUBLISH_GROUP_NOTICE("/boss/publishGroupNotice.json", 1, false),
    /**
     * Unlike PUBLISH_GROUP_NOTICE, this path has no "/boss" segment, so it resolves directly under
     * the base address.
     */
    GET_LATEST_GROUP_NOTICE("/getLastGroupNotice.json",1,false);

    private int mHttpMethod;
    private String mValue;
    private boolean mIsSessionRequest;

    private static final String BASE_URL = "https://my.example";

    private BossHttpAction(String value,int method,boolean isSessionRequest){
        this.mValue = value;
        this.mIsSessionRequest = isSessionRequest;
        this.mHttpMethod = method;

    }

    @Override
    public int getHttpMethod() {
        return mHttpMethod;
    }

    @Override
    public boolean isSessionRequest() {
        return mIsSessionRequest;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public String getUrl() {
        return  BASE_URL + mValue;
    }
}
