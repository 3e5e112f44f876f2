/*
 * Mutable holder for a single ChatParsed value, supplied by the constructor or setParsed and
 * returned as is; the no-argument constructor leaves it null.
 */
package com.brivinex.eke.activity.chat;

import com.brivinex.eke.activity.common.chat.Model.ChatParsed;

/**
 * ClassName: ChatHolder
 */
public class ChatHolder {
    private ChatParsed parsed;

    public ChatHolder(ChatParsed parsed) {
        this.parsed = parsed;
    }

    public ChatHolder() {}


    public ChatParsed getParsed() {
        return parsed;
    }

    public void setParsed(ChatParsed parsed) {
        this.parsed = parsed;
    }
}
