/*
 * Defines the sales-tag and customer-tag server endpoints as HttpAction constants, each pairing a
 * path with a method code and a session flag. Every constant here passes method code 1 and session
 * flag false, and getRetryCount returns 0 for all of them. getUrl appends the path to BASE_URL, so
 * the constants differ only in the address they build.
 */
package com.brivinex.eke.activity.http;

import com.qiakr.lib.manager.http.HttpAction;

public enum LabelHttpAction implements HttpAction {

    /**
     * None of the paths in this enum carries a "/sales" segment; all resolve directly under the
     * base address.
     */
    ADD_SALES_TAG("/addSalesTag.json", 1, false),

    REMOVE_SALES_TAG("/removeSalesTag.json",1,false),

    /**
     * The path differs from ADD_SALES_TAG's only by the trailing "s", so the two constants reach
     * separate endpoints.
     */
    ADD_SALES_TAGS("/addSalesTags.json",1,false),

    GET_CUSTOMER_TAGS("/getCustomerTags.json", 1, false),

    GET_CUSTOMER_LABELS("/getTagsOfCustomer.json",1,false),

    ADD_CUSTOMER_LABEL("/addTagOfCustomer.json",1,false),

    REMOVE_CUSTOMER_LABEL("/removeTagOfCustomer.json",1,false),

    GET_SALES_TAGS("/getSalesTags.json", 1, false),

    UPDATE_CUSTOMER_TAGS("/updateCustomerTags.json",1,false),

    GET_CUSTOMER_TAG_COUNT("/getCustomerTagCount.json",1,false),

    /**
     * Path strings are sent exactly as written, so their spelling must match the server's paths
     * character for character.
     */
    ADD_CUSTOMERS_TO_LABEL("/addCustomerTagByCuntomer.json",1,false),

    REMOVE_CUSTOMER_TAG_BY_CUSTOMER("/removeCustomerTagByCustomer.json",1,false),

    REMOVE_CUSTOMER_TAG_BY_ALL_CUSTOMER("/removeCustomerTagByAllCustomer.json",1,false),

    GET_CUSTOMERS_BY_TAG("/getCustomersByTag.json",1,false),

    MODIFY_CUSTOMER_TAG_BY_CUSTOMER("/modifyCustomerTagByCuntomer.json",1,false),

    GET_TAGS_BY_STORE_SALSE("/getTagsByStoreSales.json",1,false);


    private int mHttpMethod;
    private String mValue;
    private boolean mIsSessionRequest;

    private static final String BASE_URL = "https://my.example";

    private LabelHttpAction(String value,int method,boolean isSessionRequest){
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
