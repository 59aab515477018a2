/*
 * Login result handed to the game through the login callbacks, which read getPlayerId from it.
 */
package com.caltetro.sdk;

/**
 * 登录结果，交给游戏做登录校验
 */
public class LoginInfo {

    private String playerId;
    private Integer timestamp;
    private String sign;
    /**
     * A primitive int, so an unset age reads 0 here, whereas SdkAccount starts age at -1.
     */
    private int age;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public Integer getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
