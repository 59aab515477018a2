/*
 * Shows a first confirmation step for account removal inside FloatMangerActivity's view stack,
 * labelled with the stored account name. The close icon leaves through
 * popViewFromStackWithUpdatedContent. The next button pops this tip and then pushes
 * RemoveAccountView, so the second step replaces the tip rather than sitting above it.
 */
package com.caltetro.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.login.utils.SharedPreferencesField;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

public class RemoveAccountTipView extends BaseView{

    private ImageView delIv;
    private TextView usernameTv;
    private Button nextBt;
    private FloatMangerActivity activity;

    public RemoveAccountTipView(FloatMangerActivity floatMangerActivity) {
        super(floatMangerActivity, ResourcesUtils.getLayoutId(floatMangerActivity, "htsd_float_removetip_view"));
        this.activity = floatMangerActivity;
        initView(activity);
    }

    @Override
    protected void initView(Context mContext) {
        delIv = (ImageView) findViewById(ResourcesUtils.getId(activity, "htsd_float_del"));
        usernameTv = (TextView) findViewById(ResourcesUtils.getId(activity, "htsd_tv_title_desc"));
        // The name defaults to an empty string, in which case the label shows only the localized
        // prefix.
        String username = (String) SharedPreferencesHelper.getInstance(activity).getSharedPreference(SharedPreferencesField.DORRATIA_ACCOUNT_NAME, "");
        usernameTv.setText(ResourcesUtils.getStringFromRes(activity, "htsd_float_username") + username);
        nextBt = (Button) findViewById(ResourcesUtils.getId(activity, "htsd_bt_next"));
        delIv.setOnClickListener(this);
        nextBt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id =v.getId();
        if(id == ResourcesUtils.getId(activity, "htsd_float_del")) {
            activity.popViewFromStackWithUpdatedContent();
        }else if(id == ResourcesUtils.getId(activity, "htsd_bt_next")){
            // Popping before pushing keeps the tip from staying on the stack beneath
            // RemoveAccountView.
            activity.popViewFromStack();
            RemoveAccountView removeAccountView = new RemoveAccountView(activity);
            activity.pushViewToStack(removeAccountView);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * Ends the whole host activity, not just this view.
     */
    public void callBack() {
        activity.finish();
    }

    @Override
    public void onBack() {
        activity.onBackPressed();
    }
}
