/*
 * Drives the account-and-password login screen inside LoginActivity. Clicks on the view's buttons
 * go through onClick, which checks both input fields with Checker before calling login. login
 * turns the credentials into JSON with RequestJsonFactory, posts them to the user-login URL
 * through HttpUtils and shows a waiting dialog held in waitDialog, which both callback branches
 * cancel. The other two buttons either replace the activity's view stack with LoginMainView or
 * push AccountRegisterView on top of this screen.
 */
package com.caltetro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.common.utils.RequestJsonFactory;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.dao.LoginRep;
import com.caltetro.sdk.login.utils.Checker;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ResourcesUtils;

public class AccountLoginView extends BaseView {
    private static String TAG = "AccountLoginView_"; // 日志

    private TextView registerTv;
    private TextView changeLoginTv;
    private Button loginBtn;// 账号登陆

    private EditText loginusernameEt; // 输入账号编辑框
    private EditText loginpasswordEt;// 输入密码编辑框

    /**
     * Waiting dialog shown by login; kept in a field so the HTTP callbacks can cancel it.
     */
    private Dialog waitDialog;
    /**
     * Owning activity, used for resource lookups, toasts and the view stack.
     */
    private LoginActivity loginActivity;

    public AccountLoginView(LoginActivity context) {
        super(context, ResourcesUtils.getLayoutId(context, "htsd_account_login_view"));
        loginActivity = context;
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        // Ids are resolved by name through ResourcesUtils at run time, so each name must exist in
        // the htsd_account_login_view layout; onClick compares against the same names.
        loginBtn = (Button) findViewById(ResourcesUtils.getId(loginActivity, "loginBtn"));

        changeLoginTv = (TextView) findViewById(ResourcesUtils.getId(loginActivity, "changeloginBtn"));

        loginBtn.setOnClickListener(this);

        changeLoginTv.setOnClickListener(this);

        registerTv = (TextView) findViewById(ResourcesUtils.getId(loginActivity, "registerBtn"));

        registerTv.setOnClickListener(this);

        loginusernameEt = (EditText) findViewById(ResourcesUtils.getId(loginActivity, "loginusernameEt"));

        loginpasswordEt = (EditText) findViewById(ResourcesUtils.getId(loginActivity, "loginpasswordEt"));
    }

    /**
     * Left empty: this view takes no action of its own when asked to handle back.
     */
    @Override
    public void onBack() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.getId(loginActivity, "loginBtn")) {
            String nameStr = loginusernameEt.getText().toString();

            String pwd = loginpasswordEt.getText().toString();

            // Both checks run before either result is looked at, and the username result is tested
            // first, so with both fields invalid only the username message is shown and focus goes
            // to that field.
            String namecheckerError = Checker.checkUsername(nameStr, loginActivity);

            String pwdcheckerError = Checker.checkPassword(pwd, loginActivity);

            if (namecheckerError != Checker.IS_OK) {
                loginusernameEt.requestFocus();

                ToastUtil.showShortT(loginActivity, namecheckerError);

                return;
            }

            if (pwdcheckerError != Checker.IS_OK) {
                loginpasswordEt.requestFocus();

                ToastUtil.showShortT(loginActivity, pwdcheckerError);

                return;
            }

            login(nameStr, pwd);
        } else if (id == ResourcesUtils.getId(loginActivity, "changeloginBtn")) {
            // Switching login mode clears the activity's view stack and leaves LoginMainView as
            // the only entry; registering instead pushes on top, so the register view can pop back
            // here.
            LoginMainView loginview = new LoginMainView(loginActivity);
            loginActivity.clearStackPop(loginview);
        } else if (id == ResourcesUtils.getId(loginActivity, "registerBtn")) {
            AccountRegisterView accountRegisterView = new AccountRegisterView(loginActivity);
            loginActivity.pushViewToStack(accountRegisterView);
        }
    }

    /**
     * 账号登陆接口
     *
     * @param userName
     * @param password
     */
    private void login(final String userName, final String password) {
        // The request body is built from the same field text that just passed validation.
        String userloginRequestJSONString = RequestJsonFactory.getInstance(loginActivity).getUserLoginRequestJSON("", userName, password).toString();

        HttpUtils.post(loginActivity, UrlConst.getUserLoginUrl(), userloginRequestJSONString, new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d(TAG + "sdk login error");

                // Both outcomes cancel the waiting dialog before reporting, so it does not stay on
                // screen.
                DialogView.cancelDialog(waitDialog);

                ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail"));
            }

            @Override
            public void onResponse(Response response) {
                DialogView.cancelDialog(waitDialog);

                LoginRep loginRep = JsonUtil
                        .parseJSonObjectNotShortName(LoginRep.class, response.responseContent);

                // Success needs a parsed body and a resultCode equal to Result.SUCCESS_CODE; on
                // success only a log line is written and the screen stays open. A null parse falls
                // back to the htsd_login_fail text, otherwise the server's msg is shown.
                if (loginRep != null && loginRep.resultCode == Result.SUCCESS_CODE) {
                    LogUtils.d(TAG + "sdk login success");
                } else {
                    LogUtils.d(TAG + "sdk login fail");

                    ToastUtil.showShortT(loginActivity, loginRep != null ? loginRep.msg : ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail"));
                }
            }
        });

        // The dialog is shown after the post call returns, and this stored reference is what the
        // callbacks later cancel.
        waitDialog = DialogView.showWaitingDialog(loginActivity);
    }
}
