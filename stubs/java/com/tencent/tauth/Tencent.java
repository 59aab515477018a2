/**
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth): login() only starts an implicit
 * "com.tencent.tauth.action.LOGIN" activity for result (request code 11101), and
 * onActivityResultData() turns whatever result comes back into a listener call; not the real
 * library.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final String TAG = "TencentStub";
    private static final int REQUEST_LOGIN = 11101;
    private static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";

    private static boolean permissionGranted;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Log.d(TAG, "createInstance appId=" + appId);
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
        Log.d(TAG, "setIsPermissionGranted " + granted);
    }

    /**
     * Login goes ahead whatever permissionGranted holds, and the flag is only logged, whereas the
     * real SDK refuses to work until setIsPermissionGranted(true) has been called.
     */
    public void login(Activity activity, String scope, DefaultUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("appid", appId);
        intent.putExtra("scope", scope);
        Log.d(TAG, "login appId=" + appId + " scope=" + scope + " permissionGranted=" + permissionGranted);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * Every extra of an OK result is copied unchecked into the JSON passed to onComplete, whereas
     * the real SDK's login response carries fields such as openid and access_token.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, DefaultUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                listener.onError(new UiError(resultCode, "no data", "login result carried no data"));
                return true;
            }
            JSONObject json = new JSONObject();
            Bundle extras = data.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    try {
                        json.put(key, JSONObject.wrap(extras.get(key)));
                    } catch (JSONException e) {
                        Log.w(TAG, "skipping extra " + key, e);
                    }
                }
            }
            listener.onComplete(json);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "login failed", "result code " + resultCode));
        }
        return true;
    }
}
