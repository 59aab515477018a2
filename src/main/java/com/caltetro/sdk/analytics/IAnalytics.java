/*
 * Event interface shared by each tracker and by the DorratiaAnalyticsSDK hub that forwards to
 * them. initAppliction runs at process start and init once an activity exists; the other calls
 * follow game events and the activity lifecycle.
 */
package com.caltetro.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public interface IAnalytics {

    public void init(Activity context);

    public void initAppliction(Application application);

    public void setUserUniqueID(String playerId);

    public void onCreateRole(Context context, String playerId);

    public void onCreateRoleValid(Context context);

    public void onRoleLogin(Context context, String playerId);

    public void onPurchase(Context context, EventPurchaseOrder order);

    public void exit();

    public void onResume(Activity activity);

    public void onPause(Activity activity);

}
