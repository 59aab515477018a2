/*
 * Second step of account removal: it shows the stored account name with remove and cancel buttons
 * inside FloatMangerActivity's view stack. Both the close icon and cancel leave through
 * popViewFromStackWithUpdatedContent. Remove posts a request to the remove-account URL in which
 * the stored token alone identifies the account. On a success code, local account data is cleared,
 * the floating view is removed, the host's logout callback runs and the activity finishes. Any
 * failure shows a toast and leaves this view open for another try.
 */
package com.caltetro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.login.floatview.FloatingViewManager;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.SharedPreferencesField;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

public class RemoveAccountView extends BaseView{
    private static String TAG = "RemoveAccountView_";
    private ImageView delIv;
    private TextView usernameTv;
    private Button removeBt;
    private Button cancelBt;
    private FloatMangerActivity activity;

    private Dialog waitDialog;

    public RemoveAccountView(FloatMangerActivity floatMangerActivity) {
        super(floatMangerActivity, ResourcesUtils.getLayoutId(floatMangerActivity, "htsd_float_removeaccount_view"));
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
        removeBt = (Button) findViewById(ResourcesUtils.getId(activity, "htsd_bt_remove"));
        cancelBt = (Button) findViewById(ResourcesUtils.getId(activity, "htsd_bt_cancel"));
        delIv.setOnClickListener(this);
        removeBt.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id =v.getId();
        if(id == ResourcesUtils.getId(activity, "htsd_float_del")) {
            // The close icon and cancel do the same thing. Neither touches the account.
            activity.popViewFromStackWithUpdatedContent();
        }else if(id == ResourcesUtils.getId(activity, "htsd_bt_cancel")){
            activity.popViewFromStackWithUpdatedContent();
        }else if(id == ResourcesUtils.getId(activity, "htsd_bt_remove")){
            removeAccount();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    public void callBack() {
        activity.finish();
    }

    @Override
    public void onBack() {
        activity.onBackPressed();
    }
    /**
     * The request carries the stored token, or an empty string when none is saved, as the "token"
     * header.
     */
    private void removeAccount(){

        String token = (String) SharedPreferencesHelper.getInstance(activity).getSharedPreference(SharedPreferencesField.DORRATIA_TOKEN, "");


        Map<String, String> headers = new HashMap<>();
        headers.put("token", token);
        // The body is empty, so the server must identify the account from the token header alone.
        String json = "";
        HttpUtils.post(activity, UrlConst.getRemoveAccountUrl(), headers, json, new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d(TAG + "remove account error");
                DialogView.cancelDialog(waitDialog);
                ToastUtil.showShortT(activity, ResourcesUtils.getStringFromRes(activity, "htsd_float_remove_fail"));
            }

            @Override
            public void onResponse(Response response) {
                // The dialog is dismissed before parsing, so both the success and failure branches
                // below leave no dialog showing.
                DialogView.cancelDialog(waitDialog);
                Result result = JsonUtil.parseJSonObjectNotShortName(Result.class, response.responseContent);
                if (result != null && result.resultCode == Result.SUCCESS_CODE) {
                    // The local cache and all saved accounts are cleared before the logout
                    // callback and finish. Once the activity closes, no stored account remains to
                    // restore.
                    AccountHelper.clearCache(activity);
                    AccountHelper.deleteAllAccount(activity);
                    // 注销
                    FloatingViewManager.getFloatingViewManager().remove();
                    HtsdSdkManager.callback.logout();
                    activity.finish();
                } else {
                    LogUtils.d(TAG + "remove account fail");
                    ToastUtil.showShortT(activity, ResourcesUtils.getStringFromRes(activity, "htsd_float_remove_fail"));
                }
            }
        });
        // The dialog is kept in waitDialog so that both network callbacks can dismiss it.
        waitDialog = DialogView.showWaitingDialog(activity);

    }
}
