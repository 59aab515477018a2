/*
 * Login screen that chooses its first view from two static fields set by callers: the
 * switch-account flag and the presence of a saved account. A successful login goes to the static
 * game callback, and backing out of the last view reports a cancel. Activity results are forwarded
 * to the third-party login manager.
 */
package com.caltetro.sdk.login;

import android.content.Intent;

import com.caltetro.sdk.ILoginCallback;
import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.common.views.BaseActivity;
import com.caltetro.sdk.login.thirdlogin.QQLoginManager;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.view.OutoLoginView;
import com.caltetro.sdk.login.view.PhoneLoginView;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ResourcesUtils;

/**
 * 登录界面：有本地账号时自动登录，否则手机号登录；切换账号时直接进入手机号登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * Static, so it must be assigned before the activity starts; every use checks it for null.
     */
    public static ILoginCallback loginCallback;
    /**
     * While true, a saved account is ignored and phone login is shown even if an auto-login
     * account exists.
     */
    public static boolean isSwitchAccount = false;
    private static String TAG = "LoginActivity_";

    @Override
    protected int initLayout() {
        return ResourcesUtils.getLayoutId(this, "htsd_activity_view");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Auto login is shown only when not switching and a last account exists; otherwise the
        // phone login view is used.
        if (!isSwitchAccount && AccountHelper.getLastAccount(this) != null) {
            pushViewToStack(new OutoLoginView(this));
        } else {
            pushViewToStack(new PhoneLoginView(this));
        }
    }

    /**
     * 通知游戏登录成功并关闭登录界面
     */
    public void loginSuccess(LoginInfo loginInfo) {
        // The callback runs before finish, so the game is told of the login before this screen
        // closes.
        LogUtils.d(TAG + "login success,playerId:" + loginInfo.getPlayerId());
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(loginInfo);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // A cancel is reported only when the stack holds at most one view, that is, when back will
        // leave the screen; in every case the press then goes to BaseActivity.
        if (viewStack.size() <= 1 && loginCallback != null) {
            loginCallback.onLoginCancel(ILoginCallback.LOGIN_CANCEL_DES);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to QQLoginManager as well, after the base handling.
        QQLoginManager.getInstance().setActivityResult(requestCode, resultCode, data);
    }
}
