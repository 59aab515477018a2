/*
 * Runs a phone-number sign-in screen. It loads a captcha image, requests an SMS code, and posts
 * the phone number with that code to log in. It also takes results from the QQLoginManager,
 * WeiXinLoginManager and JiGuangManager logins through one shared callback. The uuid from the
 * latest captcha response is sent with the SMS request, so a captcha must load before a code can
 * be requested. After a successful login, tokens are saved to SharedPreferencesHelper and
 * AccountHelper. The user is then sent to a real-name view, an anti-addiction tip, or
 * loginSuccess.
 */
package com.caltetro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.common.utils.RequestJsonFactory;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.common.views.PrivacyWebActivity;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.dao.CaptchaImageRep;
import com.caltetro.sdk.login.dao.LoginRep;
import com.caltetro.sdk.login.thirdlogin.IThirdLoginCallBack;
import com.caltetro.sdk.login.thirdlogin.JiGuangManager;
import com.caltetro.sdk.login.thirdlogin.QQLoginManager;
import com.caltetro.sdk.login.thirdlogin.WeiXinLoginManager;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.SharedPreferencesField;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.SharedPreferencesHelper;
import com.caltetro.sdk.utils.StringUtils;

/**
 * Handles clicks for every interactive child itself. It matches the clicked view against ids
 * resolved from resource names.
 */
