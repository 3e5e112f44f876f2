/*
 * Holds one order remark: when it was made, its text, and the name and avatar of the person who
 * wrote it.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 订单备注
 */
public class OrderRemarkVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A long time value, which reads 0 when never set.
     */
    private long gmtCreate;
    private String remarkContent;
    private String remarkPersonName;
    private String remarkPersonAvatar;

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getRemarkContent() {
        return remarkContent;
    }

    public void setRemarkContent(String remarkContent) {
        this.remarkContent = remarkContent;
    }

    public String getRemarkPersonName() {
        return remarkPersonName;
    }

    public void setRemarkPersonName(String remarkPersonName) {
        this.remarkPersonName = remarkPersonName;
    }

    public String getRemarkPersonAvatar() {
        return remarkPersonAvatar;
    }

    public void setRemarkPersonAvatar(String remarkPersonAvatar) {
        this.remarkPersonAvatar = remarkPersonAvatar;
    }
}
