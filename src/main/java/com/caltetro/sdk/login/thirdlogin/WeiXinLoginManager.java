/*
 * Starts WeChat login through the Tencent open SDK when its WXAPIFactory class can be loaded at
 * construction. weiXinLogin registers the app id with a fresh IWXAPI. It then either shows a toast
 * when WeChat is not installed or sends a SendAuth request for the user-info scope. Results come
 * back only when callBack is invoked, which forwards them to the listener from setLoginCallback.
 * Most IThirdLogin methods do nothing here.
 */
package com.caltetro.sdk.login.thirdlogin;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Toast;

import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ReflexUtil;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录
 */

public class WeiXinLoginManager implements IThirdLogin {

    /**
     * Login type name attached to every result that callBack reports.
     */
    public static String LOGIN_TYPE_WEIXIN = "WeiXin";
    private static WeiXinLoginManager instance;
    private static  IThirdLoginCallBack callBack;
    private IThirdLoginCallBack loginCallBack;
    private static String TAG = "WeiXinLoginManager_";
    private IWXAPI api;
    private BroadcastReceiver receiver;
    /**
     * Set once by the constructor's class lookup; weiXinLogin is the only method that returns
     * early when it is false.
     */
    private boolean isInitSuccess = false;

    private WeiXinLoginManager() {
        Class<?> wxAPIFactoryClass = ReflexUtil.getClass("com.tencent.mm.opensdk.openapi.WXAPIFactory");
        if (wxAPIFactoryClass != null) {
            isInitSuccess = true;
            LogUtils.d(TAG + "isInitSuccess:" + isInitSuccess);
        }
    }


    public synchronized static WeiXinLoginManager getInstance() {
        if (instance == null) {
            instance = new WeiXinLoginManager();
        }
        return instance;
    }


    @Override
    public void init(Application app) {
        if (!isInitSuccess) {

        }
    }

    @Override
    public void setLoginCallback(IThirdLoginCallBack listener, String[] args) {
        loginCallBack = listener;
    }

    @Override
    public int getRequestCode() {
        return 0;
    }

    @Override
    public void onDestroy() {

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

        }
    }

    @Override
    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    public void weiXinLogin(Activity context) {
        if (!isInitSuccess) {
            return;
        }
        LogUtils.d(TAG + " weixin login");
        // Re-registers the app on every login call; the broadcast receiver is added only once.
        regToWx(context);
        // api was just assigned by regToWx, so it is not null here.
        if (!api.isWXAppInstalled()) {
            // The toast text comes from a string resource; no callback is sent in this case, so
            // the caller gets no result.
            Toast.makeText(context, ResourcesUtils.getStringFromRes(context,"htsd_weixin_login_tip"), Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for authorization that covers the user's profile.
            req.scope = "snsapi_userinfo";
            api.sendReq(req);
        }
    }

    private void regToWx(Activity context) {
        // api is replaced on every call, so later login requests and the receiver both use the
        // newest instance.
        api = WXAPIFactory.createWXAPI(context, Global.getWeixin_appid(context), true);
        api.registerApp(Global.getWeixin_appid(context)); // 注册
        if (receiver != null) {
            return;
        }
        // The receiver reads api only when it fires, so it uses whichever instance the latest
        // regToWx stored.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(Global.getWeixin_appid(context));
            }
        };
        // Re-registers the app id whenever the refresh broadcast arrives, keeping the registration
        // valid after that app restarts. Registered once, with the application, so none piles up.
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Does nothing when no callback is set. isSuccess must not be null, because it is unboxed into
     * loginResult's boolean; the result string passed on is always empty.
     */
    public void callBack(Boolean isSuccess, String openId) {
        if (loginCallBack != null) {
            loginCallBack.loginResult(isSuccess, openId,"", LOGIN_TYPE_WEIXIN);
        }
    }
}
