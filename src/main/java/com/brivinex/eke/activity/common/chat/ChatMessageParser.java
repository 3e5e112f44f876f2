/*
 * Turns a stored ChatInfo into a ChatParsed for the chat list, filling in sender details and
 * display text; passing target lets a list reuse one object per row.
 */
package com.brivinex.eke.activity.common.chat;

import android.content.Context;

import com.brivinex.eke.activity.common.chat.Model.ChatParsed;
import com.brivinex.eke.activity.common.utils.ChatConfig;
import com.brivinex.eke.activity.common.utils.TextUtil;
import com.brivinex.eke.activity.db.dao.ChatInfo;

/**
 * 聊天消息 -> 显示用的消息
 */
public class ChatMessageParser {

    /**
     * @param avatar 发送人头像，可为 null
     * @param name   发送人名称，可为 null
     * @param config 有时按其中的导购 id 认出自己发的消息
     * @param target 重用的对象，null 时新建
     */
    public static ChatParsed parse(Context context, ChatInfo chat, String avatar, String name, ChatConfig config,
                                   ChatParsed target) {
        ChatParsed parsed = target != null ? target : new ChatParsed();
        parsed.chat = chat;
        // self needs a non-null config and a non-null sender. When self is true, config is known
        // to be non-null, so the next two lines take the avatar and name from it; messages from
        // others use the arguments instead.
        parsed.self = config != null && chat.getFrom() != null && chat.getFrom() == config.selfId;
        parsed.avatar = parsed.self ? config.selfAvatar : avatar;
        parsed.name = parsed.self ? config.selfName : name;
        // Falls back to the creation time when there is no send time.
        parsed.time = chat.getSendTime() != null ? chat.getSendTime() : chat.getCreateTime();
        // 0 文字消息
        boolean text = chat.getContentType() == null || chat.getContentType() == 0;
        parsed.text = text ? TextUtil.toDisplayText(context, chat.getContent()) : chat.getContent();
        return parsed;
    }
}
