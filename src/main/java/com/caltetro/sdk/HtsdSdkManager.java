/*
 * Singleton that does the SDK's work behind HtsdOpenSDK. It keeps the game id and init callback in
 * static fields and gates start-up behind a stored privacy-agreement flag and a permission
 * request. It launches LoginActivity and PayActivity by writing their callbacks and parameters
 * into those activities' static fields before starting them. Its lifecycle hooks show or remove
 * the floating view and relay resume and pause to DorratiaAnalyticsSDK, whose init is reached only
 * once the privacy step has passed.
 */
package com.caltetro.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.common.utils.IPrivacyCallback;
import com.caltetro.sdk.common.utils.PermissionsUtils;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.floatview.FloatingViewManager;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.SharedPreferencesField;
import com.caltetro.sdk.pay.PayActivity;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

public class HtsdSdkManager {

    private HtsdSdkManager(){

    }
    private static HtsdSdkManager instance;

    public static synchronized HtsdSdkManager getInstance(){
        if(instance == null){
            instance = new HtsdSdkManager();
        }
        return instance;
    }

    /**
     * Read by AnalyticsReport.init as app_id, so onApplication must run before any report is
     * built; it stays 0 until then.
     */
    public static int mGameId;

    /**
     * Static, so the assignment in init replaces it for every caller; the callback from the latest
     * init call is the one that receives onInitSuccess.
     */
    public static IInitCallback callback;

    public void onApplication(Application application, Integer gameId) {
        LogUtils.d("application invoking");
        // The Integer is unboxed here, so a null gameId throws NullPointerException.
        mGameId = gameId;
    }

