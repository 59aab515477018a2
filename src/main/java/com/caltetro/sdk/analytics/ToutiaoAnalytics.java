/*
 * Forwards SDK analytics events to the bytedance AppLog SDK through one lazily created instance.
 * init reads an app id from manifest meta-data and starts AppLog. Each other hook first checks the
 * static isInitSuccess flag, which the constructor sets and a failed init clears, and then calls
 * AppLog or GameReportHelper.
 */
package com.caltetro.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.caltetro.sdk.utils.AppInfoUtils;
import com.caltetro.sdk.utils.LogUtils;

/**
 * 头条SDK数据收集
 */
public class ToutiaoAnalytics implements IAnalytics {

	private static String TAG = "ToutiaoAnalytics";
	/**
	 * Static and shared by every caller. Once init clears it, nothing here sets it back, so every
	 * hook returns without reporting for the rest of the process.
	 */
	private static boolean isInitSuccess = false;

	private static ToutiaoAnalytics instance;

	/**
	 * 获取唯一实例
	 */
	public synchronized static ToutiaoAnalytics getInstance() {
		if (instance == null) {
			instance = new ToutiaoAnalytics();
		}
		return instance;
	}

	private ToutiaoAnalytics() {
		isInitSuccess = true;
	}

	@Override
	public void initAppliction(Application application) {

	}

	@Override
	public void init(final Activity activity) {
		LogUtils.d(TAG + "toutiao init");
		// A value of -1 is treated as a missing key, and the check below rejects it the same way
		// as a cleared flag.
		int toutiaoappid = AppInfoUtils.getMetaDataInt(activity, "HTSD_TOUTIAO_APP_ID");
		if (!isInitSuccess || toutiaoappid == -1) {
			isInitSuccess = false;
			LogUtils.d(TAG + "ToutiaoAnalytics init fail,toutiao class not find or htsdtoutiaoappid is null");
			return;
		}
		// The channel is only logged; the config below always passes the fixed channel "1", and
		// the int id is turned into text by concatenation, so 12345 becomes "12345".
		String qudao = HumeSDK.getChannel(activity);
		LogUtils.d(TAG + "toutiao init start,channel:" + qudao);
		InitConfig initConfig = new InitConfig("" + toutiaoappid, "1");// 填写申请的AppId和渠道名
		// 设置uri
		initConfig.setUriConfig(0);
		initConfig.setLogger(new ILogger() {
			@Override
			public void log(String s, Throwable throwable) {
				Log.d("toutiao", s, throwable);
			}
		});
		initConfig.setEnablePlay(true);
		initConfig.setAbEnable(true);
		initConfig.setAutoStart(true);
		AppLog.init(activity, initConfig);
	}

	@Override
	public void setUserUniqueID(String userName) {
		if (!isInitSuccess) {
			return;
		}
		LogUtils.d(TAG + "setUserUniqueID");
		AppLog.setUserUniqueID(userName);
	}

	@Override
	public void onPurchase(Context context, EventPurchaseOrder eventPurchaseOrder) {
		if (eventPurchaseOrder == null || !isInitSuccess) {
			return;
		}
		LogUtils.d(TAG + "onPurchase");
		// Quantity is fixed at 1 and success at true. The amount is divided by 100 in integer
		// arithmetic, so an amount of 1250 is reported as 12.
		GameReportHelper.onEventPurchase(eventPurchaseOrder.getProductType(), // 充值货币类型
				eventPurchaseOrder.getProductName(), // 商品名称
				eventPurchaseOrder.getProductId(), // 商品ID
				1, // 商品数量
				eventPurchaseOrder.getPayChannel(), // 支付渠道
				"¥", // 货币类型
				true, // 是否支付成功
				eventPurchaseOrder.getAmount().intValue() / 100 //  支付金额，单位是元
		);
	}

	@Override
	public void exit() {
		if (!isInitSuccess) {
			return;
		}
		LogUtils.d(TAG + "exit");
		// Passing null drops the id that setUserUniqueID set earlier.
		AppLog.setUserUniqueID(null);
	}

	@Override
	public void onResume(Activity activity) {
		if (!isInitSuccess) {
			return;
		}
		LogUtils.d(TAG + "onResume");
		AppLog.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		if (!isInitSuccess) {
			return;
		}
		LogUtils.d(TAG + "onPause");
		AppLog.onPause(activity);
	}

	@Override
	public void onCreateRole(Context context, String serverId) {
		if (!isInitSuccess) {
			return;
		}
		LogUtils.d(TAG + "onRegister");
		// Each role creation also reports a registration with method "phone" and success true,
		// before the role event that carries the server id.
		GameReportHelper.onEventRegister("phone", true);
		GameReportHelper.onEventCreateGameRole(serverId);
	}

	@Override
	public void onCreateRoleValid(Context context) {
		if (!isInitSuccess) {
			return;
		}
		// Only logs; no event is sent here.
		LogUtils.d(TAG + "onEventCreateGameRole");
	}

	@Override
	public void onRoleLogin(Context context, String userId) {

	}
}
