/*
 * Receives a provider's login outcome or an alternate-login click, each tagged with that
 * provider's login type name.
 */
package com.caltetro.sdk.login.thirdlogin;

/**
 *  第三方登录回调
 */

public interface IThirdLoginCallBack {

    void loginResult(boolean success, String openId,String result, String loginName);

    void onclick(String loginName);
}
