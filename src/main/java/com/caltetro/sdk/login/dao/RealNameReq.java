package com.caltetro.sdk.login.dao;

import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

/**
 * 实名认证请求
 */
public class RealNameReq implements JsonParseInterface {

    private String name;
    private String nameId;

    /**
     * Sends the name as "realName" and nameId as "idCard"; unset fields are left out of the
     * object.
     */
    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("realName", name);
            jsonObject.put("idCard", nameId);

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

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    @Override
    public String getShortName() {
        return null;
    }
}
