/*
 * Reads entries from the app's own manifest meta-data through PackageManager and returns single
 * values, turning lookup failures into a fixed fallback instead of an exception.
 */
package com.caltetro.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppInfoUtils {

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData;
        } catch (Exception e) {
            // Any failure to read the package info ends here, so both public readers only have to
            // test for null.
            return null;
        }
    }

    /**
     * 没有该 meta-data 时返回 -1
     */
    public static int getMetaDataInt(Context context, String key) {
        Bundle metaData = getMetaData(context);
        if (metaData == null || !metaData.containsKey(key)) {
            return -1;
        }
        // A key that exists but holds a non-int value also falls back to -1, so a stored -1 looks
        // the same as a missing key.
        return metaData.getInt(key, -1);
    }

    /**
     * 没有该 meta-data 时返回 null
     */
    public static String getMetaDataInApp(Context context, String key) {
        Bundle metaData = getMetaData(context);
        if (metaData == null || metaData.get(key) == null) {
            return null;
        }
        // Non-string values are converted with toString, so an integer entry comes back as its
        // decimal text.
        return metaData.get(key).toString();
    }
}
