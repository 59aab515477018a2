/** Stand-in for the Toutiao analytics SDK (com.bytedance.applog): game events are only logged, never sent; not the real library. */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    private static final String TAG = "AppLogStub";

    private GameReportHelper() {
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
            String currency, boolean success, int amount) {
        Log.d(TAG, "purchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + success
                + " amount=" + amount);
    }

    public static void onEventRegister(String method, boolean success) {
        Log.d(TAG, "register method=" + method + " success=" + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.d(TAG, "createGameRole roleId=" + roleId);
    }
}
