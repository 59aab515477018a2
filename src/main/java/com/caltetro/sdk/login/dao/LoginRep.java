/*
 * Holds the login response. After Result parses the envelope, parseJson reads the player ID,
 * tokens, anti-addiction switch, age, account, real-name status, registration flag, timestamp and
 * sign from the nested "data" object. Getters expose these values; buildJson returns null, so this
 * type is only read from JSON.
 */
package com.caltetro.sdk.login.dao;

import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

/**
 * 登录响应信息
 */
public class LoginRep extends Result implements JsonParseInterface {
    private String playerId;
    private String token;
    private String refreshToken;
    private Integer timestamp;//信息验证时间
    private String sign;//验证信息
    private int realNameSwitchs;//防沉迷开关
    private int age; //年龄
    private String account;//账号
    private int realNameResult; //是否实名制
    private int isRegister;//用户是否已经注册

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (jsonObject == null)
            return;
        try {
            // A missing or non-object "data" throws here and is caught below. Int fields then stay
            // 0 and string fields stay null, rather than taking the fallbacks set in this block.
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                playerId = data.optString("playerId", "");
                token = data.optString("token", "");
                refreshToken = data.optString("refreshToken", "");
                realNameSwitchs = data.optInt("realNameSwitchs", 0);
                timestamp = data.optInt("timestamp", 0);
                // Age falls back to -1, not 0, so a response without an age reads as -1, distinct
                // from a sent age of 0.
                age = data.optInt("age", -1);
                sign = data.optString("sign", "");
                // The account field is filled from the "nickName" key, not from an "account" key.
                account = data.optString("nickName", "");
                // Without its key, realNameResult defaults to 1, whereas isRegister defaults to 0.
                realNameResult = data.optInt("realNameResult", 1);
                isRegister = data.optInt("isRegister", 0);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Integer getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public int getRealNameSwitchs() {
        return realNameSwitchs;
    }

    public int getAge() {
        return age;
    }

    public String getAccount() {
        return account;
    }

    public int getRealNameResult() {
        return realNameResult;
    }

    public int getIsRegister() {
        return isRegister;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "data";
    }
}
