/*
 * Login account: a username and its password, both plain mutable strings with a getter and setter
 * each.
 */
package com.ixnelin.h7.common.bean;

/**
 * 登录用户
 */
public class User {
    private String username;
    private String psw;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }
}
