/*
 * Extends CustomerBean with one boolean flag, false by default, and declares its own
 * serialVersionUID for the subclass.
 */
package com.brivinex.eke.activity.model.vo;

import com.brivinex.eke.activity.db.dao.CustomerBean;

/**
 * 按标签选客户时的客户，带是否已有该标签
 */
public class CustomerBeanWithTag extends CustomerBean {
    private static final long serialVersionUID = 1L;

    private boolean hasThisTag;

    public boolean isHasThisTag() {
        return hasThisTag;
    }

    public void setHasThisTag(boolean hasThisTag) {
        this.hasThisTag = hasThisTag;
    }
}
