/*
 * Adapts IAnalytics to the Tracking library. The constructor sets isInitSuccess only if the
 * Tracking class can be loaded, and init clears the flag again when its checks fail. The event
 * methods return early while the flag is false. onRoleLogin records a start time, and exit uses it
 * to report play duration before shutting the tracker down.
 */
package com.caltetro.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.caltetro.sdk.utils.AppInfoUtils;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ReflexUtil;
import com.caltetro.sdk.utils.StringUtils;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;

public class ReyunAnalytics implements IAnalytics {

    private static String TAG = ReyunAnalytics.class.getSimpleName() + " ";

    /**
     * Set to true only by the constructor, which runs once per process; after init resets it to
     * false, nothing sets it true again.
     */
    private boolean isInitSuccess = false;
    private static ReyunAnalytics instance;
    /**
     * Millisecond time of the latest role login; it stays 0 until onRoleLogin runs, and exit
     * treats 0 as no session.
     */
    private static long gameStartTime;
    private ReyunAnalytics(){
        // 检测类路径是否包含热云SDK类
        Class<?> reyunClass = ReflexUtil.getClass("com.reyun.tracking.sdk.Tracking");
        if(reyunClass != null){
            isInitSuccess = true;
            LogUtils.d(TAG + "isInitSuccess:" + isInitSuccess);
        }
    }



    public static synchronized ReyunAnalytics getInstance(){
        if(instance == null){
            instance = new ReyunAnalytics();
        }
        return instance;
    }

    @Override
    public void init(Activity context) {
        LogUtils.d(TAG + "init");
        // The "" prefix turns a missing meta-data value into the text "null" rather than a null
        // reference.
        String REYUN_APP_KEY = "" + AppInfoUtils.getMetaDataInApp(context,"HTSD_REYUN_APP_KEY");

        // Failing either check also disables every later event call for the rest of the process.
        if(!isInitSuccess || StringUtils.isEmpty(REYUN_APP_KEY)){
            isInitSuccess = false;
            LogUtils.d(TAG + "ReyunAnalytics init fail,reyun class not find or reyunappkey is null");
            return;
        }

        Tracking.setDebugMode(true);

        InitParameters initParameters = new InitParameters();
        initParameters.appKey = REYUN_APP_KEY;
        initParameters.channelId = "_default_";
        initParameters.oaid = null;
        // Starts the tracker with the application context, the fixed channel "_default_" and no
        // OAID.
        Tracking.initWithKeyAndChannelId(context.getApplication(),initParameters);

    }

    @Override
    public void initAppliction(Application application) {

    }

    @Override
    public void setUserUniqueID(String playerId) {

    }

    @Override
    public void onCreateRole(Context context, String playerId) {
        if(!isInitSuccess){
            return;
        }
        LogUtils.d(TAG + "onRegister");
        Tracking.setRegisterWithAccountID(playerId);
    }

    @Override
    public void onCreateRoleValid(Context context) {
        if(!isInitSuccess){
            return;
        }
        LogUtils.d(TAG + "onEventCreateGameRole");
    }

    @Override
    public void onRoleLogin(Context context, String playerId) {
        if(!isInitSuccess){
            return;
        }
        LogUtils.d(TAG + "onRoleLogin");
        Tracking.setLoginSuccessBusiness(playerId);
        // Overwrites the start time, so a later exit measures from the most recent role login.
        gameStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPurchase(Context context, EventPurchaseOrder order) {
        if(order == null){
            return;
        }
        if(!isInitSuccess){
            return;
        }
        LogUtils.d(TAG + "onPurchase");
        // The amount is divided by 100 in integer arithmetic, so 1999 becomes 19 and 99 becomes 0.
        // The currency is always "CNY", and a null amount throws.
        Tracking.setPayment(order.getGameOrderNo(),order.getPayChannel(),"CNY",order.getAmount().intValue() / 100);
    }

    @Override
    public void exit() {
        if(!isInitSuccess){
            return;
        }
        LogUtils.d(TAG + "exit");
        // Duration is measured from the last role login, and only when there was one; it is sent
        // before the tracker exits.
        if (gameStartTime > 0) {
            Tracking.setAppDuration(System.currentTimeMillis() - gameStartTime);
        }
        Tracking.exitSdk();

    }

    @Override
    public void onResume(Activity activity) {
        if(!isInitSuccess){
            return;
        }
        LogUtils.d(TAG + "onResume");

    }

    @Override
    public void onPause(Activity activity) {
        if(!isInitSuccess){
            return;
        }

    }
}
