/*
 * Describes one entry in a share panel: a string resource for the label, a drawable resource for
 * the icon, and an optional action code from the constants below.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 分享中心 / 分享面板的一项
 */
public class ShareItem {
    // 分享中心的动作
    public static final int SHARE_GOODS = 1; // 指定商品
    public static final int SHARE_ACTIVITY = 2; // 活动
    public static final int SHARE_DESIGN = 3; // 设计
    public static final int SHARE_STORE = 4; // 商家店铺
    public static final int PREVIEW_STORE = 5; // 预览商城首页
    public static final int SHARE_COUPON = 6; // 优惠券
    public static final int SHARE_MATERIEL = 7; // 素材

    private int desc; // 名称 R.string
    private int icon; // 图标 R.drawable
    /**
     * One of the SHARE_* or PREVIEW_STORE codes. It stays 0 when the two-argument constructor is
     * used, and 0 matches none of them.
     */
    private int action;

    public ShareItem(int desc, int icon) {
        this.desc = desc;
        this.icon = icon;
    }

    /**
     * Delegates to the two-argument constructor, then sets the action.
     */
    public ShareItem(int desc, int icon, int action) {
        this(desc, icon);
        this.action = action;
    }

    public int getDesc() {
        return desc;
    }

    public int getIcon() {
        return icon;
    }

    public int getAction() {
        return action;
    }
}
