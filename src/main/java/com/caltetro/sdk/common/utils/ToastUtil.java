/*
 * Shows a short toast; showShort is a plain alias of showShortT and, like any Toast.makeText call,
 * must run on a thread that has a Looper.
 */
package com.caltetro.sdk.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showShortT(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String msg) {
        showShortT(context, msg);
    }
}
