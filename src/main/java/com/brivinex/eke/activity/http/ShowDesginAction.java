/*
 * Describes share-photo endpoints for the HttpAction interface. Each constant stores a path, a
 * method code and a session flag. getUrl joins BASE_URL and the path, and the other getters return
 * what was stored. Unlike the sibling enums in this package, every constant here passes true for
 * isSessionRequest.
 */
package com.brivinex.eke.activity.http;

import com.qiakr.lib.manager.http.HttpAction;

public enum ShowDesginAction implements HttpAction {
    /**
     * All constants use method code 1 and session flag true, so URL is the only thing that differs
     * between them.
     */
    INSERT("/insertSharePhoto.json", 1, true),
    DELETE("/deleteSharePhoto.json", 1, true),
    QUERY("/getAllSharePhotoList.json", 1, true),
    QUERY_SALES_DESIGN_LIST("/getMyselfSharePhotoList.json", 1, true),
    QUERY_SALES_PRAISED_DESIGN("/getPraiseOtherSharePhotoList.json", 1, true),
    QUERY_CUSTOMER_PRAISED_DESIGN("/getCustomerPraiseSharePhotoList.json", 1, true),
    PRAISE("/insertSharePhotoPraise.json", 1, true),
    CANCEL_PRAISE("/deleteSharePhotoPraise.json", 1, true),
    STATUS("/getMyselfSharePhotoStatInfo.json", 1, true),
    /**
     * Same path as QUERY_SALES_DESIGN_LIST, so both constants return identical results from every
     * getter.
     */
    QUERY_MY("/getMyselfSharePhotoList.json", 1, true),
    DETAIL("/getSharePhotoInfo.json", 1, true),
    COMMENT("/insertSharePhotoComment.json", 1, true),
    DELETE_COMMENT("/deleteSharePhotoComment.json", 1, true),
    QUERY_COMMENT("/getSharePhotoCommentList.json", 1, true),
    QUERY_PRAISE("/getSharePhotoPraiseList.json", 1, true),
    HOT_TAG("/getHotTagsForSharePhote.json", 1, true),
    /**
     * The trailing comma before the semicolon is legal Java and lets new constants be appended
     * without touching the line above.
     */
    ; //0 get 1post

    /**
     * 网络通讯地址
     */
    private static final String BASE_URL = "https://api.example";

    private String mValue;
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    ShowDesginAction(String value, int httpMethod, boolean isSessionRequest) {
        this.mValue = value;
        this.mIsSessionRequest = isSessionRequest;
        this.mHttpMethod = httpMethod;
    }

    @Override
    public String getUrl() {
        // For DETAIL this gives BASE_URL followed by /getSharePhotoInfo.json.
        return BASE_URL + mValue;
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
}
