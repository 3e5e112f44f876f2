/*
 * Carries the product and sharer details used to build a downloadable share picture. These are the
 * product name, preview image, tag and market price, maximum commission, share link, and the
 * sharing user's picture and name, plus an optional stock id. Every value, prices included, is
 * held as a String exactly as supplied, and any of them may be null.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * No field is parsed or checked, so a price such as "99.00" stays text, and formatting is whatever
 * the caller passed in.
 */
public class JSBridge_DownloadPic {

    private String productName;
    private String previewImage;
    private String tagPrice;
    private String marketPrice;
    private String maxCommission;
    private String shareurl;
    private String userPic;
    private String userName;
    private String stockId;

    /**
     * Leaves every field null so the object can be filled in through the setters.
     */
    public JSBridge_DownloadPic() {
    }

    /**
     * Sets every field except stockId, which stays null.
     */
    public JSBridge_DownloadPic(String productName, String previewImage, String tagPrice,
        String marketPrice, String maxCommission, String shareurl, String userPic,
        String userName) {
        this.productName = productName;
        this.previewImage = previewImage;
        this.tagPrice = tagPrice;
        this.marketPrice = marketPrice;
        this.maxCommission = maxCommission;
        this.shareurl = shareurl;
        this.userPic = userPic;
        this.userName = userName;
    }

    /**
     * Same as the eight-argument form, plus stockId. All nine parameters are Strings, so swapping
     * two arguments, such as tagPrice and marketPrice, still compiles. The order must therefore
     * match the parameter list exactly.
     */
    public JSBridge_DownloadPic(String productName, String previewImage, String tagPrice,
        String marketPrice, String maxCommission, String shareurl, String userPic, String userName,
        String stockId) {
        this.productName = productName;
        this.previewImage = previewImage;
        this.tagPrice = tagPrice;
        this.marketPrice = marketPrice;
        this.maxCommission = maxCommission;
        this.shareurl = shareurl;
        this.userPic = userPic;
        this.userName = userName;
        this.stockId = stockId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getTagPrice() {
        return tagPrice;
    }

    public void setTagPrice(String tagPrice) {
        this.tagPrice = tagPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getMaxCommission() {
        return maxCommission;
    }

    public void setMaxCommission(String maxCommission) {
        this.maxCommission = maxCommission;
    }

    /**
     * Returns the share link as stored; no URL parsing or encoding happens here.
     */
    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
