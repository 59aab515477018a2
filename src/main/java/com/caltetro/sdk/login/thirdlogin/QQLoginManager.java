/*
 * Drives QQ login through the Tencent SDK when that SDK's class can be loaded. The private
 * constructor looks the Tencent class up by name and sets isInitSuccess; init, setActivityResult
 * and QQLogin return early when it is false. QQLogin creates the client and a fresh
 * BaseUiListener, then starts login. The host activity must pass its results to setActivityResult,
 * which hands them to that listener, and the listener reports to the callback from
 * setLoginCallback.
 */
package com.caltetro.sdk.login.thirdlogin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ReflexUtil;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Q Q第三方登录
 */

public class QQLoginManager implements IThirdLogin {

    /**
     * This static client is replaced both by init and by each QQLogin call.
     */
    public static Tencent mTencent;
    private static QQLoginManager instance;
    private static String TAG = "QQLoginManager_";
    private static  IThirdLoginCallBack callBack;
    public static String LOGIN_TYPE_QQ = "qq";
    private BaseUiListener mIUiListener;
    private IThirdLoginCallBack loginCallBack;
    /**
     * True only when the Tencent class lookup in the constructor succeeds; it is never changed
     * afterwards.
     */
    private boolean isInitSuccess = false;

    private QQLoginManager() {
        Class<?> tencentClass = ReflexUtil.getClass("com.tencent.tauth.Tencent");
        if (tencentClass != null) {
            isInitSuccess = true;
            LogUtils.d(TAG + "isInitSuccess:" + isInitSuccess);
        }
    }

    public synchronized static QQLoginManager getInstance() {
        if (instance == null) {
            instance = new QQLoginManager();
        }
        return instance;
    }

    @Override
    public void init(Application app) {
        if (!isInitSuccess) {
            return;
        }
        // The application context is used both for the app id lookup and for the client.
        mTencent = Tencent.createInstance(Global.getQq_app_id(app.getApplicationContext()), app.getApplicationContext());
    }

    @Override
    public void setLoginCallback(IThirdLoginCallBack listener, String[] args) {
        loginCallBack = listener;
    }

    @Override
    public View getButtonView(Activity context) {
        if (!isInitSuccess) {

        }
        return null;
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isInitSuccess) {
            return;
        }
        // Only results with this request code are forwarded, and they go to the listener created
        // by the most recent QQLogin call.
        if (requestCode == 11101) { // QQ登录请求码
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
    }

    @Override
    public int getRequestCode() {
        return 0;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    /**
     * 调用QQ登录
     *
     * @param activity
     */
    public void QQLogin(Activity activity) {
        if (!isInitSuccess) {
            return;
        }
        LogUtils.d(TAG + " qq login");
        Tencent.setIsPermissionGranted(true);
        // The client is recreated on each call with the activity's app id, replacing any client
        // made in init.
        mTencent = Tencent.createInstance(Global.getQq_app_id(activity), activity.getApplicationContext());
        // A new listener is made per login and stored so that setActivityResult can route the
        // result to it.
        mIUiListener = new BaseUiListener();
        // Requests scope "all"; the outcome arrives later in BaseUiListener.
        mTencent.login(activity, "all", mIUiListener);
    }

    /**
     * Turns SDK outcomes into callback calls: completion with a non-empty JSON object counts as
     * success, while an error or a cancel counts as failure with empty strings.
     */
    private class BaseUiListener extends DefaultUiListener {

        @Override
        public void onComplete(Object response) {
            // Null or empty responses only log, so no callback is made and the caller receives no
            // result.
            if (response == null) {
                LogUtils.d(TAG + " qq login 返回为空登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse.length() == 0) {
                LogUtils.d(TAG + " qq login 返回为空登录失败");
                return;
            }
            LogUtils.d(TAG + " qq login 登录成功");
            if (loginCallBack != null) {
                // The openId is read by a fixed key; optString yields an empty string if the key
                // is absent, so a success can carry an empty openId.
                String openId = jsonResponse.optString("B9BCE3BEFC51D476A41B1A59D8FBF7BA");
                loginCallBack.loginResult(true, openId,"", LOGIN_TYPE_QQ);
            }
        }

        @Override
        public void onError(UiError e) {
            LogUtils.d(TAG + " qq login onError:" + e.errorDetail);
            if (loginCallBack != null) {
                loginCallBack.loginResult(false, "","", LOGIN_TYPE_QQ);
            }
        }

        @Override
        public void onCancel() {
            LogUtils.d(TAG + " qq login onCancel");
            // A cancel is reported exactly like an error, so callers cannot tell them apart by the
            // arguments.
            if (loginCallBack != null) {
                loginCallBack.loginResult(false, "","", LOGIN_TYPE_QQ);
            }
        }
    }
}
