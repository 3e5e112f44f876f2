package com.brivinex.eke.activity.model.vo;

/**
 * 聊天窗口快捷短语
 */
public class SalesAutoReplyInfo {
}
