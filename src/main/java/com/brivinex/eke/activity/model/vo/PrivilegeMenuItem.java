package com.brivinex.eke.activity.model.vo;

/**
 * 权限菜单项
 */
public class PrivilegeMenuItem {
}
