/*
 * Hosts the float menu by pushing a single FloatMangerView onto BaseActivity's view stack once
 * data initialisation runs; it has no views of its own to set up.
 */
package com.caltetro.sdk.login;

import com.caltetro.sdk.common.views.BaseActivity;
import com.caltetro.sdk.login.view.FloatMangerView;
import com.caltetro.sdk.utils.ResourcesUtils;

/**
 * 悬浮窗菜单：客服反馈、切换账号、注销账号
 */
public class FloatMangerActivity extends BaseActivity {

    @Override
    protected int initLayout() {
        return ResourcesUtils.getLayoutId(this, "htsd_activity_view");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        pushViewToStack(new FloatMangerView(this));
    }
}
