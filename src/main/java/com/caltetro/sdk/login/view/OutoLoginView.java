/*
 * Shows the last saved account and, after a one-second countdown, signs it in without user input
 * unless the change-account button is pressed first. If the stored age is 18 or more, the account
 * goes straight to the static login callback. Otherwise its token is posted to the server, and the
 * reply leads to a real-name view, an anti-addiction view, phone login or success. A token-invalid
 * reply refreshes the token and reruns login with the reloaded account. The isCancelLogin flag is
 * shared by the button, the timer and every network callback, so results that arrive after the
 * user switches away are dropped.
 */
package com.caltetro.sdk.login.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.common.utils.RefreshTokenCallback;
import com.caltetro.sdk.common.utils.RefreshTokenUtil;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.dao.LoginRep;
import com.caltetro.sdk.login.dao.SdkAccount;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.SharedPreferencesField;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

public class OutoLoginView extends BaseView {
	private TextView accountTv;
	private static String TAG = "OutoLoginView_";
	private SdkAccount lastAccount;
	private Button changeAccountBtn;
	private LoginActivity loginActivity;
	/**
	 * Only the change-account button sets this, and it is never reset, so once set every later
	 * login step returns early.
	 */
	private boolean isCancelLogin = false;

	public OutoLoginView(LoginActivity act) {
		super(act, ResourcesUtils.getLayoutId(act, "htsd_auto_login_view"));
		loginActivity = act;
		lastAccount = AccountHelper.getLastAccount(act);
		initView(act);
	}

