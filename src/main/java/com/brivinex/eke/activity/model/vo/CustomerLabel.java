/*
 * Describes one customer tag for display: its id and name, how many customers carry it, whether
 * the current customer has it, and whether it can be tapped.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 客户标签
 */
public class CustomerLabel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it can be null when no id was set, unlike the primitive counters below.
     */
    private Long id;
    private String tagName;
    private int count; // 打了此标签的客户数
    /**
     * An int flag, not a boolean: only 1 is given a meaning here, so any other value reads as not
     * tagged.
     */
    private int hasTag; // 1:该客户有此标签
    private boolean able; // 可点击

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getHasTag() {
        return hasTag;
    }

    public void setHasTag(int hasTag) {
        this.hasTag = hasTag;
    }

    public boolean isAble() {
        return able;
    }

    public void setAble(boolean able) {
        this.able = able;
    }
}
