/*
 * Hooks third-party services into process start-up. Android runs attachBaseContext before
 * onCreate, so the device-identifier library's entry call happens first; any exception from it is
 * printed and swallowed so start-up continues. onCreate then starts JiGuangManager, asks
 * MdidSHelper for device ids and hands the application to the analytics hub.
 */
package com.caltetro.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.bun.miitmdid.core.JLibrary;
import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.common.utils.MdidSHelper;
import com.caltetro.sdk.login.thirdlogin.JiGuangManager;

public class HtsdApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        JiGuangManager.getInstance().init(this);
        // 获取移动安全联盟的设备唯一标识
        MdidSHelper.getInstance().getDeviceIds(this);
        DorratiaAnalyticsSDK.getInstance().initAppliction(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // 初始化移动安全联盟SDK
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
