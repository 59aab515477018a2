/*
 * GameActivity plays the game's side of the SDK contract, passing itself as both the init and the
 * login listener and printing every callback it receives. The single test drives the whole flow.
 * It starts SdkHostServer and builds the activity, which triggers onApplication and init. It taps
 * agree on the dialog the SDK just showed, answers the SDK's permission request by granting
 * everything, and hands the next started intent to a real LoginActivity. It then pumps the main
 * looper until the server reports an issued captcha or ten seconds pass.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.caltetro.sdk.HtsdOpenSDK;
import com.caltetro.sdk.IInitCallback;
import com.caltetro.sdk.ILoginCallback;
import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.utils.ResourcesUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkhost.SdkHostServer;

/**
 * Example game: the host's part of running the SDK under Robolectric. Robolectric creates the
 * SDK's HtsdApplication from the manifest; this game activity calls onApplication and init, and
 * login once init succeeds; the example opens each activity the SDK starts and prints what the
 * game is told and what the SDK shows. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * One object implements both callback interfaces, so init and login can each be given this
     * activity as their listener.
     */
    public static class GameActivity extends Activity implements IInitCallback, ILoginCallback {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // onApplication is called before init within the same onCreate, so the SDK already
            // holds the application when init runs.
            HtsdOpenSDK.getInstance().onApplication(getApplication(), 1001);
            HtsdOpenSDK.getInstance().init(this, this);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Forwards to the SDK so the permission request it made on this activity gets an
            // answer; the test calls this method directly instead of going through the framework.
            HtsdOpenSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

        @Override
        public void onInitSuccess() {
            System.out.println("game told: onInitSuccess");
            // Login starts only from the init success callback, so a failed init never reaches the
            // login screen.
            HtsdOpenSDK.getInstance().login(this, this);
        }

        @Override
        public void onSwitchAccount(LoginInfo loginInfo) {
            System.out.println("game told: onSwitchAccount " + loginInfo.getPlayerId());
        }

        @Override
        public void onInitFailed() {
            System.out.println("game told: onInitFailed");
        }

        @Override
        public void logout() {
            System.out.println("game told: logout");
        }

        @Override
        public void onLoginSuccess(LoginInfo loginInfo) {
            System.out.println("game told: onLoginSuccess playerId=" + loginInfo.getPlayerId());
        }

        @Override
        public void onLoginCancel(String des) {
            System.out.println("game told: onLoginCancel " + des);
        }

        @Override
        public void onLoginFailed(String des) {
            System.out.println("game told: onLoginFailed " + des);
        }
    }

    @Test
    public void run() {
        SdkHostServer server = SdkHostServer.start();
        try {
            // setup() runs create, start and resume, so onCreate's init call, and whatever the SDK
            // shows in response, happens inside this line.
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

            // Takes the most recently shown dialog and assumes it is the privacy dialog; if no
            // dialog was shown, this is null and the next line throws.
            Dialog privacy = ShadowDialog.getLatestDialog();
            TextView content = privacy.findViewById(ResourcesUtils.getId(game, "htsd_tv_content"));
            System.out.println("SDK shows the privacy dialog: " + content.getText());

            System.out.println("user taps agree");
            // The click alone produces the SDK's permission request, which the shadow records and
            // the next line reads back.
            privacy.findViewById(ResourcesUtils.getId(game, "htsd_bt_agree")).performClick();
            String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
            System.out.println("SDK asks permissions: " + String.join(", ", asked));
            // An array of the same length filled with PERMISSION_GRANTED, so for example two
            // requested permissions yield two GRANTED results.
            int[] granted = new int[asked.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // The request code is read back from the recorded request rather than hard-coded, so
            // it matches whatever code the SDK checks for.
            game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode, asked, granted);

            // getNextStartedActivity takes the pending intent off the shadow's queue; if nothing
            // was started it returns null and getComponent throws.
            Intent started = shadowOf(game).getNextStartedActivity();
            System.out.println("SDK starts " + started.getComponent().getClassName());
            // Building with the started intent gives LoginActivity the same extras the SDK put on
            // it.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
            // Deadline of 10000 ms from now for waiting on the captcha.
            long end = System.currentTimeMillis() + 10000;
            // Each idle runs work already posted to the main looper; the loop stops once the
            // server has issued a captcha uuid, or falls through at the deadline, in which case
            // the print shows false.
            while (server.lastCaptchaUuid() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // One extra idle runs anything posted after the uuid was recorded, before the button
            // text is read.
            shadowOf(Looper.getMainLooper()).idle();
            TextView getCode = login.findViewById(ResourcesUtils.getId(login, "getverifyBt"));
            System.out.println("SDK shows the phone login screen (captcha issued: "
                    + (server.lastCaptchaUuid() != null) + ", button: " + getCode.getText() + ")");
        } finally {
            // Stopping in finally shuts the server down even when a dialog or intent lookup
            // throws.
            server.stop();
        }
    }
}
