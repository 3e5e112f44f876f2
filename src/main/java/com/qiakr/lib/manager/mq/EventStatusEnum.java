/*
 * Declaration order is the int eventType: SUCCESS is 0, FAIL 1, NOT_ZERO 2 and ERROR 3.
 */
package com.qiakr.lib.manager.mq;

/**
 * 请求结果状态，接收方按 ordinal 比较
 */
public enum EventStatusEnum {
    SUCCESS, FAIL, NOT_ZERO, ERROR
}
