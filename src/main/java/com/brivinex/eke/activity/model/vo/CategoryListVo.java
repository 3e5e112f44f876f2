/*
 * One entry of a category group. It has its own int id alongside the Category it refers to, which
 * carries a separate id, and nothing here requires the two to match.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 分类组下的分类
 */
public class CategoryListVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private Category category;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }
}
