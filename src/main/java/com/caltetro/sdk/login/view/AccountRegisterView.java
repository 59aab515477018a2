/*
 * Runs the account registration screen: it validates a username, a password and a repeated
 * password, then posts them to the user-create URL and finishes the whole LoginActivity when the
 * server reports success. onClick handles three controls: the register button, a close icon that
 * pops this view off the activity's stack, and a checkbox that switches both password fields
 * between masked and visible text. accountRegister follows the same waiting-dialog pattern as the
 * login screen, storing the dialog in waitDialog for whichever callback runs to cancel. Validation
 * stops at the first failing check, moves focus to the related field and shows the error as a
 * toast.
 */
package com.caltetro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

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

public class AccountRegisterView extends BaseView {
    private static String TAG = "AccountRegisterView_"; // 日志
    /**
     * Despite its field name this is the register button, bound to the id registerBtn.
     */
    private Button loginBtn;// 账号注册
    private ImageView deleteIv; // 删除界面按钮

    private CheckBox isShowPasswordCb;// 是否显示密码

    private EditText loginusernameEt; // 输入账号编辑框
    private EditText loginpasswordEt;// 输入密码编辑框
    private EditText loginpasswordconfirmEt;// 输入密码确认编辑框

    private Dialog waitDialog;
    private LoginActivity loginActivity;

    public AccountRegisterView(LoginActivity context) {
        super(context, ResourcesUtils.getLayoutId(context, "htsd_account_register_view"));
        loginActivity = context;
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        // Ids are looked up by name at run time and must match the htsd_account_register_view
        // layout and the names compared in onClick.
        loginBtn = (Button) findViewById(ResourcesUtils.getId(loginActivity, "registerBtn"));

        loginBtn.setOnClickListener(this);

        deleteIv = (ImageView) findViewById(ResourcesUtils.getId(loginActivity, "deleteIv"));

        deleteIv.setOnClickListener(this);

        isShowPasswordCb = (CheckBox) findViewById(ResourcesUtils.getId(loginActivity, "isShowPasswordCb"));

        // A click listener is used, so onClick reads isChecked after the click has already toggled
        // the box.
        isShowPasswordCb.setOnClickListener(this);

        loginusernameEt = (EditText) findViewById(ResourcesUtils.getId(loginActivity, "loginusernameEt"));

        loginpasswordEt = (EditText) findViewById(ResourcesUtils.getId(loginActivity, "loginpasswordEt"));

        loginpasswordconfirmEt = (EditText) findViewById(ResourcesUtils.getId(loginActivity, "loginpasswordconfirmEt"));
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
        if (id == ResourcesUtils.getId(loginActivity, "registerBtn")) {
            String nameStr = loginusernameEt.getText().toString();

            String pwd = loginpasswordEt.getText().toString();

            String pwdconfirm = loginpasswordconfirmEt.getText().toString();

            String namecheckerError = Checker.checkUsername(nameStr, loginActivity);

            String pwdcheckerError = Checker.checkPassword(pwd, loginActivity);

            String pwdconfirmcheckerError = Checker.checkPassword(pwd, loginActivity);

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

            if (pwdcheckerError != Checker.IS_OK) {
                loginpasswordconfirmEt.requestFocus();

                ToastUtil.showShortT(loginActivity, pwdcheckerError);

                return;
            }

            // The two password fields must match exactly, e.g. "abc123" against "abc124" stops
            // here with htsd_passwordconfim_reg_error and focuses the confirm field.
            if (!pwd.equals(pwdconfirm)) {
                loginpasswordconfirmEt.requestFocus();

                ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_passwordconfim_reg_error"));

                return;
            }

            accountRegister(nameStr, pwd);
        } else if (id == ResourcesUtils.getId(loginActivity, "deleteIv")) {
            // Closing pops this view and has the activity refresh the view now on top, which is
            // the login screen when opened from AccountLoginView.
            loginActivity.popViewFromStackWithUpdatedContent();
        } else if(id == ResourcesUtils.getId(loginActivity, "isShowPasswordCb")){
            if(isShowPasswordCb.isChecked()) {
                // Checked shows both passwords as plain text; both fields always switch together
                // so they stay in the same mode.
                loginpasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                loginpasswordconfirmEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                // After the input type changes, the cursor is placed after the last character of
                // each field so further typing appends to the existing text.
                loginpasswordEt.setSelection(loginpasswordEt.getText().length());

                loginpasswordconfirmEt.setSelection(loginpasswordconfirmEt.getText().length());
            }else{
                loginpasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                loginpasswordconfirmEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                loginpasswordEt.setSelection(loginpasswordEt.getText().length());

                loginpasswordconfirmEt.setSelection(loginpasswordconfirmEt.getText().length());
            }
        }
    }

    /**
     * 账号注册接口
     *
     * @param userName
     * @param password
     */
    private void accountRegister(final String userName, final String password) {
        // Registration sends the JSON built by getUserLoginRequestJSON, the same builder the login
        // screen uses, only to a different URL.
        String userloginRequestJSONString = RequestJsonFactory.getInstance(loginActivity).getUserLoginRequestJSON("", userName, password).toString();

        HttpUtils.post(loginActivity, UrlConst.getUserCreateUrl(), userloginRequestJSONString, new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d(TAG + "sdk account register error");

                DialogView.cancelDialog(waitDialog);

                ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_account_register_fail"));
            }

            @Override
            public void onResponse(Response response) {
                DialogView.cancelDialog(waitDialog);

                LoginRep loginRep = JsonUtil
                        .parseJSonObjectNotShortName(LoginRep.class, response.responseContent);

                // Logs the parsed resultCode, or null when the body could not be parsed.
                LogUtils.d(TAG + "sdk register response,resultCode is "
                        + (loginRep != null ? loginRep.resultCode : null));

                // On success the entire LoginActivity is finished, not just this view; on failure
                // the server's msg is shown, or htsd_account_register_fail when parsing gave null.
                if (loginRep != null && loginRep.resultCode == Result.SUCCESS_CODE) {
                    LogUtils.d(TAG + "sdk account register success");

                    loginActivity.finish();
                } else {
                    LogUtils.d(TAG + "sdk account register fail");

                    ToastUtil.showShortT(loginActivity, loginRep != null ? loginRep.msg : ResourcesUtils.getStringFromRes(loginActivity, "htsd_account_register_fail"));
                }
            }
        });

        // Shown after the post call returns; the callbacks cancel the dialog through this stored
        // reference.
        waitDialog = DialogView.showWaitingDialog(loginActivity);
    }
}
