/*
 * Describes a set of remote endpoints through the HttpAction interface, one enum constant per
 * request. Each constant stores a relative path, an integer method code and a session flag. getUrl
 * joins the shared BASE_URL with the path, and the other three getters return the stored code, the
 * stored flag and a constant zero. The values are set once when the enum class initialises,
 * nothing here changes them afterwards, and callers need no particular call order.
 */
package com.brivinex.eke.activity.http;

import com.qiakr.lib.manager.http.HttpAction;

public enum OrderHttpAction implements HttpAction {
    /**
     * Constructor arguments are, in order: the path appended to BASE_URL, the code returned by
     * getHttpMethod, and the flag returned by isSessionRequest. Every constant in this enum passes
     * false for the flag.
     */
    ORDER_OF_SALES("/getOrderListOfSales.json", 1, false),
    ORDER_OF_STORE("/getOrderListOfStore.json", 1, false),
    ORDER_OF_CUSTOMER("/getOrderListOfCustomer.json", 1, false),
    CLOSE_ORDER("/closeOrder.json", 1, false),
    MODIFY_ORDER_PAYMENT("/modifyOrderPayment.json", 1, false),
    ADD_ORDER_MEMO("/insertCustomerOrderRemarkFromSales.json", 1, false),
    QRCODE_BY_ID("/getQrcodeByOrderId.json", 1, false),
    GET_ORDER_INFO("/getOrderInfo.json", 1, false),
    WECHAT_PAY_QRCODE("/wechatQrcodePay.json", 1, false),
    /**
     * Each RECHARGE_BALANCE_ constant in this group differs from the plain constant above it only
     * in its path. The method code and session flag are the same, so only getUrl tells the two
     * apart.
     */
    RECHARGE_BALANCE_WECHAT_PAY_QRCODE("/rechargeBalanceWechatQrcodePay.json", 1, false),
    ALIPAY_PAY_QRCODE("/alipayCreateQRcode.json", 1, false),
    RECHARGE_BALANCE_ALIPAY_PAY_QRCODE("/rechargeBalanceAlipayCreateQRcode.json", 1, false),
    WECHAT_SCAN_PAY("/wechatMicropay.json", 1, false),
    RECHARGE_BALANCE_WECHAT_SCAN_PAY("/rechargeBalanceWechatMicropay.json", 1, false),
    ALIPAY_SCAN_PAY("/alipayScanPay.json", 1, false),
    RECHARGE_BALANCE_ALIPAY_SCAN_PAY("/rechargeBalanceAlipayScanPay.json", 1, false),
    BALANCE_SCAN_PAY("/valueCardScanPay.json", 1, false),
    WECHAT_REFRESH_PAYMENT_STATUS("/wechatMicroquery.json", 1, false),
    RECHARGE_BALANCE_WECHAT_REFRESH_PAYMENT_STATUS("/rechargeBalanceWechatMicroquery.json", 1, false),
    ALIPAY_REFRESH_PAYMENT_STATUS("/alipayQueryTrade.json", 1, false),
    RECHARGE_BALANCE_ALIPAY_REFRESH_PAYMENT_STATUS("/rechargeBalanceAlipayQueryTrade.json", 1, false),
    PAY_ORDER_BY_CASH("/payOrderByCash.json", 1, false),
    RECHARGE_BALANCE_PAY_ORDER_BY_CASH("/rechargeBalanceByCash.json", 1, false),
    ADD_TRY_CLOTHING("/insertCustomerFittingRoomList.json", 1, false),
    TEMP_FITTING_ROOM("/getQrcodeByTempFittingRoomId.json", 1, false),
    CREATE_ORDER_SALES("/createOrderFromSales.json", 1, false),
    PREPARE_ORDER("/prepareOrderFromSales.json", 1, false),
    GET_GIFTS_INFO("/sales/getActivityProductInfoByShoppingCart.json", 1, false),
    GET_COUPON("/getAvailableCouponFromSales.json", 1, false),
    GET_COUPON_LIST("/getAvailableCouponOfSales.json", 1, false),
    GET_CUSTOMER_COUPON("/queryCustomerCouponByCustomerId.json", 1, false),
    HAS_SHOW_INVOICE("/sales/canShowInvoice.json", 1, false),
    /**
     * This path carries the /sales/ prefix. GET_QR_CODE_BY_COUNTER further down uses the same file
     * name without that prefix, so the two constants produce different URLs.
     */
    GET_SALES_QR("/sales/getQrcodeByCounter.json", 1, false),
    SHOW_INVOICE_DETAIL("/showInvoiceDetail.json", 1, false),
    PICK_UP_SCAN("/pickupScan.json", 1, false),
    PICK_UP_ORDER("/pickupOrderById.json", 1, false),
    /**
     * This is the only constant in this enum built with method code 0 instead of 1. Its path also
     * sits under /js/tool/, not at the root or under /sales/ like the other constants.
     */
    GET_LOGISTIC_LIST("/js/tool/expressage.json", 0, false),
    SHIP_GOODS("/expressOrder.json", 1, false),
    SALES_ORDER_COUNT_BY_STATUS("/getSalesOrderCountByStatus.json", 1, false),
    GET_COUPON_BY_BAR_CODE("/getCouponByBarCode.json", 1, false),
    PREPARE_WRITE_OFF_ORDER_FROM_SALES("/prepareWriteOffOrderFromSales.json", 1, false),
    CREATE_WRITE_OFF_ORDER_FROM_SALES("/createWriteOffOrderFromSales.json", 1, false),
    /**
     * Same path, method code and flag as COUNT_DISCOUNT_PROMOTION_BY_SALE, so all four getters
     * return identical results for the two constants.
     */
    COUNT_countDiscountPromotionBySale("/countDiscountPromotionBySale.json", 1, false),
    GET_AVAILABLE_COUPON_OF_SALES_BY_SKU("/getAvailableCouponOfSalesBySku.json", 1, false),
    GET_AVAILABLE_COUPON_OF_CUSTOMER_BY_SKU("/getAvailableCouponOfCustomerBySku.json", 1, false),
    COUNT_DISCOUNT_PROMOTION_BY_SALE("/countDiscountPromotionBySale.json", 1, false),
    CREATE_ORDER_FROM_COUNTER("/createOrderFromCounter.json", 1, false),
    GRANT_COUPON_TO_CUSTOMER("/grantCouponToCustomer.json", 1, false),
    GET_QR_CODE_BY_COUNTER("/getQrcodeByCounter.json", 1, false),
    GET_ORDER_CONFIRM_LIST("/sales/getOrderConfirmList.json", 1, false),
    GRAB_CONFIRM_ORDER("/sales/confirmOrder.json", 1, false),
    GET_ASIGN_ORDER_LIST("/sales/assignList.json", 1, false),
    ASIGN_ORDER("/sales/orderAssign.json", 1, false),
    ASIGN_CHAT("/sales/chatAssign.json", 1, false),
    QUERY_EXPRESS_INFO("/sales/getOrderExpressInfoByOrderId.json", 1, false),
    QUERY_CUSTOMER_INFO_AND_COUPON_PHONE("/queryCustomerInfoAndCouponByPhone.json", 1, false),
    GET_ORDER_LIST_OF_CUSTOMER_BY_PHONE("/getOrderListOfCustomerByPhone.json", 1, false),
    IS_SHOW_EXT_ORDER("/sales/isShowExtOrder.json", 1, false),
    GET_EXT_ORDER_LIST("/sales/getExtOrderList.json", 1, false),
    GET_SALES_PERFORMANCE("/sales/getSalesPerformance.json", 1, false),
    GET_CUSTOMER_PERFORMANCE("/sales/getCustomerPerformance.json", 1, false),
    GET_SALES_PERFORMANCE_RANK("/sales/getSalesPerformanceRank.json", 1, false),
    GET_INCREASED_CUSTOMER_RANK("/sales/getIncreasedCustomerRank.json", 1, false),
    GET_COMMISSION_ORDER_OF_SALES("/getCommissionOrderOfSales.json", 1, false),
    GET_COMMISSION_ORDER_OF_STORE("/getCommissionOrderOfStore.json", 1, false),
    GET_HANDLE_ORDER_OF_STORE("/getHandleOrderOfStore.json", 1, false),
    GET_EXT_ORDER_INFO("/sales/getExtOrderInfo.json", 1, false),
    GET_DEPOSIT_INFO("/sales/getValueCardPromotionConfig.json", 1, false),
    POST_DEPOSIT_INFO("/sales/createBalanceLog.json", 1, false),
    // 查看账户额度
    GET_CUSTOMER_BALANCE_SUM_INFO("/sales/getCustomerBalanceSumInfo.json", 1, false),
    // 申请售后退余额
    APPLY_CUSTOMER_BALANCE_REFUND("/sales/applyCustomerBalanceRefund.json", 1, false),

