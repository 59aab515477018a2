/*
 * Declares a floating-view controller whose setup, add, attach, detach and remove calls each
 * return a FloatingViewManager, so the calls can be chained. Attach and detach each accept either
 * an Activity or a FrameLayout container.
 */
package com.caltetro.sdk.login.floatview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface IFloatingView {

    FloatingViewManager customView(BaseFloatingView view);

    /**
     * 获取自定义浮窗的view
     */
    BaseFloatingView getView();

    FloatingViewManager layoutParams(ViewGroup.LayoutParams params);

    FloatingViewManager add();

    FloatingViewManager detach(Activity activity);

    FloatingViewManager attach(Activity activity);

    FloatingViewManager detach(FrameLayout container);

    FloatingViewManager attach(FrameLayout container);

    FloatingViewManager remove();
}