public class PhoneLoginView extends BaseView implements
		View.OnClickListener {
	LayoutInflater inflater;
	private static String TAG = "PhoneLoginView_";
	private LoginActivity loginActivity;
	private LinearLayout phonell;
	private EditText phoneEt, imgcodeEt, codeEt;// 手机号，图形验证码，短信验证码
	private ImageView captchaIv, closeIv, qqloginIv, weixinloginIv;// 图形验证码图像
	private Button getverifyBt, loginBtn;
	private CheckBox regCb;
	private TextView userAgreeTv, privateAgreeTv;
	private RelativeLayout closeRl;
	private Dialog waitDialog;
	/**
	 * Null until the first successful captcha response, and replaced by each later one. It ties
	 * the typed captcha to the image it was read from.
	 */
	private String uuid;
	/**
	 * A new countdown is made for each SMS request. The callbacks in getPhoneCode cancel it to
	 * re-enable the button early.
	 */
	private TimeCount time;

	/**
	 * The layout and all ids are found by name through ResourcesUtils. initView must run before
	 * phonell and closeRl are touched below.
	 */
	public PhoneLoginView(LoginActivity loginActivity) {
		super(loginActivity, ResourcesUtils.getLayoutId(loginActivity, "htsd_login_phone_view"));
		this.loginActivity = loginActivity;
		this.inflater = LayoutInflater.from(loginActivity);

		initView(loginActivity);
		phonell.setVisibility(View.VISIBLE);
		// Both branches hide closeRl, so the close area starts hidden whatever isSwitchAccount is.
		if (LoginActivity.isSwitchAccount){
			closeRl.setVisibility(View.GONE);
		} else {
			closeRl.setVisibility(View.GONE);
		}
		// Loads the first captcha so uuid is set before the user can ask for an SMS code.
		getCaptchaImage();
	}

	@Override
	protected void initView(Context context) {
		phonell = (LinearLayout) findViewById(ResourcesUtils.getId(loginActivity, "phonell"));
		phoneEt = (EditText) findViewById(ResourcesUtils.getId(loginActivity, "phoneEt"));
		imgcodeEt = (EditText) findViewById(ResourcesUtils.getId(loginActivity, "imgcodeEt"));
		captchaIv = (ImageView) findViewById(ResourcesUtils.getId(loginActivity, "captchaIv"));
		captchaIv.setOnClickListener(this);
		codeEt = (EditText) findViewById(ResourcesUtils.getId(loginActivity, "codeEt"));
		getverifyBt = (Button) findViewById(ResourcesUtils.getId(loginActivity, "getverifyBt"));
		getverifyBt.setOnClickListener(this);
		loginBtn = (Button) findViewById(ResourcesUtils.getId(loginActivity, "loginBtn"));
		loginBtn.setOnClickListener(this);
		qqloginIv = (ImageView) findViewById(ResourcesUtils.getId(loginActivity, "qqloginIv"));
		qqloginIv.setOnClickListener(this);
		weixinloginIv = (ImageView) findViewById(ResourcesUtils.getId(loginActivity, "weixinloginIv"));
		weixinloginIv.setOnClickListener(this);
		closeRl = (RelativeLayout) findViewById(ResourcesUtils.getId(loginActivity, "closeRl"));
		closeIv = (ImageView) findViewById(ResourcesUtils.getId(loginActivity, "closeIv"));
		closeIv.setOnClickListener(this);
		regCb = (CheckBox) findViewById(ResourcesUtils.getId(loginActivity, "regCb"));
		userAgreeTv = (TextView) findViewById(ResourcesUtils.getId(loginActivity, "userAgreeTv"));
		privateAgreeTv = (TextView) findViewById(ResourcesUtils.getId(loginActivity, "privateAgreeTv"));
		userAgreeTv.setOnClickListener(this);
		privateAgreeTv.setOnClickListener(this);
		// Paint.setFlags replaces the paint's existing flags with just the underline flag, rather
		// than adding to them.
		userAgreeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privateAgreeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	public void onClick(View v) {
		// Ids come from name lookups at runtime, not compile-time constants, so an if/else chain
		// is used instead of a switch.
		int id = v.getId();
		if (id == ResourcesUtils.getId(loginActivity, "getverifyBt")) {// 获取短信验证码
			String phone = phoneEt.getText().toString().trim();
			String imgCode = imgcodeEt.getText().toString().trim();
			if (!StringUtils.isPhone(phone)) {
				ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_phone_tip"));
				return;
			}
			if (StringUtils.isEmpty(imgCode)) {
				ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_phone_code_img_input"));
				return;
			}
			// The countdown starts before the request is sent. Its callbacks in getPhoneCode rely
			// on this field being set to cancel it.
			time = new TimeCount(60000, 1000);
			time.start();
			// Sends the uuid of the most recently loaded captcha. If the image was refreshed after
			// the user typed the code, the pair will not match.
			getPhoneCode(phone, imgCode, uuid);
		} else if (id == ResourcesUtils.getId(loginActivity, "loginBtn")) {// 登录
			String phone = phoneEt.getText().toString().trim();
			String code = codeEt.getText().toString().trim();
			if (!StringUtils.isPhone(phone)) {
				ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_phone_tip"));
				return;
			}
			if (StringUtils.isEmpty(code)) {
				ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_phone_code_input"));
				return;
			}
			// The agreement checkbox only blocks phone login. The SMS request and the third-party
			// buttons do not check it.
			if (!regCb.isChecked()) {
				ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_privacy_error"));
				return;
			}
			loginByPhone(phone, code);
		} else if (id == ResourcesUtils.getId(loginActivity, "qqloginIv")) {// qq
			// The callback is registered before the login starts, so the result reaches
			// thirdLoginCall.
			QQLoginManager.getInstance()
					.setLoginCallback(thirdLoginCall, null);
			QQLoginManager.getInstance().QQLogin(loginActivity);
		} else if (id == ResourcesUtils.getId(loginActivity, "weixinloginIv")) {// 微信
			WeiXinLoginManager.getInstance().setLoginCallback(thirdLoginCall,
					null);
			WeiXinLoginManager.getInstance().weiXinLogin(
					loginActivity);
		} else if (id == ResourcesUtils.getId(loginActivity, "closeIv")) {// 关闭
			// When switching accounts the activity closes. Otherwise a JiGuangManager login starts
			// and the phone panel is hidden. thirdLoginCall shows the panel again on failure or on
			// its onclick.
			if (LoginActivity.isSwitchAccount){
				loginActivity.finish();
			} else {
				JiGuangManager.getInstance().setLoginCallback(thirdLoginCall,
						null);
				JiGuangManager.getInstance().jiGuangLogin(loginActivity);
				phonell.setVisibility(View.GONE);
			}
		} else if (id == ResourcesUtils.getId(loginActivity, "captchaIv")) {// 图形验证码
			getCaptchaImage();
		} else if (id == ResourcesUtils.getId(loginActivity, "userAgreeTv")) {// 用户协议
			PrivacyWebActivity.start(loginActivity, 1);
		} else if (id == ResourcesUtils.getId(loginActivity, "privateAgreeTv")) {// 隐私政策
			PrivacyWebActivity.start(loginActivity, 0);
		}
	}

	// 获取图形验证码
	private void getCaptchaImage() {
		// The captcha request has an empty body. The server's reply carries both the image and the
		// uuid that names it.
		HttpUtils.post(loginActivity, UrlConst.getCaptchaImageUrl(), "", new Callback() {
			@Override
			public void onFailure(Request request, Exception exception) {
				LogUtils.d(TAG + "sdk get img code error");
				// The failure image replaces an earlier captcha bitmap, so a stale code is not shown.
				captchaIv.setImageResource(ResourcesUtils.getDrawableId(loginActivity, "htsd_load_fail"));
			}

			@Override
			public void onResponse(Response response) {
				// A reply that cannot be parsed, or one whose resultCode is not SUCCESS_CODE,
				// falls through to the failure image.
				CaptchaImageRep rep = JsonUtil.parseJSonObjectNotShortName(CaptchaImageRep.class, response.responseContent);
				if (null != rep && Result.SUCCESS_CODE == rep.resultCode) {
					LogUtils.d(TAG + "sdk get img code success");
					// uuid is overwritten on every refresh, so the next SMS request is bound to
					// the image now shown.
					uuid = rep.getUuid();
					// The image arrives as Base64 text. The decoded bytes are handed to
					// BitmapFactory as a whole array.
					byte[] imageByteArray = Base64.decode(rep.getImg(), Base64.NO_WRAP);// 解码
					Bitmap bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
					captchaIv.setImageBitmap(bitmap);
				} else {
					LogUtils.d(TAG + "sdk get img code fail");
					captchaIv.setImageResource(ResourcesUtils.getDrawableId(loginActivity, "htsd_load_fail"));
				}
			}
		});
	}

	// 获取短信验证码
	private void getPhoneCode(String mobile, String imgCode, String uuid) {
		// The mobile, captcha text and uuid are wrapped into JSON by RequestJsonFactory.
		String req = RequestJsonFactory.getInstance(loginActivity)
				.getPhoneCodeRequestJSON(mobile, imgCode, uuid).toString();
		HttpUtils.post(loginActivity, UrlConst.getPhoneCodeUrl(), req, new Callback() {
			@Override
			public void onFailure(Request request, Exception exception) {
				LogUtils.d(TAG + "sdk get phone code error");
				ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_get_phonecode_fail"));
				// Stopping the countdown and restoring the label lets the user retry at once
				// instead of waiting out the 60 seconds.
				time.cancel();
				getverifyBt.setText(ResourcesUtils.getStringFromRes(loginActivity, "htsd_get_phonecode"));
				getverifyBt.setClickable(true);
			}

			@Override
			public void onResponse(Response response) {
				Result result = JsonUtil.parseJSonObjectNotShortName(Result.class, response.responseContent);
				if (null != result && Result.SUCCESS_CODE == result.resultCode) {
					LogUtils.d(TAG + "sdk get phone code success");
				} else {
					LogUtils.d(TAG + "sdk get phone code fail");
					// On a server rejection the captcha is also reloaded and its field cleared.
					// The old uuid is replaced, so the typed code would no longer match.
					getverifyBt.setText(ResourcesUtils.getStringFromRes(loginActivity, "htsd_get_phonecode"));
					time.cancel();
					getCaptchaImage();
					imgcodeEt.setText("");
					getverifyBt.setClickable(true);
					ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_get_phonecode_fail"));
				}
			}
		});
	}

	// 手机号登录
	private void loginByPhone(final String mobile, String code) {
		// mobile is final because the response callback saves it as the account name.
		String req = RequestJsonFactory.getInstance(loginActivity).getPhoneLoginRequestJSON(mobile, code).toString();
		HttpUtils.post(loginActivity, UrlConst.getPhoneLoginUrl(), req, new Callback() {
			@Override
			public void onFailure(Request request, Exception exception) {
				LogUtils.d(TAG + "sdk phone login error");
				DialogView.cancelDialog(waitDialog);
				ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail"));
			}

			@Override
			public void onResponse(Response response) {
				// The waiting dialog is dismissed before parsing, so it closes whatever the
				// outcome.
				DialogView.cancelDialog(waitDialog);
				LoginRep rep = JsonUtil.parseJSonObjectNotShortName(LoginRep.class, response.responseContent);
				if (null != rep && Result.SUCCESS_CODE == rep.resultCode) {
					LoginInfo loginInfo = new LoginInfo();
					loginInfo.setPlayerId(rep.getPlayerId());
					loginInfo.setTimestamp(rep.getTimestamp());
					loginInfo.setSign(rep.getSign());
					loginInfo.setAge(rep.getAge());
					// Only the phone path writes the account name and LAST_LOGIN_TYPE 1. The
					// third-party path saves the player id and tokens only.
					SharedPreferencesHelper.getInstance(loginActivity).put(SharedPreferencesField.DORRATIA_ACCOUNT_NAME, mobile);
					SharedPreferencesHelper.getInstance(loginActivity).put(SharedPreferencesField.DORRATIA_OPEN_ID, rep.getPlayerId());
					SharedPreferencesHelper.getInstance(loginActivity).put(SharedPreferencesField.LAST_LOGIN_TYPE, 1);
					SharedPreferencesHelper.getInstance(loginActivity).put(SharedPreferencesField.DORRATIA_TOKEN, rep.getToken());
					SharedPreferencesHelper.getInstance(loginActivity).put(SharedPreferencesField.DORRATIA_REFRESH_TOKEN, rep.getRefreshToken());
					AccountHelper.updateAccount(loginActivity, rep.getPlayerId(), rep.getAccount(), "", 0, rep.getToken(), rep.getRefreshToken(), rep.getAge(), rep.getSign(), rep.getTimestamp().intValue());
					// An isRegister of 1 marks a newly created account, which is reported to
					// analytics through onCreateRole.
					if (1 == rep.getIsRegister()) {
						DorratiaAnalyticsSDK.getInstance().onCreateRole(loginActivity, loginInfo.getPlayerId());
					}
					// Routing: with age 0 and switch 0 the tip view opens, and with age 0 and
					// switch 2 the RealNameView opens. With age 18, switch 1 and realNameResult 0
					// the AntiaddictionTipView opens. With age 18 and switch -1 login succeeds.
					if (rep.getAge() <= 0 && -1 != rep.getRealNameSwitchs()) {
						if (0 == rep.getRealNameSwitchs()) {
							ToRealNameTipView view = new ToRealNameTipView(loginActivity, loginInfo);
							loginActivity.clearStackPop(view);
						} else {
							RealNameView view = new RealNameView(loginActivity, loginInfo, true);
							loginActivity.clearStackPop(view);
						}
					} else if (1 == rep.getRealNameSwitchs() && rep.getAge() > 0 && 0 == rep.getRealNameResult()) {
						AntiaddictionTipView view = new AntiaddictionTipView(loginActivity);
						loginActivity.clearStackPop(view);
					} else {
						loginActivity.loginSuccess(loginInfo);
					}
				} else {
					LogUtils.d(TAG + "sdk phone login fail");
					// The server's msg is shown when a reply was parsed. The generic failure text
					// is used only when parsing gave null.
					ToastUtil.showShortT(loginActivity, (null != rep) ? rep.msg : ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail"));
				}
			}
		});
		// The dialog is shown after the request is queued. Both callbacks dismiss it through the
		// waitDialog field.
		waitDialog = DialogView.showWaitingDialog(loginActivity);
	}

	/**
	 * Drives the SMS button label and keeps the button disabled while the countdown runs.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button is disabled again on every tick, which keeps it off for the whole
			// countdown.
			getverifyBt.setClickable(false);
			// The label uses integer division, so 45500 ms left shows as "45s".
			getverifyBt.setText((millisUntilFinished / 1000) + "s");
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the original label is restored and the button can be
			// pressed again.
			getverifyBt.setText(ResourcesUtils.getStringFromRes(loginActivity, "htsd_get_phonecode"));
			getverifyBt.setClickable(true);
		}
	}
	
	/**
	 * One callback shared by all three login managers. login_type says which one reported.
	 */
	private IThirdLoginCallBack thirdLoginCall = new IThirdLoginCallBack() {
		@Override
		public void loginResult(boolean result, final String thirdUserId,
				String access_token, String login_type) {
			LogUtils.d(TAG + "login finish,result is "
					+ result + ",thirdUserId is " + thirdUserId);
			if (result) {
				// Any earlier dialog is closed before a new one is stored, so the field only ever
				// holds the latest dialog.
				DialogView.cancelDialog(waitDialog);
				waitDialog = DialogView
						.showWaitingDialog(loginActivity);
				// Whichever manager reported, its access_token is posted to the getJiGuangLoginUrl
				// endpoint.
				String req = RequestJsonFactory.getInstance(loginActivity)
						.getJiGuangLoginRequestJSON(access_token).toString();
				HttpUtils.post(loginActivity,
						UrlConst.getJiGuangLoginUrl(), req, new Callback() {
							@Override
							public void onFailure(Request request,
									Exception exception) {
								LogUtils.d(TAG + "sdk login error");
								DialogView.cancelDialog(waitDialog);
								ToastUtil
										.showShortT(
												loginActivity,
												ResourcesUtils
														.getStringFromRes(
																loginActivity,
																"dorratia_login_fail"));
								// On a network failure the phone form comes back as the fallback
								// way to sign in.
								phonell.setVisibility(View.VISIBLE);
								closeRl.setVisibility(View.GONE);
							}

							@Override
							public void onResponse(Response response) {
								LoginRep rep = JsonUtil
										.parseJSonObjectNotShortName(
												LoginRep.class,
												response.responseContent);
								LogUtils.d(TAG
										+ "sdk login response,responseContent is "
										+ response.responseContent);
								DialogView.cancelDialog(waitDialog);
								if (null != rep
										&& Result.SUCCESS_CODE == rep.resultCode) {
									LoginInfo loginInfo = new LoginInfo();
									loginInfo.setPlayerId(rep.getPlayerId());
									loginInfo.setTimestamp(rep.getTimestamp());
									loginInfo.setSign(rep.getSign());
									loginInfo.setAge(rep.getAge());
									// Unlike loginByPhone, this path sets the analytics unique id
									// and never calls onCreateRole.
									SharedPreferencesHelper.getInstance(loginActivity).put(SharedPreferencesField.DORRATIA_OPEN_ID, rep.getPlayerId());
									SharedPreferencesHelper.getInstance(loginActivity).put(SharedPreferencesField.DORRATIA_TOKEN, rep.getToken());
									SharedPreferencesHelper.getInstance(loginActivity).put(SharedPreferencesField.DORRATIA_REFRESH_TOKEN, rep.getRefreshToken());
									AccountHelper.updateAccount(loginActivity,rep.getPlayerId(), rep.getAccount(), "", 0, rep.getToken(), rep.getRefreshToken(), rep.getAge(), rep.getSign(), rep.getTimestamp().intValue());
									DorratiaAnalyticsSDK.getInstance().setUserUniqueID(loginInfo.getPlayerId());
									// Same routing as loginByPhone: age, RealNameSwitchs and
									// RealNameResult pick the next view.
									if (rep.getAge() <= 0 && -1 != rep.getRealNameSwitchs()) {
										if (0 == rep.getRealNameSwitchs()) {
											// tip认证页
											ToRealNameTipView view = new ToRealNameTipView(loginActivity, loginInfo);
											loginActivity.clearStackPop(view);
										} else {
											RealNameView view = new RealNameView(loginActivity, loginInfo, true);
											loginActivity.clearStackPop(view);
										}
									} else if (1 == rep.getRealNameSwitchs() && rep.getAge() > 0 && 0 == rep.getRealNameResult()) {
										AntiaddictionTipView view = new AntiaddictionTipView(loginActivity);
										loginActivity.clearStackPop(view);
									} else {
										// 通知登录成功
										loginActivity.loginSuccess(loginInfo);
									}
								} else {
									// A rejected third-party login shows the message and returns
									// to the phone form.
									ToastUtil.showShortT(loginActivity, (null != rep) ? rep.msg : ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail"));
									phonell.setVisibility(View.VISIBLE);
									closeRl.setVisibility(View.GONE);
								}
							}
						});
			} else {
				// A failed JiGuangManager login falls back to the phone form. Failures from the
				// other managers only show a toast.
				if (login_type.equals(JiGuangManager.LOGIN_TYPE_JIGUANG)) {
					phonell.setVisibility(View.VISIBLE);
					closeRl.setVisibility(View.GONE);
				} else {
					ToastUtil.showShortT(loginActivity,
							ResourcesUtils.getStringFromRes(loginActivity,
									"htsd_login_fail"));
				}
			}
		}

		@Override
		public void onclick(String login_type) {
			if (login_type.equals(JiGuangManager.LOGIN_TYPE_JIGUANG)) {
				phonell.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onBack() {
		
	}
}
