/**
 * Stand-in for the Toutiao channel reader (com.bytedance.hume.readapk): the real one reads a
 * channel written into the installed APK; no APK here carries one, so the channel is always "".
 * Not the real library.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    private HumeSDK() {
    }

    public static String getChannel(Context context) {
        return "";
    }
}
