/*
 * Carries one token for a JiGuang login request. The caller sets the token, and buildJson then
 * wraps it under "jiGuangToken"; this class never parses a response.
 */
package com.caltetro.sdk.login.dao;

import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

/**
 * 极光登录请求
 */
public class JiGuangLoginReq implements JsonParseInterface {

    private String jiGuangToken;

    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // org.json drops the key when the value is null, so an unset token yields an empty
            // object.
            jsonObject.put("jiGuangToken", jiGuangToken);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {

    }

    public void setJiGuangToken(String jiGuangToken) {
        this.jiGuangToken = jiGuangToken;
    }

    @Override
    public String getShortName() {
        return null;
    }
}
