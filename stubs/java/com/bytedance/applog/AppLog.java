/** Stand-in for the Toutiao analytics SDK (com.bytedance.applog): records nothing and sends nothing, only logs each call; not the real library. */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    private static final String TAG = "AppLogStub";

    private AppLog() {
    }

    public static void init(Context context, InitConfig config) {
        String message = "init appId=" + config.getAppId() + " channel=" + config.getChannel();
        ILogger logger = config.getLogger();
        if (logger != null) {
            logger.log(message, null);
        } else {
            Log.d(TAG, message);
        }
    }

    public static void setUserUniqueID(String id) {
        Log.d(TAG, "setUserUniqueID " + id);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }
}
