package com.brivinex.eke.activity.model.vo;

/**
 * 消息分组
 */
public class MsgGroupBean {
}
