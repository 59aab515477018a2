/*
 * Lazily created singleton that sends a GET request to the pay notice URL, with the given
 * parameters appended after "?". The outcome is only logged; neither success nor failure is
 * reported back to the caller.
 */
package com.caltetro.sdk.pay.utils;

import android.app.Activity;

import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.utils.LogUtils;

public class PayNoticeUtil {

	private static String TAG = "PayNoticeUtil_";
	private static PayNoticeUtil instance = null;  
	private PayNoticeUtil(){}
	/**
	 * synchronized makes concurrent first calls share one instance.
	 */
	public static synchronized PayNoticeUtil getInstance(){  
        if (instance == null) {  
        	instance = new PayNoticeUtil();  
        }  
        return instance;  
	}
	/**
	 * google的支付成功后发出通知请求认证
	 * @param act
	 * @param params
	 */
	public void payGoogleNotice(Activity act,String params){

		// params must already be a query string, such as the output of PayNoticeReq.getParams.
		HttpUtils.get(UrlConst.getPayNoticeUrl() + "?" + params, new Callback() {

			@Override
			public void onFailure(Request request, Exception e) {
				LogUtils.d(TAG+"pay notice fail");
			}

			@Override
			public void onResponse(Response response) {

				LogUtils.d(TAG+"pay notice sucess");
			}
		});
	}
}
