/*
 * Holds one filter option picked on the goods list: its filter group, id and shown name.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 商品列表选中的筛选项
 */
public class SelectCategoryInfo implements Serializable {
    /**
     * Fixed serialVersionUID, so stored instances still read back after fields are added.
     */
    private static final long serialVersionUID = 1L;

    public int categoryPosition; // 0:标签 1:品牌 2:分类
    public int id;
    public String name;
}
