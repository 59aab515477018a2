package com.caltetro.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.CheckBox;

import com.caltetro.sdk.HtsdOpenSDK;
import com.caltetro.sdk.ILoginCallback;
import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.SdkTestBase;
import com.caltetro.sdk.utils.ResourcesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SmokeTest extends SdkTestBase {
    @Test
    public void phoneLogin() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final LoginInfo[] result = new LoginInfo[1];
        HtsdOpenSDK.getInstance().login(game, new ILoginCallback() {
            public void onLoginSuccess(LoginInfo info) { result[0] = info; }
            public void onLoginCancel(String des) {}
            public void onLoginFailed(String des) {}
        });
        Intent intent = shadowOf(game).getNextStartedActivity();
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        waitFor("captcha", () -> server.lastCaptchaUuid() != null);
        ((EditText) act.findViewById(ResourcesUtils.getId(act, "phoneEt"))).setText("13800138000");
        waitFor("captcha shown", () -> true);
        ((EditText) act.findViewById(ResourcesUtils.getId(act, "imgcodeEt"))).setText(server.lastCaptchaCode());
        act.findViewById(ResourcesUtils.getId(act, "getverifyBt")).performClick();
        waitFor("sms", () -> server.smsCode("13800138000") != null);
        ((EditText) act.findViewById(ResourcesUtils.getId(act, "codeEt"))).setText(server.smsCode("13800138000"));
        ((CheckBox) act.findViewById(ResourcesUtils.getId(act, "regCb"))).setChecked(true);
        act.findViewById(ResourcesUtils.getId(act, "loginBtn")).performClick();
        waitFor("login", () -> result[0] != null);
        assertEquals(server.playerIdOf("13800138000"), result[0].getPlayerId());
        assertTrue(act.isFinishing());
    }
}
