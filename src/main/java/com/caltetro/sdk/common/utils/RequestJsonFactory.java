/*
 * Lazily created singleton that builds request bodies. Most bodies start from gameJSON, which
 * carries the current gameId, and then add their own keys. The third-party token and real-name
 * bodies are built by their own request classes instead.
 */
package com.caltetro.sdk.common.utils;

import android.content.Context;

import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.login.dao.JiGuangLoginReq;
import com.caltetro.sdk.login.dao.RealNameReq;

import org.json.JSONObject;

/**
 * 构建各接口的请求参数
 */
public class RequestJsonFactory {

    private static RequestJsonFactory instance;
    private Context context;

    /**
     * Holding the application context keeps the singleton from retaining an activity.
     */
    private RequestJsonFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context passed on the first call fixes the instance; later contexts are ignored.
     */
    public static synchronized RequestJsonFactory getInstance(Context context) {
        if (instance == null) {
            instance = new RequestJsonFactory(context);
        }
        return instance;
    }

    /**
     * Reads HtsdSdkManager.mGameId at call time, so each body carries the game id current at that
     * moment; if put throws, the object comes back without the key.
     */
    private JSONObject gameJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("gameId", HtsdSdkManager.mGameId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    // 短信验证码：手机号 + 图形验证码及其 uuid
    public JSONObject getPhoneCodeRequestJSON(String mobile, String imgCode, String uuid) {
        // For example, mobile, imgCode and uuid give {"gameId":…, "phone":mobile,
        // "imgCode":imgCode, "uuid":uuid}; org.json drops a key whose value is null rather than
        // storing null.
        JSONObject json = gameJSON();
        try {
            json.put("phone", mobile);
            json.put("imgCode", imgCode);
            json.put("uuid", uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    // 手机号 + 短信验证码登录
    public JSONObject getPhoneLoginRequestJSON(String mobile, String code) {
        // Same base with phone and code added; a null value leaves its key out.
        JSONObject json = gameJSON();
        try {
            json.put("phone", mobile);
            json.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Built by JiGuangLoginReq.buildJson rather than gameJSON, so its keys are whatever that class
     * produces.
     */
    public JSONObject getJiGuangLoginRequestJSON(String token) {
        JiGuangLoginReq req = new JiGuangLoginReq();
        req.setJiGuangToken(token);
        return req.buildJson();
    }

    /**
     * Likewise built by RealNameReq from the name and id card number.
     */
    public JSONObject getRealNameRequestJSON(String name, String card) {
        RealNameReq req = new RealNameReq();
        req.setName(name);
        req.setIdCard(card);
        return req.buildJson();
    }

    // 客服反馈内容
    public JSONObject getServiceRequestJSON(String content) {
        JSONObject json = gameJSON();
        try {
            json.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    // 快速注册平台账号
    public JSONObject getFastLoginRequestJSON() {
        // The body is just the gameId object.
        return gameJSON();
    }

    // 平台账号登录或注册
    public JSONObject getUserLoginRequestJSON(String openId, String account, String password) {
        // Adds openId, account and password to the gameId base; any of the three that is null is
        // left out of the body.
        JSONObject json = gameJSON();
        try {
            json.put("openId", openId);
            json.put("account", account);
            json.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
