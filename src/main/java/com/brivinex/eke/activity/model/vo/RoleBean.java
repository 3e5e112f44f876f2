package com.brivinex.eke.activity.model.vo;

/**
 * 登录信息中的用户角色
 */
public class RoleBean {
}
