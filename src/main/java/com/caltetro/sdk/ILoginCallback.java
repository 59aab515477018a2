/*
 * Receives the login result; the two constants are the description strings for the cancel path and
 * the failure path.
 */
package com.caltetro.sdk;

public interface ILoginCallback {

    String LOGIN_CANCEL_DES = "user cancel";
    String SDK_LOGIN_FAILED_DES = "login fail";

    public void onLoginSuccess(LoginInfo loginInfo);

    public void onLoginCancel(String des);

    public void onLoginFailed(String des);

}
