/*
 * Pairs a row type code with an untyped payload that the reader must cast.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 客户列表的一行
 */
public class ListItem {
    public int type; // 行类型 0 / 1
    public Object data; // CustomerVo
}
