/*
 * Keeps one ChatParsed reference that callers set at construction or through setParsed and read
 * with getParsed; built empty, it holds null until set.
 */
package com.brivinex.eke.activity.chat;

import com.brivinex.eke.activity.common.chat.Model.ChatParsed;

/**
 * ClassName: ChatParsedHolder
 */
public class ChatParsedHolder {

    private ChatParsed parsed;

    public ChatParsedHolder(ChatParsed parsed) {
        this.parsed = parsed;
    }

    public ChatParsedHolder() {
    }

    public ChatParsed getParsed() {
        return parsed;
    }

    public void setParsed(ChatParsed parsed) {
        this.parsed = parsed;
    }
}
