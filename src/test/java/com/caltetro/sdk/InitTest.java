/*
 * Robolectric tests of SDK start-up. They cover storing a device id when the app starts, the
 * privacy consent dialog, the runtime permission request, the single success callback and the
 * active report posted to the local test server, plus the privacy links and the meta-data
 * fallbacks. The helpers follow the order a game goes through: init registers the app and the
 * callback, agree taps the consent button and returns the permission request it triggered, answer
 * feeds the results back through the SDK, and activeReport waits for the report sent from a
 * background thread.
 */
package com.caltetro.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.common.views.PrivacyWebActivity;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class InitTest extends SdkTestBase {
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts onInitSuccess calls; tests expect 0 until permissions are answered and never more
     * than 1.
     */
    private int successes;

    private Object pref(String key, Object def) {
        return SharedPreferencesHelper.getInstance(game).getSharedPreference(key, def);
    }

    /** The app starting on a device that has an ANDROID_ID (Robolectric's has none). */
    private void startOnDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Writing ANDROID_ID first means the application's start-up code reads a known value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6a7b8");
        // onCreate is called again by hand, so start-up runs after the id has been set.
        app.onCreate();
    }

    private int init() {
        // The report count is taken before init, so activeReport can find the one this init adds;
        // for example, 2 reports before means the new one is at index 2.
        int reports = server.reports().size();
        // 321 is the app_id that activeReport expects in the report.
        HtsdOpenSDK.getInstance().onApplication(game.getApplication(), 321);
        HtsdOpenSDK.getInstance().init(game, new IInitCallback() {
            public void onInitSuccess() { successes++; }
            public void onSwitchAccount(LoginInfo loginInfo) {}
            public void onInitFailed() {}
            public void logout() {}
        });
        return reports;
    }

    private JSONObject activeReport(int before) throws Exception {
        // The report is posted off the main thread, so the main looper is pumped until the server
        // holds one more report.
        waitFor("active report", () -> server.reports().size() > before);
        // Exactly one new report: a second one would mean start-up ran twice.
        assertEquals(before + 1, server.reports().size());
        JSONObject report = new JSONObject(server.reports().get(before));
        assertEquals("active", report.getString("trace_type"));
        assertEquals("321", report.getString("app_id"));
        return report;
    }

    private Dialog privacyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private PermissionsRequest agree() {
        privacyDialog().findViewById(ResourcesUtils.getId(game, "htsd_bt_agree")).performClick();
        // Tapping agree must have stored consent before the permission request is inspected.
        assertEquals(true, pref("privacy_is_agree", false));
        // Returns null when no permission was requested, which grantedPermissionsAreNotAskedAgain
        // relies on.
        return shadowOf(game).getLastRequestedPermission();
    }

    private void answer(PermissionsRequest request, int... results) {
        // Forwards the results through the SDK the way a game Activity would, reusing the request
        // code and permissions the SDK asked for.
        HtsdOpenSDK.getInstance().onRequestPermissionsResult(game, request.requestCode, request.requestedPermissions, results);
    }

    private static boolean logged(String tag, String text) {
        // Matches a fragment, because the logged message may carry more text.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void appStartStoresOaid() {
        // startOnDevice relies on the test application being the SDK's application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof HtsdApplication);
        startOnDevice();
        // The oaid preference must hold the ANDROID_ID written in startOnDevice.
        assertEquals("a1b2c3d4e5f6a7b8", pref("dorratia_oaid", ""));
    }

    @Test
    public void firstRunAsksConsentAndPermissionsThenInits() throws Exception {
        // Seeds a stale token from an earlier session, which init must blank.
        SharedPreferencesHelper.getInstance(game).put("dorratia_token", "old");
        int before = init();
        // Read with an empty default, so this passes whether init emptied the key or removed it.
        assertEquals("", pref("dorratia_token", ""));
        // init must already have filled Global.qq_app_id by this point.
        assertEquals("1000000001", Global.qq_app_id);
        TextView tip = privacyDialog().findViewById(ResourcesUtils.getId(game, "htsd_tv_content"));
        assertEquals(game.getString(R.string.htsd_privacy_tip), tip.getText().toString());

        PermissionsRequest request = agree();
        // The dialog closes once consent is given.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Exactly these two permissions are requested, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        // No success is reported before the permission answers arrive.
        assertEquals(0, successes);
        answer(request, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, successes);
        JSONObject report = activeReport(before);
        assertEquals("android", report.getString("os"));
        // An active report carries no player or order fields.
        assertFalse(report.has("player_id") || report.has("order_no"));
        // Both tracker integrations must log their init with the configured keys.
        assertTrue(logged("toutiao", "init appId=100001"));
        assertTrue(logged("TrackingStub", "init appKey=sample_reyun_key"));
    }

    @Test
    public void refusedPermissionsStillInitOnce() throws Exception {
        int before = init();
        PermissionsRequest request = agree();
        // One refusal does not stop start-up, and init still succeeds.
        answer(request, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // A second answer to the same request must not fire success or send a report again.
        answer(request, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, successes);
        activeReport(before);
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() throws Exception {
        // With both permissions already granted, consent leads straight to success and no request
        // is made.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int before = init();
        assertNull(agree());
        assertEquals(1, successes);
        activeReport(before);
    }

    @Test
    public void consentStoredInitsWithoutDialog() throws Exception {
        startOnDevice();
        SharedPreferencesHelper.getInstance(game).put("privacy_is_agree", true);
        int before = init();
        // Stored consent skips both the dialog and the permission request.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(game).getLastRequestedPermission());
        assertEquals(1, successes);
        // The report's oaid is the device id that was stored when the app started.
        assertEquals("a1b2c3d4e5f6a7b8", activeReport(before).getString("oaid"));
    }

    @Test
    public void privacyLinksOpenShippedPages() throws Exception {
        init();
        Spanned tip = (Spanned) ((TextView) privacyDialog().findViewById(ResourcesUtils.getId(game, "htsd_tv_content"))).getText();
        // Character ranges of the two clickable phrases in the tip text, one for each page below.
        int[][] links = {{13, 18}, {19, 24}};
        String[] pages = {"htsd_user_agreement.html", "htsd_privacy_policy.html"};
        for (int i = 0; i < 2; i++) {
            // Passing null as the view means the span must not depend on the clicked view to start
            // the page.
            tip.getSpans(links[i][0], links[i][1], ClickableSpan.class)[0].onClick(null);
            Intent intent = shadowOf(game).getNextStartedActivity();
            assertEquals(PrivacyWebActivity.class.getName(), intent.getComponent().getClassName());
            PrivacyWebActivity page = Robolectric.buildActivity(PrivacyWebActivity.class, intent).setup().get();
            // The WebView is the first child of the content root.
            WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            // Pages load from the app's asset folder.
            assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
            // Opening the asset proves the page is packaged, because a missing file throws here.
            page.getAssets().open(pages[i]).close();
        }
    }

    @Test
    public void metaDataReadsFallBackToEmpty() {
        // A key missing from the meta-data reads as an empty string.
        assertEquals("", Global.getMetaData(game, "HTSD_NO_SUCH_KEY"));
        assertEquals("100001", Global.getMetaData(game, "HTSD_TOUTIAO_APP_ID"));
        // With the cached field emptied, the getter must still return the configured id.
        Global.weixin_appid = "";
        assertEquals("wx0000000000000001", Global.getWeixin_appid(game));
    }
}
