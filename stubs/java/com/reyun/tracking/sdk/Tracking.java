/** Stand-in for the Reyun tracking SDK (com.reyun.tracking.sdk): sends nothing, only logs each call; not the real library. */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

public class Tracking {

    private static final String TAG = "TrackingStub";

    private Tracking() {
    }

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void initWithKeyAndChannelId(Application application, InitParameters parameters) {
        Log.d(TAG, "init appKey=" + parameters.appKey + " channelId=" + parameters.channelId
                + " oaid=" + parameters.oaid);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.d(TAG, "register accountId=" + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.d(TAG, "login accountId=" + accountId);
    }

    public static void setPayment(String orderNo, String payType, String currency, int amount) {
        Log.d(TAG, "payment orderNo=" + orderNo + " payType=" + payType + " currency=" + currency
                + " amount=" + amount);
    }

    public static void exitSdk() {
        Log.d(TAG, "exitSdk");
    }

    public static void setAppDuration(long duration) {
        Log.d(TAG, "appDuration " + duration);
    }
}
