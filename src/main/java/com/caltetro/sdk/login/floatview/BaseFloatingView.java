/*
 * Frame holding the float icon image; a click on the frame opens FloatMangerActivity.
 */
package com.caltetro.sdk.login.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.utils.ResourcesUtils;

/**
 * 悬浮窗图标，点击打开悬浮窗菜单
 */
public class BaseFloatingView extends FrameLayout implements View.OnClickListener {

    public BaseFloatingView(Context context) {
        super(context);
        ImageView iconIv = new ImageView(context);
        iconIv.setImageResource(ResourcesUtils.getDrawableId(context, "htsd_float_icon"));
        // The icon is added at its own size; the frame itself is sized by the layout params
        // FloatingViewManager supplies.
        addView(iconIv, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), FloatMangerActivity.class);
        // The view's context may not be an activity, and starting one from such a context requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }
}
