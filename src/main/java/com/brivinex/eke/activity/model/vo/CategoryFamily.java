/*
 * Serializable id-and-name pair for a group of categories. Both CategoryFamilyListVo and
 * CategoryFamilyCountListVo hold one of these.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 分类组
 */
public class CategoryFamily implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String familyName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }
}
