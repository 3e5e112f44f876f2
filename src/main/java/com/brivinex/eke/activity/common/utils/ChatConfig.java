package com.brivinex.eke.activity.common.utils;

/**
 * 聊天页的设置：当前导购，其消息显示在右边，用自己的头像和名称
 */
public class ChatConfig {
    public long selfId;
    public String selfAvatar;
    public String selfName;
}
