/*
 * Checks the floating menu the SDK adds to a logged-in game. Each test logs in the same phone
 * through the real screens, and onResume adds a floating icon to the game's content view. Clicking
 * the icon starts FloatMangerActivity, whose view stack holds the menu, feedback, remove-account
 * and switch-account screens. Helpers read only the visible screen in that stack. A logout counter
 * fed by the init callback lets tests check that the game was told after switch or remove account.
 */
package com.caltetro.sdk.login.floatview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.HtsdOpenSDK;
import com.caltetro.sdk.IInitCallback;
import com.caltetro.sdk.ILoginCallback;
import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.SdkTestBase;
import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.view.FloatMangerView;
import com.caltetro.sdk.login.view.FloatServiceView;
import com.caltetro.sdk.login.view.RemoveAccountTipView;
import com.caltetro.sdk.login.view.RemoveAccountView;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FloatMenuTest extends SdkTestBase {
    /**
     * Every login in this class uses this one number.
     */
    private static final String PHONE = "13800138000";
    private Activity game;
    /**
     * Counts calls to the init callback's logout, and assertLoggedOut expects exactly one.
     */
    private int logouts;

    private Activity loggedInGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The privacy agreement is stored as accepted before init.
        SharedPreferencesHelper.getInstance(game).put("privacy_is_agree", true);
        HtsdOpenSDK.getInstance().init(game, new IInitCallback() {
            public void onInitSuccess() {}
            public void onSwitchAccount(LoginInfo info) {}
            public void onInitFailed() {}
            public void logout() { logouts++; }
        });
        // A one-slot array lets the anonymous callback store the result the wait below checks.
        final LoginInfo[] result = new LoginInfo[1];
        HtsdOpenSDK.getInstance().login(game, new ILoginCallback() {
            public void onLoginSuccess(LoginInfo info) { result[0] = info; }
            public void onLoginCancel(String des) {}
            public void onLoginFailed(String des) {}
        });
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        waitFor("captcha", () -> this.<ImageView>find(act, "captchaIv").getDrawable() != null);
        this.<EditText>find(act, "phoneEt").setText(PHONE);
        this.<EditText>find(act, "imgcodeEt").setText(server.lastCaptchaCode());
        click(act, "getverifyBt");
        waitFor("sms", () -> server.smsCode(PHONE) != null);
        this.<EditText>find(act, "codeEt").setText(server.smsCode(PHONE));
        this.<CheckBox>find(act, "regCb").setChecked(true);
        click(act, "loginBtn");
        waitFor("login", () -> result[0] != null);
        return game;
    }

    private FloatMangerActivity openMenu() {
        // After login, onResume attaches the floating icon, and clicking it must start
        // FloatMangerActivity.
        HtsdOpenSDK.getInstance().onResume(loggedInGame());
        floatIcons().get(0).performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(FloatMangerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FloatMangerActivity.class, intent).setup().get();
    }

    private List<View> floatIcons() {
        FrameLayout content = game.findViewById(android.R.id.content);
        List<View> icons = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only children of the content view that are BaseFloatingView count as icons.
            if (content.getChildAt(i) instanceof BaseFloatingView) icons.add(content.getChildAt(i));
        }
        return icons;
    }

    /** Looks in the visible screen only: hidden screens below it hold the same ids. */
    private static <T extends View> T find(Activity a, String id) {
        // Lookups are limited to the topmost visible screen.
        return top(a).findViewById(ResourcesUtils.getId(a, id));
    }

    private static void click(Activity a, String id) {
        find(a, id).performClick();
    }

    private static View top(Activity a) {
        FrameLayout c = a.findViewById(ResourcesUtils.getId(a, "htsd_view_container"));
        // Scans from the last child down and returns the first visible one, or null if every
        // screen is hidden.
        for (int i = c.getChildCount() - 1; i >= 0; i--) {
            if (c.getChildAt(i).getVisibility() == View.VISIBLE) return c.getChildAt(i);
        }
        return null;
    }

    private void assertLoggedOut() {
        // A logged-out state means empty token and open_id preferences, no saved account, no
        // floating icon and exactly one logout call.
        assertEquals("", SharedPreferencesHelper.getInstance(game).getSharedPreference("dorratia_token", ""));
        assertEquals("", SharedPreferencesHelper.getInstance(game).getSharedPreference("dorratia_open_id", ""));
        assertNull(AccountHelper.getLastAccount(game));
        assertTrue(floatIcons().isEmpty());
        assertEquals(1, logouts);
    }

    @Test
    public void floatingMenuAttachesOnceOpensMenuAndGoesOnPause() {
        FloatMangerActivity menu = openMenu();
        // A second onResume must not add a second icon.
        HtsdOpenSDK.getInstance().onResume(game);
        assertEquals(1, floatIcons().size());
        assertTrue(top(menu) instanceof FloatMangerView);
        // The menu title is the label followed by the logged-in phone.
        assertEquals("账号：" + PHONE, this.<TextView>find(menu, "htsd_tv_title_desc").getText().toString());
        HtsdOpenSDK.getInstance().onPause(game);
        assertTrue(floatIcons().isEmpty());
    }

    @Test
    public void noFloatingViewWithoutAccountAndRemoveWithoutAttach() {
        // A game that has not logged in during this test gets no icon, and onPause without an icon
        // must not fail.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        HtsdOpenSDK.getInstance().onResume(game);
        assertTrue(floatIcons().isEmpty());
        HtsdOpenSDK.getInstance().onPause(game);
        assertTrue(floatIcons().isEmpty());
    }

    @Test
    public void viewStackPushPopClear() {
        // The menu opens without an intent or login. The remove tip is pushed, and its delete
        // button pops back to the menu.
        FloatMangerActivity menu = Robolectric.buildActivity(FloatMangerActivity.class).setup().get();
        click(menu, "htsd_ll_removeaccount");
        assertTrue(top(menu) instanceof RemoveAccountTipView);
        click(menu, "htsd_float_del");
        assertTrue(top(menu) instanceof FloatMangerView);
        assertFalse(menu.isFinishing());

        // clearStackPop leaves only the given view in the container, so popping it empties the
        // stack and finishes the activity.
        menu.clearStackPop(new RemoveAccountTipView(menu));
        FrameLayout container = menu.findViewById(ResourcesUtils.getId(menu, "htsd_view_container"));
        assertEquals(1, container.getChildCount());
        click(menu, "htsd_float_del");
        assertEquals(0, container.getChildCount());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void feedbackPostsTextWithTokenAndCloses() {
        FloatMangerActivity menu = openMenu();
        click(menu, "htsd_ll_service");
        assertTrue(top(menu) instanceof FloatServiceView);
        this.<EditText>find(menu, "htsd_et_content").setText("lag in level 3");
        click(menu, "htsd_bt_submit");
        waitFor("feedback", menu::isFinishing);
        // The server records feedback as the player id, a colon and the text.
        assertEquals(server.playerIdOf(PHONE) + ": lag in level 3", server.feedback().get(0));
    }

    @Test
    public void feedbackBlankRefusedAndCancel() {
        FloatMangerActivity menu = openMenu();
        click(menu, "htsd_ll_service");
        this.<EditText>find(menu, "htsd_et_content").setText("   ");
        click(menu, "htsd_bt_submit");
        waitFor("idle", () -> true);
        // Blank text is never posted.
        assertTrue(server.received("/info/feedback").isEmpty());

        // With an expired token the feedback is refused with a toast, and the service screen stays
        // open.
        server.expireToken(server.playerIdOf(PHONE));
        this.<EditText>find(menu, "htsd_et_content").setText("hello");
        click(menu, "htsd_bt_submit");
        waitFor("refusal", () -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(menu.isFinishing());
        assertTrue(top(menu) instanceof FloatServiceView);

        click(menu, "htsd_bt_cancel");
        assertTrue(top(menu) instanceof FloatMangerView);
        click(menu, "htsd_ll_service");
        // Both cancel and the delete button on the service screen return to the menu without
        // finishing.
        click(menu, "htsd_float_del");
        assertTrue(top(menu) instanceof FloatMangerView);
        assertFalse(menu.isFinishing());
    }

    @Test
    public void switchAccountClearsEverythingAndTellsGame() {
        FloatMangerActivity menu = openMenu();
        click(menu, "htsd_ll_switchaccount");
        // Switch account clears everything before the click returns, so no wait is needed.
        assertLoggedOut();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void removeAccountForgetsPlayerAndTellsGame() {
        FloatMangerActivity menu = openMenu();
        click(menu, "htsd_ll_removeaccount");
        assertTrue(top(menu) instanceof RemoveAccountTipView);
        click(menu, "htsd_bt_next");
        assertTrue(top(menu) instanceof RemoveAccountView);
        click(menu, "htsd_bt_remove");
        waitFor("removed", menu::isFinishing);
        // Removal deletes the player on the server, so the phone no longer maps to an id.
        assertNull(server.playerIdOf(PHONE));
        assertLoggedOut();
    }

    @Test
    public void removeAccountRefusedKeepsDataAndBackReturnsToMenu() {
        FloatMangerActivity menu = openMenu();
        click(menu, "htsd_ll_removeaccount");
        click(menu, "htsd_bt_next");
        // An expired token makes the removal fail: the account, token and logout count stay
        // unchanged.
        server.expireToken(server.playerIdOf(PHONE));
        click(menu, "htsd_bt_remove");
        waitFor("refusal", () -> "注销失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(menu.isFinishing());
        assertNotNull(AccountHelper.getLastAccount(game));
        assertNotEquals("", SharedPreferencesHelper.getInstance(game).getSharedPreference("dorratia_token", ""));
        assertEquals(0, logouts);

        // Back pops the remove screen to the menu, and back on the menu finishes the activity.
        menu.onBackPressed();
        assertTrue(top(menu) instanceof FloatMangerView);
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }
}
