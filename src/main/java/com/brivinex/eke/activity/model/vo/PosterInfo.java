/*
 * Holds what a sales associate's poster needs: the associate's id, name and avatar, the store id
 * and name, and an optional preset poster image. A boolean flag says whether that preset exists.
 * Values arrive only through the constructors or setters, and nothing is derived or checked.
 */
package com.brivinex.eke.activity.model.vo;

public class PosterInfo {
    private long salesId;
    //导购员名称
    private String salesName;
    //门店名称
    private String storeName;
    //是否包含预制海报模板
    private boolean hasPosterPic;
    private long storeId;
    //导购头像，最小尺寸
    private String salesAvatar;
    //预制海报
    private String posterPic;

    /**
     * Leaves the ids at 0, the strings null and hasPosterPic false.
     */
    public PosterInfo() {

    }

    /**
     * Assigns the arguments in declaration order. salesId and storeId are both long, and most
     * other parameters are Strings. Swapped arguments such as salesName and storeName still
     * compile, so the order must match the parameter list exactly.
     */
    public PosterInfo(long salesId, String salesName, String storeName, boolean hasPosterPic,
        long storeId, String salesAvatar, String posterPic) {
        this.salesId = salesId;
        this.salesName = salesName;
        this.storeName = storeName;
        this.hasPosterPic = hasPosterPic;
        this.storeId = storeId;
        this.salesAvatar = salesAvatar;
        this.posterPic = posterPic;
    }

    public String getPosterPic() {
        return posterPic;
    }

    public void setPosterPic(String posterPic) {
        this.posterPic = posterPic;
    }

    public long getSalesId() {
        return salesId;
    }

    public void setSalesId(long salesId) {
        this.salesId = salesId;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Reads the flag as stored. It is not derived from posterPic, so the two can disagree if they
     * are set separately.
     */
    public boolean isHasPosterPic() {
        return hasPosterPic;
    }

    public void setHasPosterPic(boolean hasPosterPic) {
        this.hasPosterPic = hasPosterPic;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getSalesAvatar() {
        return salesAvatar;
    }

    public void setSalesAvatar(String salesAvatar) {
        this.salesAvatar = salesAvatar;
    }
}
