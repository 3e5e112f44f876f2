/*
 * Defines the customer-related server endpoints as HttpAction constants, each pairing a path with
 * a method code and a session flag. Every constant here passes method code 1 and session flag
 * false, and getRetryCount returns 0 for all of them, so only the path tells two constants apart.
 * getUrl appends that path to BASE_URL to form the request address.
 */
package com.brivinex.eke.activity.http;

import com.qiakr.lib.manager.http.HttpAction;

public enum CustomerHttpAction implements HttpAction {

    /**
     * The two member-data constants differ only in their Sales or Store path ending, and neither
     * path has the "/sales" segment carried by the constants after them.
     */
    GET_MEMBER_DATA_OF_SALES("/getMemberDataOfSales.json", 1, false),

    GET_MEMBER_DATA_OF_STORE("/getMemberDataOfStore.json", 1, false),

    /**
     * Each filter constant points to its own server path, so choosing among them changes only the
     * path that is sent.
     */
    GET_CUSTOMER_LIST_BY_FILTER_OF_SALES("/sales/getCustomerListByFilterSales.json", 1, false),

    GET_CUSTOMER_LIST_BY_FILTER_AND_TAG_OF_SALES("/sales/getCustomerListByFilterSalesAndTagName.json", 1, false),

    GET_CUSTOMER_LIST_BY_FILTER_OF_STORE("/sales/getCustomerListByFilterAllStore.json", 1, false),

    GET_CUSTOMER_LIST_BY_FILTER_SUPPLIER("/sales/getCustomerListByFilterSupplier.json", 1, false),

    GET_CUSTOMER_INFO_MORE("/sales/getCustomerInfoMore.json", 1, false),

    GET_CUSTOMER_EXTRA_PROPERTY("/sales/getCustomerExtProperty.json", 1, false),

    GET_CUSTOMER_CARD_PROPERTY("/sales/getCustomerProperyList.json", 1, false),

    ACTIVATE_CUSTOMER_CARD("/sales/getCardForCustomer.json", 1, false),

    UPDATE_CUSTOMER_EXTRA_PROPERTY("/sales/updateExtPropertyValue.json", 1, false),

    CHECK_CUSTOMER_EXIST("/sales/checkCustomerExist.json", 1, false),

    /**
     * The four GET_NINETY_ constants share the "/sales/service90/" path prefix, one level deeper
     * than the other "/sales" paths.
     */
    GET_NINETY_TASKLIST("/sales/service90/getTaskList.json", 1, false),

    GET_NINETY_TASKDETAIL("/sales/service90/getTaskDetail.json", 1, false),

    GET_NINETY_TASKCONFIRM("/sales/service90/finishedTask.json", 1, false),

    GET_NINETY_TASKFINISHLIST("/sales/service90/getFinishedCustomer.json", 1, false),

    GET_CUSTOMER_LIST_BY_SALES("/sales/getCustomerListBySales.json", 1, false);


    private int mHttpMethod;
    private String mValue;
    private boolean mIsSessionRequest;

    private static final String BASE_URL = "https://my.example";

    /**
     * Arguments are path, method code, session flag, in that order; swapping method and flag would
     * not compile, but two swapped paths would silently reach the wrong endpoints.
     */
    private CustomerHttpAction(String value, int method, boolean isSessionRequest) {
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
        // The retry count is fixed for the whole enum rather than stored per constant, so a
        // different count for one endpoint would need a new constructor argument.
        return 0;
    }

    @Override
    public String getUrl() {
        return BASE_URL + mValue;
    }
}
