/*
 * Holds the real-name check result. After Result parses the envelope, parseJson reads age and
 * realNameResult from the nested "data" object, and getters expose both; buildJson returns null.
 */
package com.caltetro.sdk.login.dao;

import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

/**
 * 实名制结果响应
 */
public class RealNameRep extends Result implements JsonParseInterface {

    private int age;
    private int realNameResult; //是否实名制

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (jsonObject == null)
            return;
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                // Here an absent age defaults to 0, while LoginRep uses -1, and realNameResult
                // defaults to 1. A missing "data" object throws, is caught, and leaves both fields
                // at 0.
                age = data.optInt("age", 0);
                realNameResult = data.optInt("realNameResult", 1);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public int getAge() {
        return age;
    }

    public int getRealNameResult() {
        return realNameResult;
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
