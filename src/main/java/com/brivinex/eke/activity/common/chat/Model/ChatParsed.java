/*
 * Holds one chat message with its sender, display text and time, as the chat list shows it.
 */
package com.brivinex.eke.activity.common.chat.Model;

import com.brivinex.eke.activity.db.dao.ChatInfo;

/**
 * 解析后的一条聊天消息，聊天列表直接显示
 */
public class ChatParsed {
    public ChatInfo chat; // 原消息
    public boolean self; // 自己发的
    public String avatar; // 发送人头像
    public String name; // 发送人名称
    public String text; // 文字消息为换好表情的文字，其他类型为原内容
    public Long time; // 发送时间
}
