/*
 * Defines the goods, stock, category and marketing server endpoints as HttpAction constants, each
 * pairing a path with a method code and a session flag. Every constant here passes method code 1
 * and session flag false, and getRetryCount returns 0 for all of them. getUrl appends the path to
 * BASE_URL, so the path alone decides which endpoint a constant reaches.
 */
package com.brivinex.eke.activity.http;

import com.qiakr.lib.manager.http.HttpAction;

public enum GoodsHttpAction implements HttpAction {

    /**
     * Paths without a "/sales" segment, like this one, sit directly under the base address.
     */
    STOCK_FOR_SALES("/getStockListForSales.json", 1, false),

    GET_CATEGORY_FAMIRY_LIST_AND_BRAND_LIST_BY_STORE_ID("/getCategoryFamilyListAndBrandListByStoreId.json",1,false),

    QUERY_STOCK_INFO("/getStockInfoList.json",1,false),

    GET_STOCK_BY_SHAPE_CODE("/getStockIdByShapeCodeAndStoreId.json",1,false),

    CREATE_STORE_STOCK("/createStoreStock.json",1,false),

    UPDATE_STORE_STOCK("/updateStoreStock.json",1,false),
    
    UPDATE_SUPPLIER_STOCK_PIC("/updateSupplierStockPic.json",1,false),

    GET_ALL_CATEGORY("/getAllCategoryFamily.json",1,false),

    GET_ALL_CATEGORY_BY_FAMILY_ID("/getCategoryListByFamilyId.json",1,false),

    GET_CATEGORY_BY_ID("/getCategoryById.json",1,false),

    GET_CATEGORY_FAMILY_LIST_BY_STORE_ID("/getCategoryFamilyListByStoreId.json",1,false),
    
    /**
     * The path getStockInfo.json is distinct from QUERY_STOCK_INFO's getStockInfoList.json, so the
     * two constants reach different endpoints.
     */
    REQUEST_SKU_LIST("/getStockInfo.json",1,false),

    DELETE_STORE_STOCK("/deleteStoreStock.json",1,false),

    GET_DEFAULT_NORMS_BY_CATEGORYID("/getDefaultNormsByCategoryId.json",1,false),

    UPDATE_SKU_COUNT_BY_STOCK_SKU("/updateSkuCountByStockSku.json",1,false),

    UPDATE_SKU_PRICE_BY_STOCK_SKU("/updateSkuPriceByStockSku.json",1,false),

    /**
     * From here most paths carry the "/sales" segment; GET_PROMOTIONPRODUCTLIST, the last
     * constant, does not.
     */
    GET_GOODS_LOW_PRICE("/sales/getPriceChangeDetail.json",1,false),

    GET_GOODS_QR_CODE("/sales/getMarketingUrl.json",1,false),

    /**
     * The only path in this enum with a "/sales/v2/" segment.
     */
    GET_SALESINFOLIST("/sales/v2/getAdsDataBySales.json",1,false),

    GET_FISSIONINFOLIST("/sales/getFissionDataBySales.json",1,false),

    GET_FISSIONACTLIST("/sales/getStoreFissionList.json",1,false),

    GET_STOREACTLIST("/sales/getStoreAdsList.json",1,false),

    GET_PROMOTIONPRODUCTLIST("/getPromotionProductList.json",1,false);


    private int mHttpMethod;
    private String mValue;
    private boolean mIsSessionRequest;

    private static final String BASE_URL = "https://my.example";

    private GoodsHttpAction(String value,int method,boolean isSessionRequest){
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
        // Joined with no separator, so each path must begin with "/".
        return  BASE_URL + mValue;
    }
}
