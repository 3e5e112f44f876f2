/*
 * Holds one privilege code string that the menu checks against.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 权限菜单项
 */
public class PrivilegeMenuItem {
    private String code; // 权限编码，如 view_store_orders

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
