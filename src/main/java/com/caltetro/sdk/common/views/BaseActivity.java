/*
 * Runs a full-screen, untitled activity that builds its UI through three subclass hooks in
 * onCreate. It keeps a stack of BaseView screens inside the htsd_view_container frame, and only
 * the top screen of that stack is visible. Pushing hides the current top screen and adds the new
 * one. Popping removes the top screen and shows the one beneath. Back presses pop screens until
 * one is left, and the next back press finishes the activity.
 */
package com.caltetro.sdk.common.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.caltetro.sdk.utils.ResourcesUtils;

import java.util.Stack;

public abstract class BaseActivity extends Activity implements IActivityManager {
    public Context context;
    /**
     * Screens shown in the htsd_view_container frame; only the top one is visible.
     */
    protected Stack<BaseView> viewStack = new Stack<BaseView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // requestWindowFeature must run before setContentView or Android throws; initView and
        // initData run after the content is set so that findViewById can reach the inflated views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setFinishOnTouchOutside(false);
        setContentView(initLayout());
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

    /**
     * Looked up by resource name on every call; the layout returned by initLayout must contain
     * this FrameLayout, or every stack method below gets null here.
     */
    private FrameLayout getViewContainer() {
        return (FrameLayout) findViewById(ResourcesUtils.getId(this, "htsd_view_container"));
    }

    @Override
    public void pushViewToStack(BaseView baseView) {
        if (!viewStack.isEmpty()) {
            // The old top screen stays attached to the container but is set to GONE, so it keeps
            // its state until a pop shows it again.
            viewStack.peek().setVisibility(View.GONE);
        }
        viewStack.push(baseView);
        getViewContainer().addView(baseView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void clearStackPop(BaseView baseView) {
        viewStack.clear();
        // Stack and container are emptied together so that they keep holding the same screens in
        // the same order.
        getViewContainer().removeAllViews();
        pushViewToStack(baseView);
    }

    @Override
    public void popViewFromStack() {
        if (!viewStack.isEmpty()) {
            getViewContainer().removeView(viewStack.pop());
        }
        // Runs after the removal so that the screen now on top, if any, becomes visible; popping
        // an empty stack does nothing.
        if (!viewStack.isEmpty()) {
            viewStack.peek().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pops the top screen and reloads the one below it; with nothing left the activity closes.
     */
    @Override
    public void popViewFromStackWithUpdatedContent() {
        popViewFromStack();
        if (viewStack.isEmpty()) {
            finish();
        } else {
            // The revealed screen rebuilds its content through its initView hook.
            viewStack.peek().initView(this);
        }
    }

    @Override
    public void onBackPressed() {
        // With one screen or none left, back closes the activity instead of leaving an empty
        // container.
        if (viewStack.size() > 1) {
            popViewFromStack();
        } else {
            finish();
        }
    }
}
