/*
 * Carries the recipient selection for a bulk message as three plain strings, any of which may be
 * null. It is Serializable so it can be passed as one object.
 */
package com.brivinex.eke.activity.model.dto;

import java.io.Serializable;

/**
 * 群发消息（由群发页面传入，交给 BatchMessageSender 发送）：按选中的顾客、标签或筛选条件群发，三者取其一
 */
public class BatchMsgInfo implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String customerIds; // 选中的顾客 id，逗号分隔
    private String tagName; // 标签名
    private String filter; // 筛选条件 JSON

    public String getCustomerIds() {
        return customerIds;
    }

    public void setCustomerIds(String customerIds) {
        this.customerIds = customerIds;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
