/*
 * Pairs an icon resource id with a title resource id for one share-panel entry. Both are public
 * and 0 until assigned.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 分享面板的一项
 */
public class ShareItemInfo {
    public int imgResId; // 图标
    public int titleResId; // 名称
}
