/*
 * Holds one customer in a task group: id, name, avatar and mobile number.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 任务分组中的客户
 */
public class GroupDetailBean {
    /**
     * This id refers to the customer; it is a primitive long, so it reads 0 when never set.
     */
    private long id; // 客户id
    private String name;
    private String avatar;
    private String mobile;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
