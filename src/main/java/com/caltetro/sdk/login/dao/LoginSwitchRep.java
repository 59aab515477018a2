/*
 * Holds per-channel login switches for ark, google and facebook. parseJson runs Result's parsing
 * and then reads each flag from the nested "data" object. The setters allow changing a flag after
 * parsing, and buildJson returns null.
 */
package com.caltetro.sdk.login.dao;

import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

public class LoginSwitchRep extends Result implements JsonParseInterface{

    // 1开 0关
    private int ark;
    private int google;
    private int facebook;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (jsonObject == null)
            return;
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                // Each absent key defaults to 1, so {"data":{"google":0}} yields ark 1, google 0
                // and facebook 1. If "data" itself is missing, the exception path leaves all three
                // at 0.
                ark = data.optInt("ark", 1);
                google = data.optInt("google",1);
                facebook = data.optInt("facebook",1);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public int getArk() {
        return ark;
    }

    public void setArk(int ark) {
        this.ark = ark;
    }

    public int getGoogle() {
        return google;
    }

    public void setGoogle(int google) {
        this.google = google;
    }

    public int getFacebook() {
        return facebook;
    }

    public void setFacebook(int facebook) {
        this.facebook = facebook;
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
