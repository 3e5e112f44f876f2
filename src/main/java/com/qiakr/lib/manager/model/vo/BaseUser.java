/*
 * Serializable bean holding a login token, account and password with plain accessors, so it can
 * travel as a Serializable extra in an Intent or Bundle.
 */
package com.qiakr.lib.manager.model.vo;

import java.io.Serializable;

/** The signed-in user as the login answer gives it; LoginBean adds the app's own fields. */
public class BaseUser implements Serializable {
    private String token;
    private String account;
    private String password;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
