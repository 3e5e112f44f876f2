/*
 * Pairs a CategoryFamily with an int count that defaults to 0. Unlike the CategoryFamily it holds,
 * this class is not Serializable.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 分类组及其已选数量
 */
public class CategoryFamilyCountListVo {
    private CategoryFamily categoryFamily;
    private int count;

    public CategoryFamily getCategoryFamily() {
        return categoryFamily;
    }

    public void setCategoryFamily(CategoryFamily categoryFamily) {
        this.categoryFamily = categoryFamily;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
