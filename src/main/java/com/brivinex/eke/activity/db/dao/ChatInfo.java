/*
 * Holds one chat message row of table CHAT_INFO as boxed fields, read and written by ChatInfoDao.
 * Every field may be null; ChatInfoDao leaves null fields unbound on write and sets them to null
 * when the column is NULL on read. Fields map one to one, in declaration order, to the columns
 * defined by ChatInfoDao.
 */
package com.brivinex.eke.activity.db.dao;

/**
 * 聊天消息：owner 为本机登录的导购，from/to 为收发双方
 * Entity mapped to table "CHAT_INFO".
 */
public class ChatInfo implements java.io.Serializable {

    /**
     * Primary key; a null id lets the database assign the row id on insert, which ChatInfoDao then
     * writes back.
     */
    private Long id;
    private Long owner;
    /**
     * Sender and receiver ids; the roles in fromRole and toRole tell which side each one is.
     */
    private Long from;
    private Short fromRole;
    private Long to;
    private Short toRole;
    private Long groupId;
    private String content;
    /**
     * Stored as Short; ChatMessageHelper narrows an int content type into it.
     */
    private Short contentType;
    private Integer status;
    private Long sendTime;
    private Long createTime;

    public ChatInfo() {
    }

    /**
     * Argument order is the column order: ChatInfoDao.readEntity passes cursor columns 0 to 11 in
     * this same order.
     */
    public ChatInfo(Long id, Long owner, Long from, Short fromRole, Long to, Short toRole, Long groupId, String content, Short contentType, Integer status, Long sendTime, Long createTime) {
        this.id = id;
        this.owner = owner;
        this.from = from;
        this.fromRole = fromRole;
        this.to = to;
        this.toRole = toRole;
        this.groupId = groupId;
        this.content = content;
        this.contentType = contentType;
        this.status = status;
        this.sendTime = sendTime;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOwner() {
        return owner;
    }

    public void setOwner(Long owner) {
        this.owner = owner;
    }

    public Long getFrom() {
        return from;
    }

    public void setFrom(Long from) {
        this.from = from;
    }

    public Short getFromRole() {
        return fromRole;
    }

    public void setFromRole(Short fromRole) {
        this.fromRole = fromRole;
    }

    public Long getTo() {
        return to;
    }

    public void setTo(Long to) {
        this.to = to;
    }

    public Short getToRole() {
        return toRole;
    }

    public void setToRole(Short toRole) {
        this.toRole = toRole;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Short getContentType() {
        return contentType;
    }

    public void setContentType(Short contentType) {
        this.contentType = contentType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

}
