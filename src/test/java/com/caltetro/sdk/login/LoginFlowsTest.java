/*
 * Runs each login flow from its start against the test server: the phone screen and its input
 * checks, the real-name form, auto login with a saved account, change account, and switch account
 * through the SDK manager. Each test starts with login() or phoneLogin from LoginTestBase and then
 * reads the shared callback fields info and cancelled. It also reads the stored preferences, the
 * saved-account table and the requests the server received.
 */
package com.caltetro.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.HtsdOpenSDK;
import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.ILoginCallback;
import com.caltetro.sdk.common.views.PrivacyWebActivity;
import com.caltetro.sdk.http.EncryptUtils;
import com.caltetro.sdk.login.dao.SdkAccount;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.view.OutoLoginView;
import com.caltetro.sdk.login.view.PhoneLoginView;
import com.caltetro.sdk.login.view.RealNameView;

import java.util.List;

import org.junit.Test;
import sdkhost.SdkHostServer.Received;

/** The login flows, each from its start: phone, real name, auto login, switch account. */
public class LoginFlowsTest extends LoginTestBase {

    @Test
    public void loginScreenOpensPhoneLoginAndBackCancels() {
        LoginActivity a = login();
        assertEquals(PhoneLoginView.class, top(a).getClass());
        a.onBackPressed();
        // Back on the phone screen reports LOGIN_CANCEL_DES through onLoginCancel and closes the
        // activity.
        assertEquals(ILoginCallback.LOGIN_CANCEL_DES, cancelled);
        assertTrue(a.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        LoginActivity a = login();
        String[] links = {"privateAgreeTv", "userAgreeTv"};
        // The loop index doubles as the expected "type" extra: privateAgreeTv opens type 0 and
        // userAgreeTv opens type 1.
        for (int type = 0; type < 2; type++) {
            click(a, links[type]);
            Intent page = shadowOf(a).getNextStartedActivity();
            assertEquals(PrivacyWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(type, page.getIntExtra("type", -1));
        }
    }

    @Test
    public void phoneLoginStoresAccountAndTellsGame() {
        String phone = newPhone();
        LoginActivity a = phoneLogin(phone);
        String id = server.playerIdOf(phone);
        String token = pref(a, "dorratia_token");
        assertTrue(a.isFinishing());
        assertEquals(id, info.getPlayerId());
        // The sign is the MD5 of playerId, timestamp and token joined without separators, using
        // the token stored under dorratia_token.
        assertEquals(EncryptUtils.encryptMD5(id + info.getTimestamp() + token), info.getSign());
        assertEquals(0, info.getAge());
        assertEquals(phone, pref(a, "dorratia_account_name"));
        assertEquals(id, pref(a, "dorratia_open_id"));
        SdkAccount saved = AccountHelper.getLastAccount(a);
        assertEquals(phone, saved.account_name);
        assertEquals(id, saved.open_id);
        assertEquals(token, saved.token);
        assertEquals(pref(a, "dorratia_refresh_token"), saved.refreshToken);
        assertEquals(info.getSign(), saved.sign);
        // The register report arrives asynchronously, so it is awaited rather than asserted at
        // once.
        waitFor("register report", () -> server.reports().stream()
                .anyMatch(r -> r.contains("\"register\"") && r.contains(id)));
    }

    @Test
    public void phoneLoginRefusesBadInput() {
        LoginActivity a = login();
        ImageView captcha = find(a, "captchaIv");
        waitFor("captcha", () -> captcha.getDrawable() != null);
        assertNotNull(((BitmapDrawable) captcha.getDrawable()).getBitmap());
        String phone = newPhone();
        // A five-digit phone is refused with the phone toast, and a valid phone with an empty
        // image code gets the image-code toast. Neither case sends an SMS request.
        type(a, "phoneEt", "12345");
        type(a, "imgcodeEt", "ABCD");
        click(a, "getverifyBt");
        assertToast(a, "htsd_phone_tip");
        type(a, "phoneEt", phone);
        type(a, "imgcodeEt", "");
        click(a, "getverifyBt");
        assertToast(a, "htsd_phone_code_img_input");
        assertTrue(sent("/captcha/sendCodePhone", "12345").isEmpty());
        assertTrue(sent("/captcha/sendCodePhone", phone).isEmpty());

        Drawable first = captcha.getDrawable();
        // A wrong image code is refused by the server: a new captcha is loaded, the code field is
        // cleared and no SMS code exists.
        type(a, "imgcodeEt", "0000");
        click(a, "getverifyBt");
        waitFor("new captcha", () -> captcha.getDrawable() != first);
        assertToast(a, "htsd_get_phonecode_fail");
        assertEquals("", ((TextView) find(a, "imgcodeEt")).getText().toString());
        assertNull(server.smsCode(phone));

        Button sms = find(a, "getverifyBt");
        type(a, "imgcodeEt", server.lastCaptchaCode());
        click(a, "getverifyBt");
        waitFor("sms code", () -> server.smsCode(phone) != null);
        // A successful SMS request starts a 60-second countdown on the button, which is not
        // clickable until idle(60000) restores its label.
        assertEquals("60s", sms.getText().toString());
        assertFalse(sms.isClickable());
        idle(60000);
        assertEquals(string(a, "htsd_get_phonecode"), sms.getText().toString());
        assertTrue(sms.isClickable());

        // regCb is left unchecked, so login is refused with the privacy toast before any login
        // request is sent.
        type(a, "codeEt", server.smsCode(phone));
        click(a, "loginBtn");
        assertToast(a, "htsd_privacy_error");
        assertTrue(sent("/login/phone", phone).isEmpty());
    }

    @Test
    public void realNameSavesAgeForNextAutoLogin() {
        server.setRealNameSwitch(1);
        String phone = newPhone();
        LoginActivity a = phoneLogin(phone);
        assertEquals(RealNameView.class, top(a).getClass());
        // The forced form at switch 1 hides deleteIv, so it cannot be closed.
        assertEquals(View.GONE, find(a, "deleteIv").getVisibility());
        click(a, "htsd_btn_real");
        // An empty name is refused first, then a card one character short gets the card error.
        assertToast(a, "htsd_input_name_error");
        type(a, "htsd_edt_name", "张三");
        type(a, "htsd_edt_card", ADULT_CARD.substring(1));
        click(a, "htsd_btn_real");
        assertToast(a, "htsd_input_card_error");
        type(a, "htsd_edt_card", ADULT_CARD);
        click(a, "htsd_btn_real");
        waitFor("real-name answer", () -> info != null);
        assertEquals(30, info.getAge());
        assertTrue(a.isFinishing());

        // The number of switch checks is counted first, because an account that already has an age
        // must auto-login without another check.
        int checks = server.received("/switchs/realNameSwitchs").size();
        LoginActivity b = autoLogin();
        assertEquals("success", outcome(b));
        assertEquals(server.playerIdOf(phone), info.getPlayerId());
        assertEquals(30, info.getAge());
        assertEquals(checks, server.received("/switchs/realNameSwitchs").size());
    }

    @Test
    public void autoLoginChecksAccountWithoutAge() {
        String phone = newPhone();
        String token = pref(phoneLogin(phone), "dorratia_token");
        LoginActivity a = login();
        assertEquals(phone, ((TextView) find(a, "accountTv")).getText().toString());
        // The saved account's screen waits one second before auto login, so the looper is advanced
        // by that much.
        idle(1000);
        waitFor("auto login", () -> info != null);
        assertTrue(a.isFinishing());
        assertEquals(server.playerIdOf(phone), info.getPlayerId());
        List<Received> checks = server.received("/switchs/realNameSwitchs");
        // An account saved without an age is checked with the token saved at its phone login.
        assertEquals(token, checks.get(checks.size() - 1).token);
    }

    @Test
    public void changeAccountStopsAutoLogin() {
        phoneLogin(newPhone());
        // Logging out first keeps the saved account but empties dorratia_open_id, which the
        // assertion below relies on.
        HtsdOpenSDK.getInstance().logout(game);
        int checks = server.received("/switchs/realNameSwitchs").size();
        LoginActivity a = login();
        click(a, "changeAccountBtn");
        // Two seconds passes the auto-login delay, which proves that change account cancelled it:
        // no callback and no new switch check.
        idle(2000);
        assertEquals(PhoneLoginView.class, top(a).getClass());
        assertNull(info);
        assertFalse(a.isFinishing());
        assertEquals("", pref(a, "dorratia_open_id"));
        assertEquals(checks, server.received("/switchs/realNameSwitchs").size());
    }

    @Test
    public void switchAccountLogsInToLastLoginCallback() {
        phoneLogin(newPhone());
        // switchAccount starts LoginActivity from the game without a new callback, and closeIv
        // here simply closes it.
        HtsdSdkManager.getInstance().switchAccount(game);
        LoginActivity a = started();
        assertEquals(PhoneLoginView.class, top(a).getClass());
        click(a, "closeIv");
        assertTrue(a.isFinishing());

        // info is cleared by hand because switchAccount does not go through login(). The success
        // below must still reach the callback given at the last login() call.
        info = null;
        HtsdSdkManager.getInstance().switchAccount(game);
        LoginActivity b = started();
        String phone = newPhone();
        smsLogin(b, phone);
        assertEquals("success", outcome(b));
        assertEquals(server.playerIdOf(phone), info.getPlayerId());
    }

    /**
     * Keeps only the requests to path whose body contains text, such as a phone number.
     */
    static List<Received> sent(String path, String text) {
        return server.received(path).stream().filter(r -> r.body.contains(text)).toList();
    }
}
