/*
 * Payload bean holding a single long id, which reads as 0 when absent.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 转移会话推送内容
 */
public class ChatActionVo {
    private long id; // 会话id

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
