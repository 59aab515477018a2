/*
 * Passes a result from page JavaScript to the app. callback wraps resultCode and resultDes in a
 * Bundle and sends a message tagged with PAY_RESULT_WHAT to the given Handler, which handles it on
 * its own looper thread.
 */
package com.caltetro.sdk.pay.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.caltetro.sdk.utils.LogUtils;

public class JsInterface {

	Handler handler;
	Activity act;
	/**
	 * The field is static and shared by all instances, and it is 0 until assigned. The Handler
	 * must check for the same value.
	 */
	public static int PAY_RESULT_WHAT;
	public JsInterface(Activity act,Handler handler) {
		this.handler=handler;
		this.act = act;
	}

	@JavascriptInterface
	public void callback(String resultCode,String resultDes) {
		LogUtils.d("js call back executed");
		Message message = handler.obtainMessage();
		message.what=PAY_RESULT_WHAT;

		Bundle bundle = new Bundle();
		bundle.putString("resultCode",resultCode);
		bundle.putString("resultDes",resultDes);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
