package com.brivinex.eke.activity.model.vo;

/**
 * 标记接口：聊天记录相关的加载与展示
 */
public interface AState {
}
