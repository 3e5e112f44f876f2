/*
 * Holds one detail tag of a customer as an id and a name, kept Serializable.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 客户的明细标签
 */
public class LabelItemDetailListVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
