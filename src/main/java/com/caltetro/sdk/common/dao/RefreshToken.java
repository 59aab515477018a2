/*
 * Response for the token refresh call: the base Result parses first, then token and refreshToken
 * are read from the nested data object.
 */
package com.caltetro.sdk.common.dao;

import org.json.JSONObject;

/**
 * 刷新 token 响应
 */
public class RefreshToken extends Result {

    private String token;
    private String refreshToken;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json == null)
            return;
        // If data is absent, both fields stay null; if only a key is missing, optString makes that
        // field "" instead.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            token = data.optString("token", "");
            refreshToken = data.optString("refreshToken", "");
        }
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
