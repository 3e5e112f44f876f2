/*
 * Holds one staff member's id, name and avatar, kept Serializable.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 员工
 */
public class Sales implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so it reads 0 when never set.
     */
    private long id;
    private String name;
    private String avatar;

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
}
