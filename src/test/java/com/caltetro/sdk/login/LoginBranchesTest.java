/*
 * Checks how the server's real-name switch and a player's recorded age choose what follows a
 * login, and how expired tokens are refreshed or force a new login. Helpers from LoginTestBase
 * drive the screens. The server switch must be set before each login it should affect. The
 * callback's info field is shared across calls. realName reaches the forced form through a phone
 * login. oneClick reaches one-click login through a simulated SIM, and the table test compares
 * phone, auto and one-click results for the same player.
 */
package com.caltetro.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.view.PhoneLoginView;
import com.caltetro.sdk.login.view.RealNameView;
import com.caltetro.sdk.login.view.ToRealNameTipView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;
import sdkhost.SdkHostServer.Received;

/** The real-name switch/age/result table and token refresh the login flows rest on. */
public class LoginBranchesTest extends LoginTestBase {

    /** Phone login with the real-name switch at 1, then the card typed on the forced form. */
    LoginActivity realName(String phone, String card) {
        // The switch is set to 1 before logging in so that phoneLogin stops on the forced
        // RealNameView, where the name and card fields exist.
        server.setRealNameSwitch(1);
        LoginActivity a = phoneLogin(phone);
        type(a, "htsd_edt_name", "张三");
        type(a, "htsd_edt_card", card);
        click(a, "htsd_btn_real");
        // The answer may finish the activity or swap the form for another screen, such as
        // AntiaddictionTipView for a minor card, so either ends the wait.
        waitFor("real-name answer", () -> a.isFinishing() || !(top(a) instanceof RealNameView));
        return a;
    }

