/*
 * Defines four order and consultation server endpoints as HttpAction constants; each passes method
 * code 1 and session flag false, getRetryCount returns 0, and getUrl appends the constant's path
 * to BASE_URL.
 */
package com.brivinex.eke.activity.http;

import com.qiakr.lib.manager.http.HttpAction;

public enum GrabHttpAction implements HttpAction {

    /**
     * Each of the two list paths has a matching action path below: getRobOrderActionList with
     * robOrderAction, and getChatActionList with robChatAction.
     */
    GRAB_ORDER_LIST("/sales/getRobOrderActionList.json", 1, false),

    GRAB_CONSULT_LIST("/sales/getChatActionList.json", 1, false),

    GRAB_ORDER("/sales/robOrderAction.json", 1, false),

    GRAB_CONSULT("/sales/robChatAction.json", 1, false);

    private int mHttpMethod;
    private String mValue;
    private boolean mIsSessionRequest;

    private static final String BASE_URL = "https://my.example";

    private GrabHttpAction(String value,int method,boolean isSessionRequest){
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
