/*
 * Holds one quick reply as a single string.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 快捷回复
 */
public class QuickReply {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
