/*
 * Holds one row of the GROUP_MEMBER table: a local key, the member's own id and role number, and
 * the text and image strings shown for that member. GroupMemberDao builds it with the six-argument
 * constructor in column order and reads it back through the getters. All fields are nullable, so
 * NULL columns come back as null.
 */
package com.brivinex.eke.activity.db.dao;

/**
 * 群聊成员，roleId 为 2（导购）时名字后带门店名
 * Entity mapped to table "GROUP_MEMBER".
 */
public class GroupMember {

    /**
     * This is the local row key, kept separate from memberId; it is set from the SQLite row id
     * after an insert.
     */
    private Long id;
    private Long memberId;
    private Integer roleId;
    private String name;
    private String avatar;
    private String storeName;

    public GroupMember() {
    }

    public GroupMember(Long id, Long memberId, Integer roleId, String name, String avatar, String storeName) {
        this.id = id;
        this.memberId = memberId;
        this.roleId = roleId;
        this.name = name;
        this.avatar = avatar;
        this.storeName = storeName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

}
