package com.caltetro.sdk.common.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base for SDK screens: subclasses supply the layout id, then view setup, then data loading, and
 * onCreate runs them in that order.
 */
public abstract class BaseActivity extends Activity implements IActivityManager {
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // Window features must be requested before setContentView, or the framework throws; keep
        // this above the content call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Taps outside a dialog-themed window do not close it.
        setFinishOnTouchOutside(false);
        setContentView(initLayout());
        // Runs after setContentView so findViewById in subclasses can see the inflated layout;
        // initData runs last and may rely on the views.
        initView();
        initData();
    }

    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initData();


    @Override
    public void showWaitingDialog() {
    }

    @Override
    public void cancelWaitingDialog() {
    }
}
