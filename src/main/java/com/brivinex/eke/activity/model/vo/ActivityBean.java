/*
 * Plain Serializable bean for one shareable activity, with no logic or validation. It holds ids,
 * display texts, image and link strings, share and bind settings, and its time values. Every
 * numeric field is a primitive, so one missing from the source stays 0, while any string field may
 * be null. The fixed serialVersionUID keeps serialized copies readable across compatible changes.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 分享活动
 */
public class ActivityBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id; // 活动id
    private int type; // 活动类型
    private String title;
    private String descs; // 描述
    private String banner; // 活动图
    private String url; // 活动链接
    private String mappUrl; // 小程序路径
    private String posterPic; // 海报
    private String spreadTitle; // 推广标题
    /**
     * The spread fields are stored apart from title, descs and banner, so setting one group leaves
     * the other unchanged.
     */
    private String spreadDescs;
    private String spreadBanner;
    private String shareTitle; // 分享文案
    private int shareTerminal; // 分享终端
    /**
     * An int rather than a boolean, so checks must compare against a value; nothing here restricts
     * it to 0 or 1.
     */
    private int bind; // 是否绑定
    /**
     * startTime, endTime and gmtCreate are raw longs with no unit or ordering checked here, so a
     * start after the end is stored as given.
     */
    private long startTime;
    private long endTime;
    private long gmtCreate;
    /**
     * Links the activity to a supplier by id only, and an unset value reads as 0.
     */
    private long supplierId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescs() {
        return descs;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMappUrl() {
        return mappUrl;
    }

    public void setMappUrl(String mappUrl) {
        this.mappUrl = mappUrl;
    }

    public String getPosterPic() {
        return posterPic;
    }

    public void setPosterPic(String posterPic) {
        this.posterPic = posterPic;
    }

    public String getSpreadTitle() {
        return spreadTitle;
    }

    public void setSpreadTitle(String spreadTitle) {
        this.spreadTitle = spreadTitle;
    }

    public String getSpreadDescs() {
        return spreadDescs;
    }

    public void setSpreadDescs(String spreadDescs) {
        this.spreadDescs = spreadDescs;
    }

    public String getSpreadBanner() {
        return spreadBanner;
    }

    public void setSpreadBanner(String spreadBanner) {
        this.spreadBanner = spreadBanner;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public int getShareTerminal() {
        return shareTerminal;
    }

    public void setShareTerminal(int shareTerminal) {
        this.shareTerminal = shareTerminal;
    }

    public int getBind() {
        return bind;
    }

    public void setBind(int bind) {
        this.bind = bind;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }
}
