package com.brivinex.eke.activity.common.utils;

import android.content.Context;

import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.brivinex.eke.activity.model.vo.SalesBean;

import java.util.Set;

/**
 * 登录导购的权限编码（如 view_store_orders、new_deliver_goods），来自登录时保存的员工信息
 */
public class PermissionHelper {

    public static void loadPermissions(Context context, Set<String> permissions) {
        SalesBean salesBean = AppUtils.getSalesBean(context);
        if (salesBean == null || salesBean.getPrivileges() == null) {
            return;
        }
        for (PrivilegeMenuItem item : salesBean.getPrivileges()) {
            if (item != null && item.getCode() != null) {
                permissions.add(item.getCode());
            }
        }
    }
}
