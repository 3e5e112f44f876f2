package com.brivinex.eke.activity.model.dto;

import java.io.Serializable;

/**
 * 群发消息（由群发页面传入，交给 BatchMessageSender 发送）
 */
public class BatchMsgInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
