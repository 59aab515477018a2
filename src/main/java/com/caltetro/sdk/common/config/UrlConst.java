/*
 * Builds the full request addresses for the SDK's login, captcha, real-name, payment, order,
 * token, account and feedback calls. Each of these getters joins a base address with a fixed path,
 * choosing the development base when the public static IS_NORMAL flag is true and the production
 * base otherwise. The flag is read on every call, so changing it at runtime affects every later
 * lookup.
 */
package com.caltetro.sdk.common.config;

/**
 * 接口列表
 */
public class UrlConst {

	//测试环境是true ，切换正式环境需要改为 false
	public static boolean IS_NORMAL = true;

	private static final String REPORT_ADDRESS = "";

	//统计上报地址
	private static final String ANALYTICS_REPORT_ADDRESS = "https://ads.tracehost.example/trace/ocean";

	//登录及退出相关接口
	private static final String DEV_URL = "https://api.sdkhost.example";//测试环境
	/**
	 * Used only while IS_NORMAL is false.
	 */
	private static final String PROD_URL = "https://api.sdkhost.example";//线上环境

	//接口地址

	//极光登录;
	private static final String LOGIN_JIGUANG_ADDRESS = "/login/jiGuang";

	//图片验证码
	private static final String LOGIN_CAPTCHA_IMAGE="/captcha/image";
	//获取验证码
	private static final String GET_CODE_PHONE="/captcha/sendCodePhone";

	// 手机号登录
	private static final String LOGIN_PHONE = "/login/phone";

	//登录接口
	private static final String LOGIN_TS_KEY_ADDRESS = "/login/index";

	//自动登录地址
	private static final String LOGIN_OUTO_LOGIN_ADDRESS = "/switchs/realNameSwitchs";

	//实名认证地址
	private static final String REAL_NAME_ADDRESS = "/realName/certification";

	//获取支付方式开关地址
	private static final String PAYTYPE_SWITCHS_ADDRESS = "/switchs/paySwitchs";

	//获取ark可用的登录方式地址
	private static final String LOGINTYPE_SWITCHS_ADDRESS = "/to_client/getArkSwitchs/login";

	//获取微信支付token地址，支付-游戏服务器
	private static final String PAY_WX_ADDRESS = "/pay/prepay/wxpay/MWEB/";
	//获取支付宝支付token地址，支付-游戏服务器
	private static final String PAY_ALIPAY_ADDRESS = "/pay/prepay/alipay/MWEB/";

	//查询订单状态地址，游戏服务器-支付
	private static final String PAY_QUERY_ADDRESS = "/order/gameOrderState";

	//自动刷新token接口,游戏服务器-游戏服务器
	private static final String REFRESH_TOKEN_ADDRESS = "/token/refreshToken";

	//创建平台账号，游戏服务器-游戏服务器
	private static final String USER_CREATE_ADDRESS = "/arkLogin/create";

	//平台账号登录，游戏服务器-游戏服务器
	private static final String USER_LOGIN_ADDRESS = "/arkLogin/index";

	//支付成功通知地址，支付-游戏服务器
	private static final String PAY_NOTICE_ADDRESS = "/pay/charge";

	//意见反馈
	private static final String INFO_FEEDBACK_ADDRESS="/info/feedback";

	//销毁账号
	private static final String REMOVE_ACCOUNT_ADDRESS="/info/destroy";



	/**
	 * 获取极光登录地址
	 **/

