/*
 * Holds one logistics company as an id string and a display text.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 物流公司
 */
public class LogisticCompanyVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A String rather than a number, so it is compared and sent as text.
     */
    private String id;
    private String text; // 公司名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