    // 绑定条形码
    UPDATE_ITEM_UNIQUE_CODE("/sales/updateItemUniqueCode.json", 1, false)
    ; //0 get 1post

    /**
     * 网络通讯地址
     */
    private static final String BASE_URL = "https://api.example";

    /**
     * Each path begins with a slash and BASE_URL has no trailing slash, so getUrl's plain
     * concatenation yields exactly one separator between them.
     */
    private String mValue;
    private boolean mIsSessionRequest;
    /**
     * Holds 0 or 1 as passed by the constant list. Nothing here checks the range, so any other int
     * would be returned unchanged.
     */
    private int mHttpMethod;

    /**
     * Runs once per constant during class initialisation. The parameters arrive as path, method,
     * flag and are assigned in a different order, but the int and boolean types stop a constant
     * from swapping the last two.
     */
    OrderHttpAction(String value, int httpMethod, boolean isSessionRequest) {
        this.mValue = value;
        this.mIsSessionRequest = isSessionRequest;
        this.mHttpMethod = httpMethod;
    }

    @Override
    public String getUrl() {
        // For CLOSE_ORDER this gives BASE_URL followed by /closeOrder.json. No encoding, query
        // string or parameters are added here.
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
        // Returns zero for every constant; no entry can supply its own retry count.
        return 0;
    }
}
