/*
 * Collects a real name and ID card number during login, checks them locally through Checker, and
 * posts them with the stored token to the real-name URL through doreal. On a success code the
 * returned age is written into the pending LoginInfo and into the cached account. The flow then
 * either replaces the stack with AntiaddictionTipView or completes login through
 * loginActivity.loginSuccess. A token-invalid code refreshes the token and calls doreal again with
 * the same inputs. The waitingDialog field is shared by onClick and the network callbacks: onClick
 * swaps in a new dialog, and each callback path that ends an attempt dismisses it.
 */
package com.caltetro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.common.utils.RefreshTokenCallback;
import com.caltetro.sdk.common.utils.RefreshTokenUtil;
import com.caltetro.sdk.common.utils.RequestJsonFactory;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.dao.RealNameRep;
import com.caltetro.sdk.login.dao.SdkAccount;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.Checker;
import com.caltetro.sdk.login.utils.SharedPreferencesField;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

public class RealNameView extends BaseView {
    private static String TAG = "RealNameView_";
    private EditText nameEt;
    private EditText cardEt;
    private Button confirmBt;
    private ImageView deleteIv;
    private Button nextBt;
    private Button toRealBt;
    private LoginActivity loginActivity;
    private LoginInfo loginResult;
    /**
     * When true, initView hides the close icon so the user cannot skip verification. A success
     * with age above 0 and realNameResult 0 then leads to the anti-addiction tip instead of login
     * success.
     */
    private boolean isForceReal = false;

    private Dialog waitingDialog;

    /**
     * Fields are assigned before initView because initView reads isForceReal and passes
     * loginActivity to ResourcesUtils. Calling it first would see false and a null activity.
     */
    public RealNameView(LoginActivity loginActivity, LoginInfo result,boolean isForceReal) {
        super(loginActivity, ResourcesUtils.getLayoutId(loginActivity, "htsd_realname_view"));
        this.loginActivity = loginActivity;
        this.loginResult = result;
        this.isForceReal = isForceReal;
        initView(loginActivity);
    }

