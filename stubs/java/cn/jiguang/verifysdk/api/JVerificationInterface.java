/**
 * Stand-in for the JiGuang one-click verification SDK (cn.jiguang.verifysdk.api): verification
 * is possible when the SIM is ready and reports a line-1 number; loginAuth answers on the main
 * thread with code 6000 and a token the server stand-in decodes back to that number, or 6001.
 * Shows no authorization page. Not the real library.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

public class JVerificationInterface {

    private static final String TAG = "JVerifyStub";
    private static final int CODE_SUCCESS = 6000;
    private static final int CODE_FAILURE = 6001;

    private static JVerifyUIConfig customUIConfig;

    private JVerificationInterface() {
    }

    public static boolean checkVerifyEnable(Context context) {
        return readLine1Number(context) != null;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        customUIConfig = config;
    }

    /**
     * settings is ignored here: no timeout applies and no AuthPageEventListener event is ever
     * sent, unlike the real SDK.
     */
    public static void loginAuth(Context context, LoginSettings settings, final VerifyListener listener) {
        final String number = readLine1Number(context);
        final int code;
        final String token;
        final String operator;
        if (number != null) {
            code = CODE_SUCCESS;
            token = "JV." + Base64.encodeToString(("jv|" + number).getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
            String name = telephony(context).getSimOperatorName();
            operator = name == null ? "" : name;
        } else {
            code = CODE_FAILURE;
            token = "no ready SIM with a phone number";
            operator = "";
        }
        Log.d(TAG, "loginAuth code=" + code + " operator=" + operator);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(code, token, operator);
                }
            }
        });
    }

    /** The SIM's line-1 number, or null when the SIM is not ready, has none, or may not be read. */
    private static String readLine1Number(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        try {
            String number = tm.getLine1Number();
            return number == null || number.isEmpty() ? null : number;
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to read the phone number", e);
            return null;
        }
    }

    private static TelephonyManager telephony(Context context) {
        if (context == null) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
