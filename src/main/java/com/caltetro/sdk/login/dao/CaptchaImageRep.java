/*
 * Captcha response: the base Result parses first, then uuid and img are read from the nested data
 * object.
 */
package com.caltetro.sdk.login.dao;

import com.caltetro.sdk.common.dao.Result;

import org.json.JSONObject;

/**
 * 图形验证码响应：uuid 与 base64 编码的图片
 */
public class CaptchaImageRep extends Result {

    private String uuid;
    private String img;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (jsonObject == null)
            return;
        // If data is absent, both fields stay null; if only a key is missing, that field becomes
        // "".
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            uuid = data.optString("uuid", "");
            img = data.optString("img", "");
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getImg() {
        return img;
    }
}
