/*
 * Asks the user after login whether to verify their real name now. Skipping completes login
 * through loginActivity.loginSuccess with the given LoginInfo. Choosing verification pushes
 * RealNameView with isForceReal false, which keeps that view's close icon visible and rules out
 * its anti-addiction branch.
 */
package com.caltetro.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.utils.ResourcesUtils;

public class ToRealNameTipView extends BaseView {
    private Button nextBt;
    private Button toRealBt;
    private LoginActivity loginActivity;
    private LoginInfo loginResult;

    public ToRealNameTipView(LoginActivity loginActivity, LoginInfo result) {
        super(loginActivity, ResourcesUtils.getLayoutId(loginActivity, "htsd_torealname_tip"));
        this.loginActivity = loginActivity;
        this.loginResult = result;
        initView(loginActivity);
        // Buttons are found and wired here, after initView, whose body is empty.
        nextBt = (Button) findViewById(ResourcesUtils.getId(loginActivity, "htsd_bt_toreal_not"));
        nextBt.setOnClickListener(this);
        toRealBt = (Button) findViewById(ResourcesUtils.getId(loginActivity, "htsd_bt_toreal"));
        toRealBt.setOnClickListener(this);

    }

    @Override
    protected void initView(Context mContext) {


    }

    @Override
    public void onClick(View v) {
        int id =v.getId();
        if(id == ResourcesUtils.getId(loginActivity, "htsd_bt_toreal_not")) {
            loginActivity.loginSuccess(loginResult);
        }else if(id ==  ResourcesUtils.getId(loginActivity, "htsd_bt_toreal")){
            // Passing false lets the user still close RealNameView and finish login without
            // verifying.
            RealNameView realNameView = new RealNameView(loginActivity, loginResult,false);
            loginActivity.pushViewToStack(realNameView);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * Ends the whole login activity, not just this view.
     */
    public void callBack() {
        loginActivity.finish();
    }

    @Override
    public void onBack() {
        loginActivity.onBackPressed();
    }


}
