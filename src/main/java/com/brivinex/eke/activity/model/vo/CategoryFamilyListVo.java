/*
 * Groups one CategoryFamily with the CategoryListVo entries under it. The whole tree is
 * Serializable, since CategoryFamily, CategoryListVo and Category all are.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 分类组及其下的分类
 */
public class CategoryFamilyListVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private CategoryFamily categoryFamily;
    /**
     * Null until set; the getter returns the stored list itself, so changes made through it affect
     * this object.
     */
    private List<CategoryListVo> categoryVoList;

    public CategoryFamily getCategoryFamily() {
        return categoryFamily;
    }

    public void setCategoryFamily(CategoryFamily categoryFamily) {
        this.categoryFamily = categoryFamily;
    }

    public List<CategoryListVo> getCategoryVoList() {
        return categoryVoList;
    }

    public void setCategoryVoList(List<CategoryListVo> categoryVoList) {
        this.categoryVoList = categoryVoList;
    }
}
