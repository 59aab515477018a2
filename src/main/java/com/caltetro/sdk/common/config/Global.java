/*
 * Holds login and channel settings read from the app's manifest meta-data in static fields.
 * initData fills all four fields at once. Each getter returns the cached field, and while that
 * field is still empty it reads the meta-data again without storing the result, so the getters
 * work before initData but repeat the lookup on every call.
 */
package com.caltetro.sdk.common.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 自定义参数初始化
 *
 */
public class Global {

    //qq登录appid
    public static String qq_app_id = "";
    //微信登录appid
    public static String weixin_appid = "";
    //微信登录secret
    public static String weixin_secret = "";

    public static String htsd_qudao = "";

    public static void initData(Activity activity) {
        qq_app_id = getMetaData(activity, "QQ_APP_ID");
        weixin_appid = getMetaData(activity, "WEIXIN_APPID");
        weixin_secret = getMetaData(activity, "WEIXIN_SECRET");
        htsd_qudao = getMetaData(activity, "HTSD_QUDAO");
    }

    /**
     * 获取应用meta-data中相应key对应的值
     */
    public static String getMetaData(Context context, String key) {
        // Any failure, such as an unknown package or an absent meta-data bundle, is swallowed and
        // leaves this empty string as the result, as an absent key also does.
        String data = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object obj = appinfo.metaData.get(key);
            if (obj != null) {
                // toString lets non-string meta-data come back as text; a numeric value is
                // returned as its decimal digits.
                data = obj.toString();
            }
        } catch (Exception e) {
        }
        return data;
    }

    public static String getQq_app_id(Context context){
        String str = qq_app_id;
        if(TextUtils.isEmpty(qq_app_id)){
            str = getMetaData(context, "QQ_APP_ID");
        }
        return str;
    }

    public static String getWeixin_appid(Context context){
        String str = weixin_appid;
        if(TextUtils.isEmpty(weixin_appid)){
            str = getMetaData(context, "WEIXIN_APPID");
        }
        return str;
    }

    public static String getWeixin_secret(Context context){
        String str = weixin_secret;
        if(TextUtils.isEmpty(weixin_secret)){
            str = getMetaData(context, "WEIXIN_SECRET");
        }
        return str;
    }

    public static String getHtsd_qudao(Context context){
        String str = htsd_qudao;
        if(TextUtils.isEmpty(htsd_qudao)){
            str = getMetaData(context, "HTSD_QUDAO");
        }
        return str;
    }
}
