package com.brivinex.eke.activity.model.vo;

/**
 * 登录信息中的店长信息
 */
public class SalesManagerInfo {
}
