/*
 * Shows an anti-addiction notice whose only button ends the app process with System.exit(0); back
 * presses are handed to LoginActivity.onBackPressed, and callBack just finishes the activity.
 */
package com.caltetro.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.utils.ResourcesUtils;

public class AntiaddictionTipView extends BaseView {
    private LoginActivity loginActivity;
    private Button confirmBt;

    private LoginInfo loginResult; // 登录结果

    public AntiaddictionTipView(LoginActivity context) {
        super(context, ResourcesUtils.getLayoutId(context, "htsd_antiaddiction_tip"));
        loginActivity = context;
        initView(context);
        // initView is empty here, so the constructor binds the button itself after calling it.
        confirmBt = (Button) findViewById(ResourcesUtils.getId(loginActivity, "confirmBt"));
        confirmBt.setOnClickListener(this);
    }

    @Override
    protected void initView(Context context) {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourcesUtils.getId(loginActivity, "confirmBt")) {
            // Exit status 0 ends the whole process, not just the login activity.
            System.exit(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void callBack() {
        loginActivity.finish();
    }

    @Override
    public void onBack() {
        loginActivity.onBackPressed();
    }
}
