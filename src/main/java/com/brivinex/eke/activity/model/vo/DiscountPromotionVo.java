/*
 * Holds one discount promotion as an id and a display name, kept Serializable for storage or
 * handover.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 优惠活动
 */
public class DiscountPromotionVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so it reads 0 when never set.
     */
    private long id;
    private String promotionName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }
}
