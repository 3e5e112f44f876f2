/*
 * Describes quota endpoints for the HttpAction interface. Each constant keeps a path, method code
 * 1 and session flag false. getUrl prepends BASE_URL to the path, and the other getters return the
 * stored values plus a fixed retry count of zero.
 */
package com.brivinex.eke.activity.http;

import com.qiakr.lib.manager.http.HttpAction;

/**
 * 指标相关接口
 */
public enum TargetHttpAction implements HttpAction {
    GET_STORE_QUOTA_BY_STORE("/sales/getStoreQuotaByStore.json", 1, false),//获取门店指标
    DELETE_STORE_QUOTA("/sales/deleteStoreQuota.json", 1, false),//删除指标
    CREATE_STORE_QUOTA("/sales/createStoreQuota.json", 1, false),//分配指标
    GET_STORE_QUOTA_SETTING("/sales/getStoreQuotaSetting.json", 1, false),//获取店长设定指标
    /**
     * The only path in this enum without the /sales/ prefix, so its URL sits at the root under
     * BASE_URL.
     */
    ALL_PROMOTION_LIST_FOR_QUOTA("/allPromotionListForQuota.json", 1, false),//被设定的活动列表
    GET_STORE_QUOTA_BY_SALES("/sales/getStoreQuotaBySales.json", 1, false),//导购获取门店和导购指标
    GET_REPORT_QUOTA_SETTING("/sales/getReportQuotaSetting.json", 1, false),//导购汇报指标接口
    REPORT_QUOTA("/sales/reportStoreQuota.json", 1, false),//汇报指标
    GET_CUSTOMER_FOLLOW_SALES_COUNT("/sales/getCustomerFollowSalesCount.json", 1, false),//获取跟进导购数量
    CREATE_VISIT_STORE_QUOTA("/sales/createVisitStoreQuota.json", 1, false),//创建上门指标
    CREATE_PROMOTION_STORE_QUOTA("/sales/createPromotionStoreQuota.json", 1, false),//指定导购当天需要推送的活动
    GET_QUOTA_LIST_FOR_DAILY("/sales/getQuotaListForDaily.json", 1, false),//日榜、周榜
    /**
     * The enum name and path differ (OBJECT versus Objective). Only the path string reaches
     * getUrl.
     */
    RE_ASSIGN_OBJECT("/sales/reAssignObjective.json", 1, false),//导购再分配上门指标

    /**
     * The blank line and lone semicolon end the constant list. The trailing comma after the last
     * constant is legal Java.
     */
    ; //0 get 1post

    /**
     * 网络通讯地址
     */
    private static final String BASE_URL = "https://api.example";

    private String mValue;
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    /**
     * Called once for each constant as the class initialises. The int and boolean types keep the
     * method code and the flag from being swapped.
     */
    TargetHttpAction(String value, int httpMethod, boolean isSessionRequest) {
        this.mValue = value;
        this.mIsSessionRequest = isSessionRequest;
        this.mHttpMethod = httpMethod;
    }

    @Override
    public String getUrl() {
        // For REPORT_QUOTA this gives BASE_URL followed by /sales/reportStoreQuota.json.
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
        // Zero retries for every constant.
        return 0;
    }
}
