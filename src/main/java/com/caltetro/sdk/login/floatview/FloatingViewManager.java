/*
 * Singleton that owns one float icon view and the container it was last attached to. attach adds
 * the icon to an activity's content frame, creating it on first use and moving it out of any other
 * parent. It does nothing when the icon is already in that frame, so a frame never gets two
 * copies. detach and remove take it out again, and add reattaches to the remembered container.
 */
package com.caltetro.sdk.login.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * 悬浮窗管理：把悬浮图标加到游戏界面的内容区，每个界面只加一次
 */
public class FloatingViewManager implements IFloatingView {

    private static FloatingViewManager instance;
    private BaseFloatingView mView;
    /**
     * Held weakly so that the manager does not keep a closed activity's layout alive; get() may
     * return null after collection.
     */
    private WeakReference<FrameLayout> mContainer;
    /**
     * Default placement is on the start edge, centred vertically, at the icon's own size.
     */
    private ViewGroup.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);

    public static synchronized FloatingViewManager getFloatingViewManager() {
        if (instance == null) {
            instance = new FloatingViewManager();
        }
        return instance;
    }

    @Override
    public FloatingViewManager customView(BaseFloatingView view) {
        mView = view;
        return this;
    }

    @Override
    public BaseFloatingView getView() {
        return mView;
    }

    @Override
    public FloatingViewManager layoutParams(ViewGroup.LayoutParams params) {
        // The stored params apply to the next attach; if a view already exists, they are also
        // applied to it now.
        mLayoutParams = params;
        if (mView != null) {
            mView.setLayoutParams(params);
        }
        return this;
    }

    /**
     * 加回最近一次 attach 的界面
     */
    @Override
    public FloatingViewManager add() {
        // With no remembered container, or one already collected, this becomes attach(null) and
        // does nothing.
        return attach(mContainer == null ? null : mContainer.get());
    }

    @Override
    public FloatingViewManager detach(Activity activity) {
        return detach(getActivityRoot(activity));
    }

    @Override
    public FloatingViewManager attach(Activity activity) {
        return attach(getActivityRoot(activity));
    }

    @Override
    public FloatingViewManager detach(FrameLayout container) {
        // The view is removed only if this exact container is its parent, and the remembered
        // container is forgotten only if it is the same one.
        if (mView != null && container != null && mView.getParent() == container) {
            container.removeView(mView);
        }
        if (mContainer != null && mContainer.get() == container) {
            mContainer = null;
        }
        return this;
    }

    @Override
    public FloatingViewManager attach(FrameLayout container) {
        // A null container, or one already holding the view, is a no-op; this is what keeps each
        // container to one icon.
        if (container == null || (mView != null && mView.getParent() == container)) {
            return this;
        }
        // The first attach creates the view with the container's context; later attaches reuse it,
        // detaching it from its old parent, since a view can have only one parent.
        if (mView == null) {
            mView = new BaseFloatingView(container.getContext());
        } else if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mContainer = new WeakReference<FrameLayout>(container);
        container.addView(mView, mLayoutParams);
        return this;
    }

    @Override
    public FloatingViewManager remove() {
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // Dropping the view means the next attach builds a fresh one; mContainer is kept, so add()
        // would attach that new view to the same container.
        mView = null;
        return this;
    }

    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        // Assumes the content root is a FrameLayout; otherwise the cast throws ClassCastException.
        return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
