package com.caltetro.sdk.login.dao;

import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

/**
 * 实名认证请求
 */
public class RealNameReq implements JsonParseInterface {

    private String name;
    private String idCard;

    /**
     * Sends the name as "realName" and the ID card number as "idCard"; unset fields are left out
     * of the object.
     */
    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("realName", name);
            jsonObject.put("idCard", idCard);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Requests are only serialized, so parsing does nothing.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    @Override
    public String getShortName() {
        return null;
    }
}
