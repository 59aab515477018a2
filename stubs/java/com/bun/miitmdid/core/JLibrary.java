/** Stand-in for the MSA device-identifier SDK (com.bun.miitmdid.core): InitEntry only records that it ran; not the real library. */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

    private static volatile boolean initialised;

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
        initialised = true;
        Log.d("MdidStub", "JLibrary.InitEntry");
    }

    static boolean isInitialised() {
        return initialised;
    }
}
