/*
 * Holds the fast-login response. parseJson lets Result parse the envelope first, even for null
 * input, and then copies the account, password, open IDs, platform user-info JSON, timestamp and
 * sign out of the nested "data" object. The values are read back through the getters. buildJson
 * returns null, so this type is only filled from JSON and never serialized.
 */
package com.caltetro.sdk.login.dao;

import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

/**
 * 快速登录响应信息
 */
public class FastLoginRep extends Result implements JsonParseInterface {

    private String account; //  玩家平台账号ID
    private String password; //  平台返回密码
    private String openId; //  平台openid
    private String snOpenId; //  平台SnOpenid
    private String snUserInfoJson; //  平台游戏平台对接 json
    private Integer timestamp;//信息验证时间
    private String sign;//验证信息

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (jsonObject == null)
            return;
        try {
            // In org.json, getJSONObject throws if "data" is absent or is not an object. The catch
            // below then prints the trace, and every field keeps its earlier value, which is null
            // before any parse.
            JSONObject data = jsonObject.getJSONObject("data");

            if (data != null) {
                account = data.optString("account", "");
                password = data.optString("password", "");
                openId = data.optString("openId", "");
                snOpenId = data.optString("snOpenId", "");
                snUserInfoJson = data.optString("snUserInfoJson", "");
                // Missing keys give "" for strings and 0 for the timestamp, so after a successful
                // parse no getter returns null.
                timestamp = data.optInt("timestamp", 0);
                sign = data.optString("sign", "");
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public String getOpenId() {
        return openId;
    }

    public String getSnOpenId() {
        return snOpenId;
    }

    public String getSnUserInfoJson() {
        return snUserInfoJson;
    }

    public Integer getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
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
