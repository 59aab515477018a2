/*
 * Lazily created singleton that starts MdidSdkHelper with itself as listener and writes the OAID
 * it reports into the preferences cache that DevUtil.getOaid reads.
 */
package com.caltetro.sdk.common.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.caltetro.sdk.login.utils.SharedPreferencesField;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

/**
 * 移动安全联盟设备标识：取得 OAID 后存入本地缓存
 */
public class MdidSHelper implements IIdentifierListener {

    /**
     * Prefix for every log line from this class.
     */
    private static String TAG = "MdidSHelper_";
    private static MdidSHelper instance;
    private Context context;

    public static synchronized MdidSHelper getInstance() {
        if (instance == null) {
            instance = new MdidSHelper();
        }
        return instance;
    }

    public void getDeviceIds(Context context) {
        // Only the application context is kept for the later OnSupport callback; getDeviceIds must
        // run first, since context stays null until then.
        this.context = context.getApplicationContext();
        // The init code is only logged; success or failure shows up only through whether OnSupport
        // later stores an OAID.
        int code = MdidSdkHelper.InitSdk(context, true, this);
        LogUtils.d(TAG + "InitSdk code:" + code);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // When the device is unsupported or no supplier is given, nothing is cached, so
        // DevUtil.getOaid keeps returning its "" default.
        if (!isSupport || supplier == null) {
            LogUtils.d(TAG + "oaid not support");
            return;
        }
        SharedPreferencesHelper.getInstance(context).put(SharedPreferencesField.DORRATIA_OAID, supplier.getOAID());
    }
}
