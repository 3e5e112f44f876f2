/*
 * Serializable id-and-name pair for one category. CategoryListVo holds it inside each entry of a
 * category group's list.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 商品分类
 */
public class Category implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
