/*
 * Shared base for the login tests, built on SdkTestBase and its server. A fresh plain Activity
 * stands in for the game before each test, and a callback records info and cancelled. Helpers act
 * as the user: login() starts LoginActivity from the intent the game fired, and smsLogin,
 * phoneLogin and autoLogin build the common flows on it. outcome sums up where a flow ended. The
 * real-name switch is reset after each test so no value leaks into the next.
 */
package com.caltetro.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.caltetro.sdk.HtsdOpenSDK;
import com.caltetro.sdk.ILoginCallback;
import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.SdkTestBase;
import com.caltetro.sdk.login.view.OutoLoginView;
import com.caltetro.sdk.login.view.PhoneLoginView;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A game activity, its login callback, and the user's steps on the login screens. */
abstract class LoginTestBase extends SdkTestBase {
    /**
     * card builds "110101", the birth date N years before today as yyyyMMdd, then "1234". That is
     * 18 characters, and the age is exactly N.
     */
    static final String ADULT_CARD = card(30), MINOR_CARD = card(10);
    /**
     * Static, so the count carries over between tests and every phone handed out is unique.
     */
    private static int phones;

    Activity game;
    LoginInfo info;
    /**
     * Both fields are set only by the callback below, and login() clears info before each attempt.
     */
    String cancelled;

    final ILoginCallback callback = new ILoginCallback() {
        public void onLoginSuccess(LoginInfo i) { info = i; }
        public void onLoginCancel(String des) { cancelled = des; }
        public void onLoginFailed(String des) { }
    };

    static String card(int yearsAgo) {
        return "110101" + LocalDate.now().minusYears(yearsAgo).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
    }

    static String newPhone() {
        // The first call gives "13900001001" and the next "13900001002", staying 11 digits while
        // the count is below 9000.
        return "1390000" + (1000 + ++phones);
    }

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void resetSwitch() {
        // Every test ends with the switch at -1, so a test that sets it does not affect the next
        // one.
        server.setRealNameSwitch(-1);
    }

    LoginActivity started() {
        // Builds the activity from the last intent the game started, so it must follow a call that
        // starts LoginActivity.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    LoginActivity login() {
        info = null;
        HtsdOpenSDK.getInstance().login(game, callback);
        return started();
    }

    static <T extends View> T find(Activity a, String id) {
        // Views are found by resource name through ResourcesUtils, not by compiled ids.
        return a.findViewById(ResourcesUtils.getId(a, id));
    }

    static void click(Activity a, String id) {
        find(a, id).performClick();
    }

    static void type(Activity a, String id, String text) {
        ((EditText) find(a, id)).setText(text);
    }

    static View top(LoginActivity a) {
        ViewGroup stack = find(a, "htsd_view_container");
        // The container's last child is the screen on top, even if it is hidden.
        return stack.getChildAt(stack.getChildCount() - 1);
    }

    static String string(Activity a, String name) {
        return ResourcesUtils.getStringFromRes(a, name);
    }

    static void assertToast(Activity a, String name) {
        assertEquals(string(a, name), ShadowToast.getTextOfLatestToast());
    }

    static String pref(Activity a, String key) {
        return (String) SharedPreferencesHelper.getInstance(a).getSharedPreference(key, "");
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** "success" when the game was told and the screen closed, else the screen now shown. */
    String outcome(LoginActivity a) {
        // Success needs both the finished activity and a callback. Otherwise the top screen's
        // simple name is returned, for example "RealNameView".
        return a.isFinishing() && info != null ? "success" : top(a).getClass().getSimpleName();
    }

    /** On the phone screen: reads the captcha, asks the SMS code, types it, agrees and logs in. */
    void smsLogin(LoginActivity a, String phone) {
        ImageView captcha = find(a, "captchaIv");
        waitFor("captcha", () -> captcha.getDrawable() != null);
        type(a, "phoneEt", phone);
        type(a, "imgcodeEt", server.lastCaptchaCode());
        click(a, "getverifyBt");
        waitFor("sms code", () -> server.smsCode(phone) != null);
        type(a, "codeEt", server.smsCode(phone));
        ((CheckBox) find(a, "regCb")).setChecked(true);
        click(a, "loginBtn");
        waitFor("login answer", () -> a.isFinishing() || !(top(a) instanceof PhoneLoginView));
    }

    /** login() then, past a saved account's screen by "change account", a phone login. */
    LoginActivity phoneLogin(String phone) {
        LoginActivity a = login();
        // A saved account opens OutoLoginView, which auto logs in after a second; pressing change
        // account reaches the phone screen instead.
        if (top(a) instanceof OutoLoginView) {
            click(a, "changeAccountBtn");
        }
        smsLogin(a, phone);
        return a;
    }

    /** login() with a saved account: the one-second wait, then the answer. */
    LoginActivity autoLogin() {
        LoginActivity a = login();
        // This fails unless a saved account exists from an earlier login.
        assertEquals(OutoLoginView.class, top(a).getClass());
        idle(1000);
        waitFor("auto login", () -> a.isFinishing() || !(top(a) instanceof OutoLoginView));
        return a;
    }
}
