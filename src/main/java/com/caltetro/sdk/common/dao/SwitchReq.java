/*
 * Builds a one-field JSON request body naming the client system as "android"; parseJson does
 * nothing and getShortName gives null.
 */
package com.caltetro.sdk.common.dao;

import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

/**
 * 构建发送数据
 */
public class SwitchReq implements JsonParseInterface {

    private String system = "android";


    @Override
    public JSONObject buildJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("system", system);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If put fails, the caught exception leaves the object without the field, and that object
        // is still returned.
        return json;
    }

    @Override
    public void parseJson(JSONObject json) {

    }

    @Override
    public String getShortName() {
        return null;
    }
}
