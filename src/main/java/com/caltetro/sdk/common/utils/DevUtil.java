/*
 * Reads device identifiers without ever throwing: the OAID comes from the preferences cache and
 * the IMEI from TelephonyManager behind a permission check.
 */
package com.caltetro.sdk.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.caltetro.sdk.login.utils.SharedPreferencesField;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

public class DevUtil {

    /**
     * MdidSHelper 取得并缓存的 OAID
     */
    public static String getOaid(Context context) {
        // Returns "" until MdidSHelper has stored an OAID under the same preferences key.
        return (String) SharedPreferencesHelper.getInstance(context).getSharedPreference(SharedPreferencesField.DORRATIA_OAID, "");
    }

    /**
     * 有读取手机状态权限时返回 IMEI，否则返回 ""
     */
    public static String getCurrentImei(Context context) {
        // Context.checkSelfPermission needs API 23; without the grant it returns "" before
        // touching TelephonyManager.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            // Any exception here, such as a SecurityException from getDeviceId, and a null device
            // id both come back as "".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
