/**
 * Stand-in for the MSA device-identifier SDK (com.bun.miitmdid.core): the OAID handed out is the
 * device's ANDROID_ID, delivered synchronously; fails with a non-zero code when JLibrary.InitEntry
 * never ran. Not the real library.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {

    private static final String TAG = "MdidStub";
    private static final int OK = 0;
    private static final int ERROR_NOT_INITIALISED = 1;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (!JLibrary.isInitialised()) {
            if (isLogOn) {
                Log.w(TAG, "InitSdk before JLibrary.InitEntry");
            }
            return ERROR_NOT_INITIALISED;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final boolean supported = androidId != null && !androidId.isEmpty();
        final String oaid = supported ? androidId : "";
        if (isLogOn) {
            Log.d(TAG, "InitSdk supported=" + supported);
        }
        if (listener != null) {
            listener.OnSupport(supported, new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }
            });
        }
        return OK;
    }
}