    @Override
    protected void initView(Context mContext) {
        nameEt = (EditText) findViewById(ResourcesUtils.getId(mContext, "htsd_edt_name"));
        cardEt = (EditText) findViewById(ResourcesUtils.getId(mContext, "htsd_edt_card"));
        confirmBt = (Button) findViewById(ResourcesUtils.getId(mContext, "htsd_btn_real"));
        confirmBt.setOnClickListener(this);
        deleteIv = (ImageView) findViewById(ResourcesUtils.getId(loginActivity,"deleteIv"));
        deleteIv.setOnClickListener(this);
        if(isForceReal) {
            deleteIv.setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int resID = v.getId();
        // Both fields are read and trimmed on every click, the close icon included, so spaces at
        // either end never reach Checker or the request.
        final String name = nameEt.getText().toString().trim();
        final String card = cardEt.getText().toString().trim();
        if (resID == ResourcesUtils.getId(loginActivity, "deleteIv")) {
            // The close icon finishes login with the unverified LoginInfo. It is only reachable
            // when isForceReal is false, since the icon is hidden otherwise.
            loginActivity.loginSuccess(loginResult);
        } else if (resID == ResourcesUtils.getId(loginActivity, "htsd_btn_real")) {
            // check name
            String checkName = Checker.checkRealname(name, loginActivity);
            // Checker returns IS_OK when the input passes and otherwise a message. The message is
            // shown as a toast, and nothing is sent.
            if (checkName != Checker.IS_OK) {
                ToastUtil.showShort(loginActivity, checkName);
                return;
            }

            // check card
            String checkCard = Checker.checkCard(card, loginActivity);
            if (checkCard != Checker.IS_OK) {
                ToastUtil.showShort(loginActivity, checkCard);
                return;
            }
            // Only the latest dialog is held in waitingDialog, so any earlier one is dismissed
            // first. Without this, a second tap would leave the first dialog with no reference.
            DialogView.cancelDialog(waitingDialog);
            waitingDialog = DialogView.showWaitingDialog(loginActivity);
            doreal(name, card);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void callBack() {
        loginActivity.finish();
    }

    @Override
    public void onBack() {
        loginActivity.onBackPressed();
    }
    /**
     * The token comes from shared preferences and defaults to an empty string when none is stored.
     * It is sent as the "token" header, and the body comes from RequestJsonFactory. name and card
     * are final because the refresh callback captures them to call doreal again.
     */
    public void doreal(final String name,final String card){

        String token = (String) SharedPreferencesHelper.getInstance(loginActivity).getSharedPreference(
                SharedPreferencesField.DORRATIA_TOKEN, "");

        Map<String, String> headers = new HashMap<>();
        headers.put("token", token);
        String json = RequestJsonFactory.getInstance(loginActivity).getRealNameRequestJSON(name,card).toString();
        HttpUtils.post(loginActivity, UrlConst.getRealNameUrl(),headers,  json, new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d(TAG + "real error");
                DialogView.cancelDialog(waitingDialog);
                // A transport failure shows the generic real-name failure string and leaves the
                // view open so the user can resubmit.
                ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity,"htsd_reanlname_fail"));
            }

            @Override
            public void onResponse(Response response) {
                // The parse result may be null, so every branch below checks for null before
                // reading resultCode.
                RealNameRep realnameResponse = JsonUtil.parseJSonObjectNotShortName(RealNameRep.class, response.responseContent);
                if (realnameResponse != null && realnameResponse.resultCode == Result.SUCCESS_CODE) {
                    DialogView.cancelDialog(waitingDialog);
                    LogUtils.d(TAG + "realname success");
                    // Age is stored before branching so that both continuations, the tip view and
                    // loginSuccess, carry the verified age.
                    loginResult.setAge(realnameResponse.getAge());

                    // The cached account is found by the open ID held in cache. If no account
                    // matches, only the LoginInfo is updated.
                    SdkAccount account = AccountHelper.getAccountByOpenID(loginActivity,AccountHelper.getOpenIdFormCache(loginActivity));
                    if(account != null){
                        account.age = realnameResponse.getAge();
                        AccountHelper.updateAccount(loginActivity,account);
                    }

                    // Example: with isForceReal true, age 16 and realNameResult 0, clearStackPop
                    // shows AntiaddictionTipView. With age 0, or with isForceReal false, login
                    // completes instead.
                    if (isForceReal && realnameResponse.getAge() > 0 && realnameResponse.getRealNameResult() == 0) {
                        AntiaddictionTipView antiaddictionTipView = new AntiaddictionTipView(loginActivity);
                        loginActivity.clearStackPop(antiaddictionTipView);
                    } else {
                        loginActivity.loginSuccess(loginResult);
                    }
                } else if (realnameResponse != null && realnameResponse.resultCode == Result.TOKEN_INVALID_CODE) {
                    LogUtils.d(TAG + "token invalid,refresh token");
                    // The waiting dialog stays up through the refresh. A successful refresh reruns
                    // doreal, and that second attempt's callbacks dismiss the dialog.
                    RefreshTokenUtil.refreshToken(loginActivity, new RefreshTokenCallback() {
                        @Override
                        public void onFailure() {
                            DialogView.cancelDialog(waitingDialog);
                            LogUtils.d(TAG + "realname fail");
                            ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity,"htsd_login_tip"));
                            // A failed refresh removes every stored account after showing the
                            // login tip, so the user must sign in again.
                            AccountHelper.deleteAllAccount(loginActivity);
                        }

                        @Override
                        public void onSuccess() {
                            doreal(name, card);
                        }
                    });

                } else {
                    LogUtils.d(TAG + "realname fail");
                    DialogView.cancelDialog(waitingDialog);
                    // The server's msg is shown when the body parsed. Otherwise the local failure
                    // string is used.
                    ToastUtil.showShortT(loginActivity, realnameResponse != null ? realnameResponse.msg : ResourcesUtils.getStringFromRes(loginActivity,"htsd_reanlname_fail"));


                }
            }
        });

    }
}
