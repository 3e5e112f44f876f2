/*
 * Catalogues the user-module HTTP endpoints as enum constants, each bound to a path relative to
 * one fixed base address. Each constant exposes its full URL, method code, session flag and retry
 * count through the four overridden getters of the HTTP action interface it implements. Every
 * constant is built with method code 1 and session flag false, and the retry count is zero
 * throughout. The constants therefore differ only by path, and a new endpoint needs just a new
 * constant with its path.
 */
package com.brivinex.eke.activity.http;

/**用户 模块 http method
 */
public enum UserHttpAction implements com.qiakr.lib.manager.http.HttpAction {

    /**
     * Each constant's first argument is a path beginning with a slash; getUrl appends it unchanged
     * to BASE_URL, which ends without a slash, so a path written without the leading slash would
     * run straight into the host name.
     */
    REGISTER("/user/salesRegister.json", 1, false),
    REGISTER_TO_STORE("/registerToStore.json", 1, false),
    LEAVE_STORE("/dimission.json",1,false),
    STORE_INFO("/getStoreInfoByCode.json", 1, false),
    UPDATE_SALES_INFO("/updateSalesInfo.json", 1, false),
    EDIT_CUSTOMER_AVATER("/sales/editCustomerAvatarComment.json", 1, false),
    DELETE_CUSTOMER_AVATER("/sales/deleteCustomerAvatarComment.json", 1, false),
    UPDATE_BOSS_INFO("/boss/updateInfo.json", 1, false),

    CHECK_MOBILE("/regCheck.json", 1, false),
    GET_MODIFY_PASSWORD_VOICE_VERIFY_CODE("/getVoiceVerifyCode.json", 1, false),
    GET_VERIFY_CODE("/user/getRegisterCode.json", 1, false),
    GET_MODIFY_PASSWORD_SMS_VERIFY_CODE("/getModifyPassVerifyCode.json", 1, false),
    MODIFY_PASSWORD("/modifyPassword.json", 1, false),
    GET_SALES_INFO("/getSalesInfo.json",1 , false),
    GET_CUSTOMER_BY_CUSTOMERID("/sales/getCustomerInfoByCustomerId.json",1,false),
    GET_CUSTOMER_BY_ACCOUNDID("/sales/getCustomerInfoByAccountId.json",1 ,false),
    GET_QR_CODE("/getQrcode.json",1,false),
    GET_SALES_TAG("/getSalesTagCountList.json",1,false),
    GET_SALES_WALLET("/getSalesWallet.json",1,false),

    APP_CONFIG_VALUE   ("/appConfig.json " ,1,false),
    GET_APP_CONFIG_VALUE   ("/getAppConfigValue.json",1,false),

    GET_SALES_PROFILE ("/getSalesProfile.json",1,false),

    GET_STORE_QR_CODE("/getStoreRegisterCode.json",1,false),

    LOG_OUT("/appLogout.json",1,false),
    //导购 销售额,订单数获取
    GET_SALES_TODAY_INFO("/getSalesTodayInfo.json",1,false),

    //门店（老板） 销售额,订单数获取
    GET_STORE_SALES_TODAY_INFO("/getStoreSalesTodayInfo.json",1,false),

    //修改头像昵称
    EDIT_CUSTOMER_NAME_COMMENT("/sales/addNameCommentToCustomer.json",1,false),
    /*版本升级*/
    GET_NEW_VERSION_BY_APP("/getNewVersionByAppConfig.json",1,false),
    /*获取客户详情*/
    GET_CUSTOMER_DETAIL("/getCustomerDetail.json",1,false),
    /*处理工作台列表中的待处理订单*/
    REJECT_OR_TAKE_ORDER("/sales/rejectOrTakeOrder.json",1,false),
    /*设置自动回复*/
    AUTO_REPLY("/autoReply.json",1,false),

    GET_SALES_PRIVILEGES("/getSalesPrivileges.json",1,false),
	
	//获取门店的活动集合，导购的活动页面的劵市集
    GET_STORE_ACTIVITY("/allPromotionList.json",1,false),
	
