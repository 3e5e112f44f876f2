/*
 * Describes sign-in endpoints for the HttpAction interface: each constant pairs a path with method
 * code 1 and session flag false. getUrl concatenates BASE_URL and the path, and the remaining
 * getters return the stored code, the stored flag and zero retries.
 */
package com.brivinex.eke.activity.http;

import com.qiakr.lib.manager.http.HttpAction;

public enum SignInHttpAction implements HttpAction {
    SIGN_IN("/salesSign.json", 1, false),
    GET_MONTH_SIGN_IN_DETAIL("/getOneMonthSalesSign.json", 1, false),  //查看签到统计
    CHECK_TODAY_SALES_SIGN("/checkTodaySalesSign.json", 1, false),  //查看是否签到
    /**
     * This constant and the next sit under /boss/, unlike the three root-level paths above.
     */
    GET_SUPPLIER_OR_STORE_SIGN_LIST("/boss/getSupplierOrStoreSalesSignList.json", 1, false),  //签到排行
    GET_STORE_LIST("/boss/getStoreList.json", 1, false), //获取导购门店列表
    ; //0 get 1post

    /**
     * 网络通讯地址
     */
    private static final String BASE_URL = "https://api.example";

    private String mValue;
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    SignInHttpAction(String value, int httpMethod, boolean isSessionRequest) {
        this.mValue = value;
        this.mIsSessionRequest = isSessionRequest;
        this.mHttpMethod = httpMethod;
    }

    @Override
    public String getUrl() {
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
        // Every constant reports zero retries.
        return 0;
    }
}
