/*
 * Holds one staff member who can be chosen as the default, with a status showing whether it is
 * currently selected.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 可选的默认导购
 */
public class SalesStatus {
    private long id;
    private String name;
    private String avatar;
    /**
     * An int flag in which only 1 means selected; any other value reads as not selected.
     */
    private int status; // 1:选中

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
