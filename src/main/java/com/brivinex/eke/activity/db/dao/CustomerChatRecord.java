/*
 * Holds one row of the chat list as a serializable object whose fields are all boxed and nullable.
 * The row records the owner, the other party's id, name and avatar, the latest message text with
 * its content type and send time, a type code and an unread count. CustomerChatRecordDao builds it
 * from a cursor through the full constructor or the setters, and reads it through the getters when
 * writing. The class itself does no checking or conversion.
 */
package com.brivinex.eke.activity.db.dao;

/**
 * 会话列表的一行：与某个客户的最近一条消息和未读数；type 4 为群发
 * Entity mapped to table "CUSTOMER_CHAT_RECORD".
 */
public class CustomerChatRecord implements java.io.Serializable {

    /**
     * Primary key for column _id. It is null until inserted, and then the DAO sets it to the
     * SQLite row id.
     */
    private Long id;
    /**
     * The table enforces no uniqueness on owner and otherId, so keeping a single row per pair is
     * left to the callers that insert and update.
     */
    private Long owner;
    private Long otherId;
    private String otherName;
    private String otherAvatar;
    private String content;
    private Integer contentType;
    private Long sendTime;
    private Integer type;
    private Integer unReadSum;

    public CustomerChatRecord() {
    }

    /**
     * Argument order equals column order 0 to 9, which readEntity uses when it builds an entity
     * directly from a cursor row.
     */
    public CustomerChatRecord(Long id, Long owner, Long otherId, String otherName, String otherAvatar, String content, Integer contentType, Long sendTime, Integer type, Integer unReadSum) {
        this.id = id;
        this.owner = owner;
        this.otherId = otherId;
        this.otherName = otherName;
        this.otherAvatar = otherAvatar;
        this.content = content;
        this.contentType = contentType;
        this.sendTime = sendTime;
        this.type = type;
        this.unReadSum = unReadSum;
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

    public Long getOtherId() {
        return otherId;
    }

    public void setOtherId(Long otherId) {
        this.otherId = otherId;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getOtherAvatar() {
        return otherAvatar;
    }

    public void setOtherAvatar(String otherAvatar) {
        this.otherAvatar = otherAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getUnReadSum() {
        return unReadSum;
    }

    public void setUnReadSum(Integer unReadSum) {
        this.unReadSum = unReadSum;
    }

}
