/*
 * Defines the contract each third-party login provider follows: set up with the application, take
 * a result callback, receive forwarded activity results, and report whether setup succeeded.
 */
package com.caltetro.sdk.login.thirdlogin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

/**
 * 登录功能实现
 */

public interface IThirdLogin {

    void init(Application app);

    void setLoginCallback(IThirdLoginCallBack listener, String[] args);

    View getButtonView(Activity context);

    void setActivityResult(int requestCode, int resultCode, Intent data);

    boolean isInitSuccess();

    int getRequestCode();
    
    void onDestroy();
}