	public static String getJiGuangLoginUrl() {
		if(IS_NORMAL){
			// The append calls only concatenate, adding no separator between base and path, so
			// each path constant has to begin with a slash.
			return new StringBuffer().append(DEV_URL).append(LOGIN_JIGUANG_ADDRESS).toString();
		}else{
			return new StringBuffer().append(PROD_URL).append(LOGIN_JIGUANG_ADDRESS).toString();
		}
	}
	public static String getCaptchaImageUrl() {
		if(IS_NORMAL){
			// Nothing is appended beyond base and path; the result is the bare endpoint string.
			return new StringBuffer().append(DEV_URL).append(LOGIN_CAPTCHA_IMAGE).toString();
		}else{
			return new StringBuffer().append(PROD_URL).append(LOGIN_CAPTCHA_IMAGE).toString();
		}
	}
	public static String getPhoneCodeUrl() {
		if(IS_NORMAL){
			return new StringBuffer().append(DEV_URL).append(GET_CODE_PHONE).toString();
		}else{
			return new StringBuffer().append(PROD_URL).append(GET_CODE_PHONE).toString();
		}
	}
	public static String getPhoneLoginUrl() {
		if(IS_NORMAL){
			return new StringBuffer().append(DEV_URL).append(LOGIN_PHONE).toString();
		}else{
			return new StringBuffer().append(PROD_URL).append(LOGIN_PHONE).toString();
		}
	}
	public static String getOutoLoginUrl() {
		if (IS_NORMAL) {
			// Despite the getter's name, the path it appends is the real-name switch path.
			return new StringBuffer().append(DEV_URL).append(LOGIN_OUTO_LOGIN_ADDRESS).toString();
		} else {
			return new StringBuffer().append(PROD_URL).append(LOGIN_OUTO_LOGIN_ADDRESS).toString();
		}
	}

	/**
	 * 0.获取实名认证地址
	 **/
	public static String getRealNameUrl() {
		if (IS_NORMAL) {
			// The path sits under /realName, apart from the switch paths used by the neighbouring
			// getters.
			return new StringBuffer().append(DEV_URL).append(REAL_NAME_ADDRESS).toString();
		} else {
			return new StringBuffer().append(PROD_URL).append(REAL_NAME_ADDRESS).toString();
		}
	}

	/**
	 * 0.获取支付方式开关地址
	 **/
	public static String getPayTypeUrl() {
		if (IS_NORMAL) {
			// The appended path is the payment switch path under /switchs, the same prefix the
			// auto-login getter uses.
			return new StringBuffer().append(DEV_URL).append(PAYTYPE_SWITCHS_ADDRESS).toString();
		} else {
			return new StringBuffer().append(PROD_URL).append(PAYTYPE_SWITCHS_ADDRESS).toString();
		}
	}




	/**0.获取微信支付token地址**/
	public static String getPayWxUrl() {
		if (IS_NORMAL) {
			// The path ends in a slash, so the returned address also ends in one: the base
			// followed by /pay/prepay/wxpay/MWEB/.
			return new StringBuffer().append(DEV_URL).append(PAY_WX_ADDRESS).toString();
		} else {
			return new StringBuffer().append(PROD_URL).append(PAY_WX_ADDRESS).toString();
		}
	}
	/**获取支付宝支付token地址**/
	public static String getPayAlipayUrl() {
		if (IS_NORMAL) {
			// Like the WeChat getter, the path ends in a slash, so the result ends with
			// /pay/prepay/alipay/MWEB/.
			return new StringBuffer().append(DEV_URL).append(PAY_ALIPAY_ADDRESS).toString();
		} else {
			return new StringBuffer().append(PROD_URL).append(PAY_ALIPAY_ADDRESS).toString();
		}
	}
	/**查询订单状态地址**/
	public static String getPayQueryUrl() {
		if (IS_NORMAL) {
			// The order-state path sits under /order, not under the /pay prefix the prepay getters
			// use.
			return new StringBuffer().append(DEV_URL).append(PAY_QUERY_ADDRESS).toString();
		} else {
			return new StringBuffer().append(PROD_URL).append(PAY_QUERY_ADDRESS).toString();
		}
	}
	/**支付成功通知地址**/
	public static String getPayNoticeUrl() {
		if (IS_NORMAL) {
			// The notice path /pay/charge has no trailing slash, unlike the two prepay paths.
			return new StringBuffer().append(DEV_URL).append(PAY_NOTICE_ADDRESS).toString();
		} else {
			return new StringBuffer().append(PROD_URL).append(PAY_NOTICE_ADDRESS).toString();
		}
	}


