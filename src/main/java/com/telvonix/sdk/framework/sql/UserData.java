/*
 * Plain mutable holder for one ace_user account, with uid, token, type, username and password set
 * by the constructor in that order.
 */
package com.telvonix.sdk.framework.sql;

/**
 * ace_user 表的一行
 */
public class UserData {
    public String uid;
    public String token;
    public String type;
    public String username;
    public String password;

    public UserData(String uid, String token, String type, String username, String password) {
        this.uid = uid;
        this.token = token;
        this.type = type;
        this.username = username;
        this.password = password;
    }
}
