/*
 * Describes staff-management endpoints for the HttpAction interface: each constant holds a path
 * under /sales/, a method code and a session flag. getUrl prefixes the path with BASE_URL and the
 * other getters return the stored values. Every constant passes 1 and false, so they differ only
 * in URL.
 */
package com.brivinex.eke.activity.http;

import com.qiakr.lib.manager.http.HttpAction;

public enum SalesManageHttpAction implements HttpAction {
    GET_SALES_WORK_PATTERN("/sales/getSalesWorkPattern.json", 1, false),
    ADD_SALES_WORK_PATTERN("/sales/addSalesWorkPattern.json", 1, false),
    UPDATE_SALES_WORK_PATTERN("/sales/updateSalesWorkPattern.json", 1, false),
    DELETE_SALES_WORK_PATTERN("/sales/deleteSalesWorkPattern.json", 1, false),
    GET_SALES_WORK_LIST("/sales/getSalesWorkList.json", 1, false),
    UPDATE_SALES_WORK("/sales/updateSalesWork.json", 1, false),
    GET_SALES_WORK("/sales/getSalesWork.json", 1, false),
    ADD_SALES("/sales/addSales.json", 1, false),
    COUNT_BIND_CUSTOMER("/sales/countBindCustomer.json", 1, false),
    DI_MISSION_SALES("/sales/dimissionSales.json", 1, false),
    GET_BIND_CUSTOMER_LIST("/sales/getBindCustomerList.json", 1, false),
    UPDATE_SALES("/sales/updateSales.json", 1, false),
    SHARE_CUSTOMER_OF_SALES("/sales/shareCustomerOfSales.json", 1, false),
    GET_SALE_VO_LIST("/sales/getSaleVoList.json", 1, false),
    GET_SALE_INFO("/sales/getSales.json", 1, false),
    /**
     * The list ends here without a trailing comma. Any constant added after this one needs the
     * semicolon moved past it.
     */
    GET_STORE_WORK_DAY_COUNT_LIST("/sales/getStoreWorkDayCountList.json", 1, false);

    /**
     * 网络通讯地址
     */
    private static final String BASE_URL = "https://api.example";

    private String mValue;
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    /**
     * Parameter order is path, method code, session flag, matching the argument order used by
     * every constant above.
     */
    SalesManageHttpAction(String value, int httpMethod, boolean isSessionRequest) {
        this.mValue = value;
        this.mIsSessionRequest = isSessionRequest;
        this.mHttpMethod = httpMethod;
    }

    @Override
    public String getUrl() {
        // For ADD_SALES this yields BASE_URL followed by /sales/addSales.json.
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