	@Override
	protected void initView(Context act) {
		changeAccountBtn = (Button) findViewById(ResourcesUtils.getId(loginActivity, "changeAccountBtn"));
		changeAccountBtn.setOnClickListener(this);
		accountTv = (TextView) findViewById(ResourcesUtils.getId(loginActivity, "accountTv"));
		accountTv.setText(lastAccount.getAccount_name());
		// Runs once for one second with a one-second interval; onTick is empty and onFinish calls
		// login, which gives the user a one-second window to switch accounts.
		new TimeCount(1000, 1000).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourcesUtils.getId(loginActivity, "changeAccountBtn")) {
			// The flag is set before the view is replaced, so a timer or HTTP callback that fires
			// afterwards does not replace the view again.
			isCancelLogin = true;
			PhoneLoginView v2 = new PhoneLoginView(loginActivity);
			loginActivity.clearStackPop(v2);
		}
	}

	private void login() {
		if (isCancelLogin) {
			return;
		}
		// This branch makes no server call. The activity finishes only when a callback is
		// registered; otherwise this view stays up.
		if (lastAccount.age >= 18) {
			LoginInfo loginInfo = new LoginInfo();
			loginInfo.setPlayerId(lastAccount.getOpen_id());
			loginInfo.setTimestamp(lastAccount.getTimestamp());
			loginInfo.setSign(lastAccount.getSign());
			loginInfo.setAge(lastAccount.getAge());
			AccountHelper.saveAccountToCache(loginActivity, lastAccount);
			if (LoginActivity.loginCallback != null) {
				LoginActivity.loginCallback.onLoginSuccess(loginInfo);
				loginActivity.finish();
			}
		} else {
			AccountHelper.saveAccountToCache(loginActivity, lastAccount);
			Map<String, String> param = new HashMap<>();
			param.put("token", lastAccount.getToken());
			// The callbacks below run after the request completes, so each one checks
			// isCancelLogin before it touches the views.
			HttpUtils.post(loginActivity, UrlConst.getOutoLoginUrl(), param, "", new Callback() {

				@Override
				public void onFailure(Request request, Exception e) {
					if (isCancelLogin) {
						return;
					}
					LogUtils.d(TAG + "sdk login error");
					ToastUtil.showShortT(loginActivity,
							ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail"));
					PhoneLoginView v2 = new PhoneLoginView(loginActivity);
					loginActivity.clearStackPop(v2);
				}

				@Override
				public void onResponse(Response response) {
					if (isCancelLogin) {
						return;
					}
					LoginRep loginRep = JsonUtil.parseJSonObjectNotShortName(LoginRep.class,
							response.responseContent);
					if (loginRep != null && loginRep.resultCode == Result.SUCCESS_CODE) {
						LogUtils.d(TAG + "auto sdk login success");
						LoginInfo loginInfo = new LoginInfo();
						loginInfo.setPlayerId(lastAccount.getOpen_id());
						loginInfo.setTimestamp(lastAccount.getTimestamp());
						loginInfo.setSign(lastAccount.getSign());
						loginInfo.setAge(lastAccount.getAge());
						SharedPreferencesHelper.getInstance(loginActivity).put(SharedPreferencesField.LAST_LOGIN_TYPE, 0);// 记录最近登录流程
						AccountHelper.saveAccountToCache(loginActivity, lastAccount);
						// Age comes from the server reply, the login type is written as 0, and
						// every other field is taken from lastAccount.
						AccountHelper.updateAccount(loginActivity, lastAccount.open_id, lastAccount.account_name,
								lastAccount.account_password, 0, lastAccount.getToken(),
								lastAccount.getRefreshToken(), loginRep.getAge(), lastAccount.getSign(),
								lastAccount.getTimestamp());
						DorratiaAnalyticsSDK.getInstance().setUserUniqueID(loginInfo.getPlayerId());
						// Example: age 0 with switch 0 shows the real-name tip, and age 0 with
						// switch 1 opens RealNameView. A switch of -1 skips both and falls to the
						// branch below.
						if (loginRep.getAge() <= 0 && loginRep.getRealNameSwitchs() != -1) {
							if (loginRep.getRealNameSwitchs() == 0) {
								ToRealNameTipView v2 = new ToRealNameTipView(loginActivity, loginInfo);
								loginActivity.clearStackPop(v2);
							} else {
								RealNameView v2 = new RealNameView(loginActivity, loginInfo, true);
								loginActivity.clearStackPop(v2);
							}
						} else {
							// Anti-addiction is shown only when the switch is 1, the age is
							// positive and the real-name result is 0; every other combination
							// counts as a successful login.
							if (loginRep.getRealNameSwitchs() == 1 && loginRep.getAge() > 0
									&& loginRep.getRealNameResult() == 0) {
								AntiaddictionTipView v2 = new AntiaddictionTipView(loginActivity);
								loginActivity.clearStackPop(v2);
							} else {
								loginActivity.loginSuccess(loginInfo);
							}
						}
					} else if (loginRep != null && loginRep.resultCode == Result.TOKEN_INVALID_CODE) {// token过期
						LogUtils.d(TAG + "login token invalid,refresh token");
						// On success the account is reloaded and login() runs again from the
						// start, including the age check and the cancel check.
						RefreshTokenUtil.refreshToken(loginActivity, new RefreshTokenCallback() {

							@Override
							public void onFailure() {
								if (isCancelLogin) {
									return;
								}
								// When the refresh fails, every saved account is deleted before
								// falling back to phone login.
								AccountHelper.deleteAllAccount(loginActivity);
								PhoneLoginView v2 = new PhoneLoginView(loginActivity);
								loginActivity.clearStackPop(v2);
							}

							@Override
							public void onSuccess() {
								lastAccount = AccountHelper.getLastAccount(loginActivity);
								login();
							}
						});
					} else {
						LogUtils.d(TAG + "auto sdk login fail");
						// The server message is shown when a reply was parsed; when parsing
						// failed, a generic failure string is shown instead.
						ToastUtil.showShortT(loginActivity, loginRep == null ? ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail") : loginRep.msg);
						PhoneLoginView v2 = new PhoneLoginView(loginActivity);
						loginActivity.clearStackPop(v2);
					}
				}
			});
		}
	}

	/**
	 * An inner class, so onFinish calls login() on the enclosing view and reads its current
	 * isCancelLogin and lastAccount.
	 */
	class TimeCount extends CountDownTimer {
		private String gotogametip;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			login();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	/**
	 * Left empty, so this view does nothing when back is pressed.
	 */
	@Override
	public void onBack() {

	}
}
