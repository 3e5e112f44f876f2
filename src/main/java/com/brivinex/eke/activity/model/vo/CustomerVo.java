/*
 * Holds the customer fields shared by order and list views: ids, several name and avatar variants,
 * phone, gender, and binding state. Most fields are reference types, so any of them may be null
 * and callers choose which name or avatar to show.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 客户信息
 */
public class CustomerVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it can be null; unboxing it into a long without a check throws
     * NullPointerException.
     */
    private Long id;
    /**
     * Three separate name fields are kept: this one, the real name, and the remark name; none is
     * filled from another here.
     */
    private String name; // 微信昵称
    private String realName;
    private String nameComment; // 备注名
    private String phone;
    private String avatar;
    private String avatarComment; // 备注头像
    /**
     * A String holding the codes 1 and 2, so it must be compared as text; comparing it with an int
     * never matches.
     */
    private String gender; // 1:男 2:女
    /**
     * A Boolean with three states: true, false, or null when unknown; unboxing null throws
     * NullPointerException.
     */
    private Boolean relBind; // 是否绑定
    /**
     * A second customer id kept apart from id; the two are not related anywhere in this class.
     */
    private Long qiakrCustomerId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNameComment() {
        return nameComment;
    }

    public void setNameComment(String nameComment) {
        this.nameComment = nameComment;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarComment() {
        return avatarComment;
    }

    public void setAvatarComment(String avatarComment) {
        this.avatarComment = avatarComment;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Boolean getRelBind() {
        return relBind;
    }

    public void setRelBind(Boolean relBind) {
        this.relBind = relBind;
    }

    public Long getQiakrCustomerId() {
        return qiakrCustomerId;
    }

    public void setQiakrCustomerId(Long qiakrCustomerId) {
        this.qiakrCustomerId = qiakrCustomerId;
    }
}
