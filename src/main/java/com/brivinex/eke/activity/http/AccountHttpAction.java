/*
 * Defines the account and withdrawal server endpoints as HttpAction constants, each holding a
 * path, a method code and a session flag. Every constant here passes method code 1 and session
 * flag false, and getRetryCount returns 0 for all of them, so the constants differ only in path.
 * getUrl builds the request address by prefixing the path with BASE_URL.
 */
package com.brivinex.eke.activity.http;

import com.qiakr.lib.manager.http.HttpAction;

public enum AccountHttpAction implements HttpAction {

    SALES_APP_WITHDRAW("/sales/applyYeepaySalesWithdraw.json", 1, false),

    GET_SALES_APPLY_WITHDRAW("/sales/getSalesWithdrawList.json",1,false),

    SALES_ACCOUNT_CENTER("/sales/yeepayAccountCenter.json",1,false),

    GET_CAN_WITHDRAW_AMOUNT("/sales/getCanWithdrawAmount.json",1,false),

    YEEPAY_AUTH("/sales/yeepayAuth.json",1,false),

    YEEPAY_BIND_CARD("/sales/yeepayBindCard.json",1,false),

    GET_BIND_CARD_LIST("/sales/getBindCardList.json",1,false),

    WITHDRAW_FROM_YEEPAY("/sales/withdrawFromYeepay.json",1,false),

    SALE_WALLET_DETAIL_LIST("/sales/salesWalletDetailList.json",1,false),

    GET_SALES_WITHDRAW_LOG_LIST("/sales/getSalesWithdrawLogList.json",1,false),

    INFORM_BIND_BANKCARD_SUCCESS("/sales/yeepayBindCardCallBack.json",1,false),

    INFORM_WITHDRAW_SUCCESS("/sales/querySalesWithdraw.json",1,false);

    private int mHttpMethod;
    private String mValue;
    private boolean mIsSessionRequest;

    private static final String BASE_URL = "https://my.example";

    /**
     * Parameters come in the order path, method code, session flag, which is the order each
     * constant's arguments must follow.
     */
    private AccountHttpAction(String value,int method,boolean isSessionRequest){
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
        // Joined with no separator, so each path must begin with "/" to follow the host.
        return  BASE_URL + mValue;

    }
}
