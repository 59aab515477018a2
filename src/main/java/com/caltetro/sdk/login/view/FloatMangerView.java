/*
 * Provides the floating-menu panel hosted by FloatMangerActivity: it shows the stored account name
 * and offers close, customer service, switch account and remove account actions. Service and
 * remove-account push new views onto the activity's view stack, while switch account wipes locally
 * saved account data, removes the floating view, reports logout through HtsdSdkManager.callback
 * and closes the activity. Close and callBack both simply finish the activity, and back presses go
 * to its onBackPressed.
 */
package com.caltetro.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.login.floatview.FloatingViewManager;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.SharedPreferencesField;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

public class FloatMangerView extends BaseView {
    private FloatMangerActivity activity;
    private ImageView delIv;
    private LinearLayout serviceLl,switchAccountLl,removeAccountLl;
    private TextView usernameTv;

    public FloatMangerView(FloatMangerActivity context) {
        super(context, ResourcesUtils.getLayoutId(context, "htsd_floatmanger_view"));
        activity = context;
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        delIv = (ImageView)findViewById(ResourcesUtils.getId(activity, "htsd_float_del"));

        usernameTv = (TextView)findViewById(ResourcesUtils.getId(activity, "htsd_tv_title_desc"));

        // Read once at construction, so a name saved later is not shown until the view is built
        // again.
        String username = (String) SharedPreferencesHelper.getInstance(activity).getSharedPreference(SharedPreferencesField.DORRATIA_ACCOUNT_NAME, "");

        usernameTv.setText(ResourcesUtils.getStringFromRes(activity, "htsd_float_username") + username);

        serviceLl = (LinearLayout)findViewById(ResourcesUtils.getId(activity, "htsd_ll_service"));

        switchAccountLl = (LinearLayout)findViewById(ResourcesUtils.getId(activity, "htsd_ll_switchaccount"));

        removeAccountLl = (LinearLayout)findViewById(ResourcesUtils.getId(activity, "htsd_ll_removeaccount"));

        delIv.setOnClickListener(this);

        serviceLl.setOnClickListener(this);

        switchAccountLl.setOnClickListener(this);

        removeAccountLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.getId(activity, "htsd_float_del")) {
            activity.finish();
        } else if(id == ResourcesUtils.getId(activity, "htsd_ll_service")){
            FloatServiceView floatServiceView =  new FloatServiceView(activity);

            activity.pushViewToStack(floatServiceView);
        } else if(id == ResourcesUtils.getId(activity, "htsd_ll_switchaccount")){
            // Local cache and saved accounts are cleared and the floating button removed before
            // the game is told of the logout through the static HtsdSdkManager.callback.
            AccountHelper.clearCache(activity);

            AccountHelper.deleteAllAccount(activity);

            FloatingViewManager.getFloatingViewManager().remove();

            HtsdSdkManager.callback.logout();

            activity.finish();
        } else if(id == ResourcesUtils.getId(activity, "htsd_ll_removeaccount")){
            // Removing an account is confirmed in a separate RemoveAccountTipView pushed on top;
            // no data is changed here.
            RemoveAccountTipView removeAccountTipView =  new RemoveAccountTipView(activity);

            activity.pushViewToStack(removeAccountTipView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void callBack(){
        activity.finish();
    }

    @Override
    public void onBack() {
        activity.onBackPressed();
    }
}
