/*
 * Holds a shop's id, name and logo. Order lists and login data embed it, and it is Serializable.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 店铺
 */
public class Store implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, so an unset id reads as 0.
     */
    private long id;
    private String name;
    /**
     * Stored as given, with no URL handling here.
     */
    private String logo;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
