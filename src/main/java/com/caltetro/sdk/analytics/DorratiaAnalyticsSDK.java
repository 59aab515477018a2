/*
 * Fans each analytics call out to ToutiaoAnalytics and ReyunAnalytics. For activation, role
 * creation and purchase, it also builds an AnalyticsReport and posts it as JSON through
 * AnalyticsReportUtil. HtsdApplication calls initAppliction at process start, and HtsdSdkManager
 * calls init after privacy consent. setUserUniqueID, onResume and onPause reach only
 * ToutiaoAnalytics.
 */
package com.caltetro.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class DorratiaAnalyticsSDK implements IAnalytics {

    private static DorratiaAnalyticsSDK instance;

    public static synchronized DorratiaAnalyticsSDK getInstance(){
        if(instance == null){
            instance = new DorratiaAnalyticsSDK();
        }
        return instance;
    }

    /**
     * The trackers start before the "active" report is sent; each report calls its own init first
     * so that it carries the device fields and the current time.
     */
    @Override
    public void init(Activity context) {
        ToutiaoAnalytics.getInstance().init(context);
        ReyunAnalytics.getInstance().init(context);

        // 上报统计服务
        AnalyticsReport report = new AnalyticsReport();
        report.init(context);
        report.setTraceType("active");
        // 发送网络请求上传服务器
        AnalyticsReportUtil.getInstance().report(report.buildJson().toString());
    }

    @Override
    public void initAppliction(Application application) {
        ToutiaoAnalytics.getInstance().initAppliction(application);
        ReyunAnalytics.getInstance().initAppliction(application);
    }

    @Override
    public void setUserUniqueID(String playerId) {
        ToutiaoAnalytics.getInstance().setUserUniqueID(playerId);
    }

    @Override
    public void onCreateRole(Context context, String playerId) {
        ToutiaoAnalytics.getInstance().onCreateRole(context,playerId);
        ReyunAnalytics.getInstance().onCreateRole(context,playerId);

        // 上报统计服务
        AnalyticsReport report = new AnalyticsReport();
        report.init(context);
        report.setTraceType("register");
        report.setPlayerId(playerId);
        // 发送网络请求上传服务器
        AnalyticsReportUtil.getInstance().report(report.buildJson().toString());
    }

    /**
     * Goes to the trackers only; no report is built for the server.
     */
    @Override
    public void onCreateRoleValid(Context context) {
        ToutiaoAnalytics.getInstance().onCreateRoleValid(context);
        ReyunAnalytics.getInstance().onCreateRoleValid(context);
    }

    @Override
    public void onRoleLogin(Context context, String playerId) {
        ToutiaoAnalytics.getInstance().onRoleLogin(context,playerId);
        ReyunAnalytics.getInstance().onRoleLogin(context,playerId);
    }

    /**
     * order is dereferenced while the report is built, so a null order fails in this method. The
     * amount is copied as text, so 600 becomes "600", and the game order number becomes order_no.
     */
    @Override
    public void onPurchase(Context context, EventPurchaseOrder order) {
        ToutiaoAnalytics.getInstance().onPurchase(context,order);
        ReyunAnalytics.getInstance().onPurchase(context,order);

        // 上报统计服务
        AnalyticsReport report = new AnalyticsReport();
        report.init(context);
        report.setTraceType("purchase");
        report.setPlayerId(order.getPlayId());
        report.setRoleId(order.getRoleId());
        report.setAmount( "" + order.getAmount());
        report.setOrderNo(order.getGameOrderNo());
        // 发送网络请求上传服务器
        AnalyticsReportUtil.getInstance().report(report.buildJson().toString());
    }

    /**
     * Stops both trackers; nothing is posted to the report server on exit.
     */
    @Override
    public void exit() {
        ToutiaoAnalytics.getInstance().exit();
        ReyunAnalytics.getInstance().exit();
    }

    @Override
    public void onResume(Activity activity) {
        ToutiaoAnalytics.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ToutiaoAnalytics.getInstance().onPause(activity);
    }
}
