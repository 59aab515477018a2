/*
 * Locally saved login account, with public fields and read-only getters.
 */
package com.caltetro.sdk.login.dao;

/**
 * 本地保存的登录账号
 */
public class SdkAccount {

    public String open_id;
    public String account_name;
    public String account_password;
    public int account_type;
    public String token;
    public String refreshToken;
    /**
     * Age starts at -1 for a new object, unlike the 0 default in LoginInfo.
     */
    public int age = -1;
    public int timestamp;
    public String sign;
    /**
     * A long, unlike timestamp, which is an int.
     */
    public long last_login_time;

    public String getOpen_id() {
        return open_id;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getAccount_password() {
        return account_password;
    }

    public int getAccount_type() {
        return account_type;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getAge() {
        return age;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public long getLast_login_time() {
        return last_login_time;
    }
}
