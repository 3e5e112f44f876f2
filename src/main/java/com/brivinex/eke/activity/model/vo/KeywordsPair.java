/*
 * Pairs a search suggestion's keywords with the category it belongs to, by id and by name.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 搜索提示：关键字 + 分类
 */
public class KeywordsPair {
    private String keywords;
    /**
     * A primitive int, so a suggestion with no category reads 0.
     */
    private int categoryId;
    private String categoryName;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