	/**
	 * 3.自动刷新token接口,游戏服务器-游戏服务器
	 **/
	public static String getRefreshTokenUrl() {
		if (IS_NORMAL) {
			// Same base choice as the other getters; only the /token path differs.
			return new StringBuffer().append(DEV_URL).append(REFRESH_TOKEN_ADDRESS).toString();
		} else {
			return new StringBuffer().append(PROD_URL).append(REFRESH_TOKEN_ADDRESS).toString();
		}
	}

	/**
	 * 4.创建平台账号,游戏服务器-游戏服务器
	 **/
	public static String getUserCreateUrl() {
		if (IS_NORMAL) {
			// Account creation and platform login below share the /arkLogin prefix and differ only
			// in the last segment.
			return new StringBuffer().append(DEV_URL).append(USER_CREATE_ADDRESS).toString();
		} else {
			return new StringBuffer().append(PROD_URL).append(USER_CREATE_ADDRESS).toString();
		}
	}
	/**
	 * 5.平台账号登录,游戏服务器-游戏服务器
	 **/
	public static String getUserLoginUrl() {
		if (IS_NORMAL) {
			return new StringBuffer().append(DEV_URL).append(USER_LOGIN_ADDRESS).toString();
		} else {
			return new StringBuffer().append(PROD_URL).append(USER_LOGIN_ADDRESS).toString();
		}
	}

	/**
	 * 获取ark可用的登录方式地址
	 **/
	public static String getLoginTypeUrl() {
		if (IS_NORMAL) {
			// The path sits under /to_client, not under the /switchs prefix the other switch
			// getters use.
			return new StringBuffer().append(DEV_URL).append(LOGINTYPE_SWITCHS_ADDRESS).toString();
		} else {
			return new StringBuffer().append(PROD_URL).append(LOGINTYPE_SWITCHS_ADDRESS).toString();
		}
	}

	/**
	 * 登录接口
	 **/
	public static String getLoginTsKeyUrl() {
		if (IS_NORMAL) {
			// This is the general login path, separate from the phone and JiGuang login paths
			// above.
			return new StringBuffer().append(DEV_URL).append(LOGIN_TS_KEY_ADDRESS).toString();
		} else {
			return new StringBuffer().append(PROD_URL).append(LOGIN_TS_KEY_ADDRESS).toString();
		}
	}

	public static String getPayTsKeyUrl(int appId, String siteMainId, String mediaId, String adsId) {
		if (IS_NORMAL) {
			return new StringBuffer().append(DEV_URL).append(PAY_ALIPAY_ADDRESS).toString();
		} else {
			return new StringBuffer().append(PROD_URL).append(PAY_ALIPAY_ADDRESS).toString();
		}
	}

	/**意见反馈地址**/
	public static String getFeedbackUrl() {
		if (IS_NORMAL) {
			// The feedback and account-removal paths share the /info prefix.
			return new StringBuffer().append(DEV_URL).append(INFO_FEEDBACK_ADDRESS).toString();
		} else {
			return new StringBuffer().append(PROD_URL).append(INFO_FEEDBACK_ADDRESS).toString();
		}
	}

	/**销毁账号地址**/
	public static String getRemoveAccountUrl() {
		if (IS_NORMAL) {
			return new StringBuffer().append(DEV_URL).append(REMOVE_ACCOUNT_ADDRESS).toString();
		} else {
			return new StringBuffer().append(PROD_URL).append(REMOVE_ACCOUNT_ADDRESS).toString();
		}
	}

	public static String getAnalyticsReportAddressUrl() {
		// Unlike the other getters, this one ignores IS_NORMAL and returns the fixed analytics
		// address unchanged.
		return ANALYTICS_REPORT_ADDRESS;
	}

}
