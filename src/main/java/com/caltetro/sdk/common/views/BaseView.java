/*
 * Serves as a base screen for BaseActivity's view stack: it inflates one layout as its only child,
 * and subclasses add click handling and an initView rebuild hook.
 */
package com.caltetro.sdk.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class BaseView extends LinearLayout implements View.OnClickListener {

    LayoutInflater inflater;
    public View mainView;

    public BaseView(Context context, int layoutId) {
        super(context);
        inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, so its root's XML layout params are lost and
        // MATCH_PARENT is set here instead.
        mainView = inflater.inflate(layoutId, null);
        mainView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mainView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract void initView(Context context);

    public abstract void onBack();
}