	ADD_SHARE_LOGGER("/sales/shareSharerStatis.json",1,false),

    GET_WORKBENCH("/sales/workbench.json",1,false),

    BOSS_GET_SALES_LIST("/boss/salesList.json",1,false),
    SALES_LOGIN("/sales/login.json",1,false),
    ROLE_LOGIN("/sales/roleLogin.json",1,false),

    /**
     * Uses the same path as UPDATE_BOSS_INFO, so both constants produce an identical URL and
     * identical request settings.
     */
    BOSS_UPDATE_INFO("/boss/updateInfo.json",1,false),
    SALES_MANAGER_UPDATE_INFO("/sales/updateSalesManagerInfo.json",1,false),
    /*获取参数*/
    SALES_GET_CUSTOMER_FILTER_PARAM("/sales/getCustomerFilterParam.json",1,false),
    /*精简版客户筛选配置参数*/
    SALES_GET_SIMPLE_CUSTOMER_FILTER_PARAM("/sales/getSimpleCustomerFilterParam.json",1,false),
    /*一键营销客户列表筛选请求参数*/
    SALES_GET_CUSTOMER_FILTER_PARAM_V5("/sales/getCustomerFilterParamV5.json",1,false),
    /*订阅轻商品*/
    SUBSCRIBE_LITE_PRODUCT("/user/subscribeLiteProduct.json",1,false),
    /*用户注册资质意项*/
    INSERT_SUPPLIER_BUY_INTENTION("/insertSupplierBuyIntention.json",1,false),

  //邀请供应商入住获取二维码
    GET_SUPPLIER_INVITE_CODE("/sales/getSupplierInviteCode.json",1,false),
    //获取图形验证码
    GET_IMAGE_AUTH_CODE("/admin/getCaptcha.json",1,false),
    //商家首页素材列表
    GET_STORE_MATERIEL("/sales/materielList.json",1,false),
    //获取商家管理的门店列表
    GET_STORE_INFO_LIST("/sales/getSalesManagerStoreList.json",1,false),
    //上传微信二维码url
    UPLOAD_WEIXIN_COMPANY_QR_CODE("/sales/updateSalesQRCode.json",1,false),
    //推广码的二维码
    GET_EXTENSION_QR_CODE("/sales/getPromotionCodeUrl.json",1,false),
    //获取供应商的微信配置
    GET_SUPPLIER_WECHAT_CONFIG("/sales/getSupplierWechatConfig.json",1,false),

  //获取个人中心的统计数据
    GET_SALES_PERSONAL_CENTER_DARA("/sales/getSalesPersonalCenterData.json",1,false),

    GET_SALES_POSTERPICINFO  ("/sales/getStorePosterPicInfo.json",1,false);

    /**
     * Set once by the constructor from the constant's arguments and not changed anywhere else in
     * this enum; since enum constants are singletons, every caller of a constant sees the same
     * values.
     */
    private int mHttpMethod;
    private boolean mIsSessionRequest;
    private String mValue;
    /**
     * Host prefix for every endpoint in this enum; changing it retargets all the constants at
     * once.
     */
    private static final String BASE_URL = "https://my.shop.example";

    UserHttpAction(String value, int httpMethod, boolean isSessionRequest) {
        mValue = value;
        mIsSessionRequest = isSessionRequest;
        mHttpMethod = httpMethod;
    }

    @Override
    public int getHttpMethod() {
        return mHttpMethod;
    }

    @Override
    public boolean isSessionRequest() {
        return mIsSessionRequest;
    }

    /**
     * Returns zero for every constant, so no per-endpoint retry count can be set here without
     * changing this method.
     */
    @Override
    public int getRetryCount() {
        return 0;
    }

    /**
     * Built by plain concatenation on each call; for example GET_SALES_INFO yields the base
     * address followed by /getSalesInfo.json, with no encoding or query string added.
     */
    @Override
    public String getUrl() {
        return BASE_URL + mValue;
    }
}
