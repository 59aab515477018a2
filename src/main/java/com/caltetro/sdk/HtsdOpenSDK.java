/*
 * Public facade that a game calls. Every method except the two-argument report forwards unchanged
 * to the HtsdSdkManager singleton, which holds all state. The call order follows from that class:
 * onApplication stores the game id, init runs the privacy and permission flow, and then login,
 * pay, report, logout and exit follow. onResume, onPause and onRequestPermissionsResult belong in
 * the host activity's matching callbacks.
 */
package com.caltetro.sdk;

import android.app.Activity;
import android.app.Application;

public class HtsdOpenSDK {

    private HtsdOpenSDK(){}

    private static HtsdOpenSDK instance;

    /**
     * Creates the single instance lazily; the method is synchronized so two threads calling it for
     * the first time cannot build two instances.
     */
    public static synchronized HtsdOpenSDK getInstance(){
        if(instance == null){
            instance = new HtsdOpenSDK();
        }
        return instance;
    }

    public void onApplication(Application application, Integer gameId) {
        HtsdSdkManager.getInstance().onApplication(application,gameId);
    }

    public void init(Activity context, IInitCallback callback) {
        HtsdSdkManager.getInstance().init(context, callback);
    }

    public void login(Activity activity, ILoginCallback loginCallback){
        HtsdSdkManager.getInstance().login(activity,loginCallback);
    }

    public void pay(Activity activity, HtsdPayParams payOrderParams, IPayCallback callback) {
        HtsdSdkManager.getInstance().pay(activity,payOrderParams, callback);
    }

    public void logout(Activity activity){
        HtsdSdkManager.getInstance().logout(activity);
    }

    public void  exit(Activity activity){
        HtsdSdkManager.getInstance().exit(activity);
    }

    public void report(Activity activity,int reportType){

    }
    /**
     * reportType is one of the HtsdReportConstant codes; value reaches the manager as the open id,
     * which only the ROLE_LOGIN code uses.
     */
    public void report(Activity activity,int reportType ,String value) {
        HtsdSdkManager.getInstance().report(activity, reportType, value);
    }

    public void onResume(Activity activity) {
        HtsdSdkManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        HtsdSdkManager.getInstance().onPause(activity);
    }

    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
        HtsdSdkManager.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }
}
