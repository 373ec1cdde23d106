/*
 * Holds the user id and secret key that ClientHandler puts into the body of the login frame when a
 * connection opens.
 */
package com.raldavel.dms3.bean;

/**
 * 登录推送服务器的用户
 */
public class UserParam {
    private int userId;
    private String secretKey;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
