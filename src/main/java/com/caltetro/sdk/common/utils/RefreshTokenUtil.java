/*
 * Sends the cached refresh token to the refresh endpoint. On a parsed success it writes the new
 * token pair to preferences, then into the saved account matching the cached open id, and reports
 * success. A network error, an unparseable body or a non-success code each report failure and
 * change nothing.
 */
package com.caltetro.sdk.common.utils;

import android.app.Activity;

import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.dao.RefreshToken;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.dao.SdkAccount;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.SharedPreferencesField;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

import org.json.JSONObject;

/**
 * 用缓存的 refreshToken 换取新的 token，并写回缓存和本地账号
 */
public class RefreshTokenUtil {

    private static String TAG = "RefreshTokenUtil_";

    public static void refreshToken(final Activity activity, final RefreshTokenCallback callback) {
        JSONObject jsonObject = new JSONObject();
        // If building the body fails, the error is only printed and the request is still sent with
        // whatever the object holds.
        try {
            jsonObject.put("refreshToken", AccountHelper.getRefreshTokenFormCache(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.post(activity, UrlConst.getRefreshTokenUrl(), jsonObject.toString(), new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d(TAG + "refresh token error");
                callback.onFailure();
            }

            @Override
            public void onResponse(Response response) {
                RefreshToken rep = JsonUtil.parseJSonObjectNotShortName(RefreshToken.class, response.responseContent);
                // A null parse result and a resultCode other than SUCCESS_CODE are both handled as
                // failure.
                if (rep == null || rep.resultCode != Result.SUCCESS_CODE) {
                    LogUtils.d(TAG + "refresh token fail");
                    callback.onFailure();
                    return;
                }
                // Preferences are written before the account lookup, so the cache holds the new
                // tokens even when no saved account matches.
                SharedPreferencesHelper.getInstance(activity).put(SharedPreferencesField.DORRATIA_TOKEN, rep.getToken());
                SharedPreferencesHelper.getInstance(activity).put(SharedPreferencesField.DORRATIA_REFRESH_TOKEN, rep.getRefreshToken());
                // The account is found by the cached open id; if none is found, only the
                // preferences change.
                SdkAccount account = AccountHelper.getAccountByOpenID(activity, AccountHelper.getOpenIdFormCache(activity));
                if (account != null) {
                    account.token = rep.getToken();
                    account.refreshToken = rep.getRefreshToken();
                    AccountHelper.updateAccount(activity, account);
                }
                // Success is reported only after both the cache and the account are updated, so a
                // callback that reads the token sees the new value.
                callback.onSuccess();
            }
        });
    }
}
