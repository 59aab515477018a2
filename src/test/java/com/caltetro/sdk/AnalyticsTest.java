/*
 * Robolectric tests that the SDK's logout and exit paths wipe the cached account entries, and that
 * exit and report calls reach the tracker integrations, as seen in log output captured by
 * ShadowLog. Each test seeds state through the same SharedPreferencesHelper singleton the SDK
 * reads. ShadowLog is cleared right before the call under test, so only that call's lines are
 * checked.
 */
package com.caltetro.sdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.caltetro.sdk.login.floatview.FloatingViewManager;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends SdkTestBase {
    /**
     * Preference keys under which the SDK caches the logged-in account; all four must be emptied
     * by logout and by exit.
     */
    private static final String[] ACCOUNT_KEYS = {"dorratia_open_id", "dorratia_account_name", "dorratia_token",
            "dorratia_refresh_token"};
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    private void cacheAccount() {
        for (String key : ACCOUNT_KEYS) {
            // Each key gets a distinct non-empty value, so an emptied key clearly differs from its
            // seeded state.
            SharedPreferencesHelper.getInstance(game).put(key, key + "_value");
        }
    }

    private void assertCacheCleared() {
        for (String key : ACCOUNT_KEYS) {
            // With "unset" as the default, a removed key would fail this check: clearing must
            // leave each key present and holding an empty string.
            assertEquals(key, "", SharedPreferencesHelper.getInstance(game).getSharedPreference(key, "unset"));
        }
    }

    private static List<String> trackerLogs() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Keeps lines whose tag ends in Stub or whose message mentions Analytics, the two ways
            // the tracker integrations appear in the log.
            if (item.tag.endsWith("Stub") || item.msg.contains("Analytics")) {
                out.add(item.msg);
            }
        }
        return out;
    }

    @Test
    public void logoutClearsCachedAccount() {
        cacheAccount();
        HtsdOpenSDK.getInstance().logout(game);
        assertCacheCleared();
    }

    @Test
    public void exitClearsCacheRemovesFloatingViewAndExitsAnalytics() {
        cacheAccount();
        HtsdOpenSDK.getInstance().onResume(game);
        // onResume attaches the floating view, so it has a parent before exit is called.
        View floating = FloatingViewManager.getFloatingViewManager().getView();
        assertNotNull(floating.getParent());
        ShadowLog.clear();
        HtsdOpenSDK.getInstance().exit(game);
        assertCacheCleared();
        assertNull(floating.getParent());
        // exit must make the trackers log a null user id as well as exitSdk.
        assertTrue(trackerLogs().containsAll(List.of("setUserUniqueID null", "exitSdk")));
    }

    @Test
    public void reportReachesTrackers() {
        HtsdSdkManager.getInstance().setDebug(true);
        ShadowLog.clear();
        HtsdOpenSDK.getInstance().report(game, HtsdReportConstant.ROLE_LOGIN, "p42");
        assertTrue(trackerLogs().contains("login accountId=p42"));
        ShadowLog.clear();
        HtsdOpenSDK.getInstance().report(game, HtsdReportConstant.CREATE_ROLE_VALID, "p42");
        // A valid role creation must produce exactly these two tracker lines, in this order, and
        // nothing else.
        assertEquals(List.of("ToutiaoAnalyticsonEventCreateGameRole", "ReyunAnalytics onEventCreateGameRole"), trackerLogs());
        ShadowLog.clear();
        HtsdOpenSDK.getInstance().report(game, HtsdReportConstant.EXIT_GAME, "p42");
        assertTrue(trackerLogs().contains("exitSdk"));
        ShadowLog.clear();
        HtsdOpenSDK.getInstance().report(game, 99, "p42");
        // A report type that is not among the constants used above must produce no tracker line at
        // all.
        assertEquals(List.of(), trackerLogs());
    }
}
