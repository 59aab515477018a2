/*
 * Drives the SDK's QQ, WeChat and one-click login screens under Robolectric. openLogin asks
 * HtsdOpenSDK to log in from a throwaway Activity, then builds LoginActivity from the intent that
 * call started and stores it in act, which view, tapQQ and string read, so openLogin must run
 * first. The callback writes into told[0], so each test can check whether the game heard anything.
 * One-click tests call simReady before openLogin.
 */
package com.caltetro.sdk.login.thirdlogin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.caltetro.sdk.HtsdOpenSDK;
import com.caltetro.sdk.ILoginCallback;
import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.SdkTestBase;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.view.ToRealNameTipView;
import com.caltetro.sdk.utils.ResourcesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ThirdLoginTest extends SdkTestBase {
    private static final String SIM = "13900139000";
    private static final String QQ_OPENID_KEY = "B9BCE3BEFC51D476A41B1A59D8FBF7BA";
    /**
     * One slot so the anonymous callback can write it; null means the game was told nothing, which
     * most tests assert.
     */
    private final String[] told = new String[1];
    private LoginActivity act;

    private void openLogin() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        HtsdOpenSDK.getInstance().login(game, new ILoginCallback() {
            public void onLoginSuccess(LoginInfo info) { told[0] = info.getPlayerId(); }
            public void onLoginCancel(String des) { told[0] = "cancel"; }
            public void onLoginFailed(String des) { told[0] = "failed"; }
        });
        act = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private View view(String name) {
        return act.findViewById(ResourcesUtils.getId(act, name));
    }

    /**
     * Sets exactly what the JVerificationInterface stub reads, a ready SIM and a non-empty line-1
     * number; without either, checkVerifyEnable is false and loginAuth answers with the failure
     * code.
     */
    private void simReady() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number(SIM);
    }

    /**
     * The returned intent is what receiveResult must be given so the result is routed back to this
     * request.
     */
    private Intent tapQQ() {
        view("qqloginIv").performClick();
        IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(11101, started.requestCode);
        return started.intent;
    }

    private String string(String name) {
        return ResourcesUtils.getStringFromRes(act, name);
    }

    @Test
    public void qqLoginIsExchangedAtJiGuangLogin() {
        openLogin();
        // Counts earlier /login/jiGuang requests so the checks below look only at the one this tap
        // causes.
        int before = server.received("/login/jiGuang").size();
        Intent login = tapQQ();
        shadowOf(act).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(QQ_OPENID_KEY, "qq-open-id"));
        // The exchange answers asynchronously, so the test waits for the toast that carries its
        // outcome.
        waitFor("QQ exchange answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(before + 1, server.received("/login/jiGuang").size());
        // The exchange sends an empty jiGuangToken, the server refuses it, and the screen stays
        // open on the phone layout without telling the game.
        assertEquals("{\"jiGuangToken\":\"\"}", server.received("/login/jiGuang").get(before).body);
        assertEquals("invalid login token", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view("phonell").getVisibility());
        assertNull(told[0]);
        assertFalse(act.isFinishing());
    }

    @Test
    public void qqEmptyResponseOtherRequestAndCancel() {
        openLogin();
        Intent login = tapQQ();
        // A successful QQ result with no extras shows nothing, and the result for the unrelated
        // request code 7 is ignored too.
        shadowOf(act).receiveResult(login, Activity.RESULT_OK, new Intent());
        Intent other = new Intent("other.action");
        act.startActivityForResult(other, 7);
        shadowOf(act).receiveResult(other, Activity.RESULT_CANCELED, null);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());

        // A cancelled QQ result toasts the login-fail string but still reports nothing to the
        // game.
        shadowOf(act).receiveResult(tapQQ(), Activity.RESULT_CANCELED, null);
        assertEquals(string("htsd_login_fail"), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(told[0]);
    }

    @Test
    public void weixinNotInstalledShowsTip() {
        openLogin();
        // Robolectric's package manager has no WeChat app, so the tap only shows the tip and
        // starts no activity.
        view("weixinloginIv").performClick();
        assertEquals(string("htsd_weixin_login_tip"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(told[0]);
    }

    @Test
    public void oneClickLoginLogsInTheSimNumber() {
        // At -1 one-click login finishes at once; the next test sets 0 and gets the real-name tip
        // instead.
        server.setRealNameSwitch(-1);
        simReady();
        openLogin();
        assertTrue(JiGuangManager.getInstance().isSupport(act));
        view("closeIv").performClick();
        assertEquals(View.GONE, view("phonell").getVisibility());
        waitFor("login success", () -> told[0] != null);
        // The stub's token carries the SIM number, so the reported id is the one the server
        // assigned to SIM.
        assertEquals(server.playerIdOf(SIM), told[0]);
        assertTrue(act.isFinishing());
    }

    @Test
    public void oneClickLoginFollowsRealNameSwitch() {
        server.setRealNameSwitch(0);
        simReady();
        openLogin();
        view("closeIv").performClick();
        FrameLayout container = (FrameLayout) view("htsd_view_container");
        // While the tip is the container's first child, told[0] stays null.
        waitFor("real-name tip", () -> container.getChildAt(0) instanceof ToRealNameTipView);
        assertNull(told[0]);
    }

    /**
     * Keeps the listener loginAuth receives and never answers, so the test calls onResult with
     * codes it picks.
     */
    @Implements(JVerificationInterface.class)
    public static class ShadowVerify {
        static VerifyListener listener;

        @Implementation
        protected static void loginAuth(Context context, LoginSettings settings, VerifyListener l) {
            listener = l;
        }
    }

    @Test
    @Config(shadows = ShadowVerify.class)
    public void oneClickCancelAndFailureCodes() {
        simReady();
        openLogin();
        view("closeIv").performClick();
        ShadowVerify.listener.onResult(6002, "cancelled", "");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view("phonell").getVisibility());

        // 6001, the stub's failure code, brings the phone layout back, still with no toast, dialog
        // or callback.
        ShadowVerify.listener.onResult(6001, "failed", "");
        assertEquals(View.VISIBLE, view("phonell").getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(told[0]);
    }
}