    /**
     * Clears any cached account, then branches on the stored privacy flag. If consent was already
     * given, analytics starts and onInitSuccess fires at once. Otherwise the dialog is shown:
     * agreeing leads to a permission check, while refusing ends the process.
     */
    public void init(Activity context, IInitCallback callback){
        LogUtils.d("init invoking");
        this.callback = callback;
        Global.initData(context);

        // 清空缓存信息
        AccountHelper.clearCache(context);


        // 1. 查询用户是否同意隐私协议
        boolean isAgree = (Boolean) SharedPreferencesHelper.getInstance(context)
                .getSharedPreference(SharedPreferencesField.PRIVACY_IS_AGREE, false);


        // A missing flag reads as false, the default passed above, so the dialog path is taken;
        // the cast expects the stored value to be a Boolean.
        if (!isAgree) {
            // 展示用户隐私协议
            DialogView.showPrivacyDialog(context, new IPrivacyCallback() {
                @Override
                public void onAgree() {
                    // 2. 权限申请
                    PermissionsUtils.getInstance().chekPermissions(context, new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            // 用户同意了系统权限，可以直接跳转页面
                            LogUtils.d("------ 权限通过 ------");
                            // 初始化分析平台SDK
                            DorratiaAnalyticsSDK.getInstance().init(context);
                            callback.onInitSuccess();
                        }

                        @Override
                        public void forbitPermissons() {
                            // 用户拒绝了系统权限，可以直接跳转页面
                            LogUtils.d("------ 用户拒绝权限  ------");
                            // 初始化分析平台SDK
                            DorratiaAnalyticsSDK.getInstance().init(context);
                            // Denial takes the same path as a grant, so initialization completes
                            // whether or not the permissions are given.
                            callback.onInitSuccess();
                        }
                    });
                }

                @Override
                public void onRefuse() {
                    // 用户拒绝，说明SDK也不回干什么，直接退出应用，下次重新启动应用后，也会再次询问用户
                    System.exit(0);
                }
            });
        } else {
            // 用户已经同意隐私协议，初始化分析平台SDK
            DorratiaAnalyticsSDK.getInstance().init(context);
            callback.onInitSuccess();
        }

    }

    /**
     * The Intent carries no extras, so the callback and mode must be placed in LoginActivity's
     * static fields before the activity starts; isSwitchAccount false marks a normal login.
     */
    public void login(Activity activity, ILoginCallback loginCallback) {
        LogUtils.d("login invoking");
        LoginActivity.loginCallback = loginCallback;
        LoginActivity.isSwitchAccount = false;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Starts the same activity as login but with isSwitchAccount true; loginCallback is not
     * touched, so the activity keeps whatever callback the last login call stored.
     */
    public void switchAccount(Activity activity) {
        LogUtils.d("login invoking");
        LoginActivity.isSwitchAccount = true;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Hands the order and callback to PayActivity through its static fields, then starts it; a
     * second pay call before the first finishes replaces both values.
     */
    public void pay(Activity activity, HtsdPayParams payOrderParams, IPayCallback payCallback) {
        LogUtils.d("pay invoking");
        PayActivity.payOrderParams = payOrderParams;
        PayActivity.payCallback = payCallback;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(activity, PayActivity.class);
        activity.startActivity(intent);
    }

    public void  setDebug(boolean isDebug){
        LogUtils.setDebug(isDebug);
    }

    /**
     * Only clears the cached account; unlike exit, it leaves the floating view and the analytics
     * trackers in place.
     */
    public void logout(Activity activity) {
        LogUtils.d("logout invoking");
        AccountHelper.clearCache(activity);

    }
    /**
     * Clears the cached account, removes the floating view and stops the trackers; it neither
     * finishes the activity nor ends the process.
     */
    public void exit(Activity activity) {
        LogUtils.d("exit invoking");
        AccountHelper.clearCache(activity);
        FloatingViewManager.getFloatingViewManager().remove();
        DorratiaAnalyticsSDK.getInstance().exit();
    }

    /**
     * Maps a report code onto an analytics event. ROLE_LOGIN forwards openId, while
     * CREATE_ROLE_VALID and EXIT_GAME take no value, and codes outside the constants send nothing.
     * For example, report(activity, 3, "u1") calls onRoleLogin with "u1".
     */
    public void report(final Activity context ,int reportType ,String openId) {

        if(reportType == HtsdReportConstant.CREATE_ROLE){

        }else if(reportType == HtsdReportConstant.ROLE_LOGIN){
            DorratiaAnalyticsSDK.getInstance().onRoleLogin(context,openId);
        }else if(reportType == HtsdReportConstant.CREATE_ROLE_VALID){
            DorratiaAnalyticsSDK.getInstance().onCreateRoleValid(context);
        }else if(reportType == HtsdReportConstant.EXIT_GAME){
            // Stops the trackers just as exit does, but keeps the cached account and the floating
            // view.
            DorratiaAnalyticsSDK.getInstance().exit();
        }

    }

    /**
     * Attaches the floating view only when both the stored account name and the open id are
     * non-empty; analytics resume is forwarded in either case.
     */
    public void onResume(Activity activity){
        String accountName = (String) SharedPreferencesHelper.getInstance(activity)
                .getSharedPreference(SharedPreferencesField.DORRATIA_ACCOUNT_NAME, "");
        String openId = (String) SharedPreferencesHelper.getInstance(activity)
                .getSharedPreference(SharedPreferencesField.DORRATIA_OPEN_ID, "");
        // 账号不为空才显示
        if(!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(openId)){
            FloatingViewManager.getFloatingViewManager().attach(activity);
        }

        DorratiaAnalyticsSDK.getInstance().onResume(activity);
    }

    /**
     * Removes the floating view on every pause, and onResume attaches it again, so the view stays
     * tied to the activity in the foreground.
     */
    public void onPause(Activity activity){
        FloatingViewManager.getFloatingViewManager().remove();
        DorratiaAnalyticsSDK.getInstance().onPause(activity);
    }

    /**
     * Must be called from the host activity so that PermissionsUtils receives the result of the
     * request it made during init.
     */
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults){
        PermissionsUtils.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

}
