/*
 * Callback that the game passes to init; onInitSuccess fires once the privacy step has been
 * passed.
 */
package com.caltetro.sdk;

public interface IInitCallback {

    public void onInitSuccess();

    public void onSwitchAccount(LoginInfo loginInfo);

    public void onInitFailed();

    public void logout();
}
