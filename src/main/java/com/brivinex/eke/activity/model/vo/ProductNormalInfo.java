/*
 * Holds one specification under a category as an int id and a name.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 分类下的规格
 */
public class ProductNormalInfo {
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