    /**
     * Starts from a saved account's screen, moves to the phone screen, marks the SIM ready with
     * the given number, then presses closeIv. The table expects this to end the same way as a
     * phone login for that number, and the result is reported through outcome.
     */
    String oneClick(String phone) {
        LoginActivity a = login();
        click(a, "changeAccountBtn");
        // The phone screen's captcha must have loaded before the SIM is set and the screen is
        // closed.
        waitFor("captcha", () -> ((ImageView) find(a, "captchaIv")).getDrawable() != null);
        ShadowTelephonyManager sim = shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE));
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        sim.setLine1Number(phone);
        click(a, "closeIv");
        waitFor("one-click answer", () -> a.isFinishing() || !(top(a) instanceof PhoneLoginView));
        return outcome(a);
    }

    @Test
    public void realNameTableInPhoneOneClickAndAutoLogin() {
        // fresh never passes the form, while minor and adult get an age recorded by the two
        // realName calls below.
        String fresh = newPhone(), minor = newPhone(), adult = newPhone();
        assertEquals("AntiaddictionTipView", outcome(realName(minor, MINOR_CARD)));
        assertEquals("success", outcome(realName(adult, ADULT_CARD)));
        // ADULT_CARD's birth date is exactly 30 years before today, so the server reports age 30.
        assertEquals(30, info.getAge());
        // Each row holds the switch value, the phone and the expected outcome. For example, {"0",
        // minor, "success"} lets a recorded minor in when the switch is 0, but {"1", minor, ...}
        // stops at the anti-addiction tip.
        String[][] rows = {
                {"-1", fresh, "success"}, {"0", fresh, "ToRealNameTipView"}, {"1", fresh, "RealNameView"},
                {"1", minor, "AntiaddictionTipView"}, {"0", minor, "success"}, {"-1", minor, "success"},
                {"1", adult, "success"}};
        for (String[] row : rows) {
            server.setRealNameSwitch(Integer.parseInt(row[0]));
            String phone = outcome(phoneLogin(row[1]));
            String auto = outcome(autoLogin());
            // The same outcome is expected three times, for phone, auto and one-click login,
            // joined by spaces, for example "RealNameView RealNameView RealNameView".
            String expected = String.join(" ", row[2], row[2], row[2]);
            // The joined row is the failure message, so a mismatch names the switch and phone that
            // failed.
            assertEquals(String.join(" ", row), expected, phone + " " + auto + " " + oneClick(row[1]));
        }
        // The id is wrapped in quotes to match it only as a whole JSON string. fresh logs in many
        // times across the rows but must be reported as registered only once.
        String id = "\"" + server.playerIdOf(fresh) + "\"";
        assertEquals(1, server.reports().stream().filter(r -> r.contains("\"register\"") && r.contains(id)).count());
    }

    @Test
    public void realNameTipSkipsOrOpensClosableForm() {
        // Switch 0 shows ToRealNameTipView, which offers the form without forcing it.
        server.setRealNameSwitch(0);
        LoginActivity a = phoneLogin(newPhone());
        View tip = top(a);
        assertEquals(ToRealNameTipView.class, tip.getClass());
        click(a, "htsd_bt_toreal");
        assertEquals(RealNameView.class, top(a).getClass());
        // Opening the form hides the tip instead of removing it, so going back can show the same
        // instance again.
        assertEquals(View.GONE, tip.getVisibility());
        // A form opened from the tip can be closed, unlike the forced form at switch 1, which
        // hides deleteIv.
        assertEquals(View.VISIBLE, find(a, "deleteIv").getVisibility());
        a.onBackPressed();
        assertSame(tip, top(a));
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Leaving the optional form must not cancel the login.
        assertNull(cancelled);
        click(a, "htsd_bt_toreal_not");
        assertEquals("success", outcome(a));

        // The switch is still 0 here, so the tip appears again and the form is reached through it.
        a = phoneLogin(newPhone());
        click(a, "htsd_bt_toreal");
        type(a, "htsd_edt_name", "张三");
        type(a, "htsd_edt_card", MINOR_CARD);
        click(a, "htsd_btn_real");
        waitFor("real-name answer", () -> info != null);
        assertEquals(10, info.getAge());
    }

    @Test
    public void realNameRefreshesExpiredTokenOrAsksToLogInAgain() {
        server.setRealNameSwitch(1);
        String phone = newPhone(), other = newPhone();
        LoginActivity a = phoneLogin(phone);
        // The access token expires after login but before the card is sent, so the certification
        // request must be retried with a refreshed token.
        server.expireToken(server.playerIdOf(phone));
        type(a, "htsd_edt_name", "张三");
        type(a, "htsd_edt_card", ADULT_CARD);
        click(a, "htsd_btn_real");
        waitFor("real-name answer", () -> info != null);
        assertEquals(30, info.getAge());
        List<Received> posts = server.received("/realName/certification");
        // The last certification post carries the refreshed token that was saved to the account,
        // and the post before it carries the expired one.
        assertEquals(AccountHelper.getLastAccount(a).token, posts.get(posts.size() - 1).token);
        assertNotEquals(posts.get(posts.size() - 2).token, posts.get(posts.size() - 1).token);

        LoginActivity b = phoneLogin(other);
        server.expireToken(server.playerIdOf(other));
        // With the refresh token also expired, saved accounts are dropped and a toast asks the
        // user to log in again, while the screen stays open.
        server.expireRefreshToken(server.playerIdOf(other));
        type(b, "htsd_edt_name", "张三");
        type(b, "htsd_edt_card", ADULT_CARD);
        click(b, "htsd_btn_real");
        waitFor("accounts dropped", () -> AccountHelper.getLastAccount(b) == null);
        assertToast(b, "htsd_login_tip");
        assertFalse(b.isFinishing());
    }

    @Test
    public void autoLoginRefreshesExpiredTokenOrFallsBackToPhone() {
        String phone = newPhone();
        phoneLogin(phone);
        String id = server.playerIdOf(phone);
        // The expired token is refreshed during the auto-login switch check. The last check uses
        // the new saved token, and the one before it used the old token.
        server.expireToken(id);
        LoginActivity a = autoLogin();
        assertEquals("success", outcome(a));
        assertEquals(id, info.getPlayerId());
        List<Received> checks = server.received("/switchs/realNameSwitchs");
        assertEquals(AccountHelper.getLastAccount(a).token, checks.get(checks.size() - 1).token);
        assertNotEquals(checks.get(checks.size() - 2).token, checks.get(checks.size() - 1).token);

        server.expireToken(id);
        // When both tokens have expired, auto login falls back to the phone screen with no
        // callback and no saved account.
        server.expireRefreshToken(id);
        LoginActivity b = autoLogin();
        assertEquals(PhoneLoginView.class, top(b).getClass());
        assertNull(info);
        assertNull(AccountHelper.getLastAccount(b));
    }
}
