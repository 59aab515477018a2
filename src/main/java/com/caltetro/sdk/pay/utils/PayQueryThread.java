/*
 * A one-shot background thread that waits 10 seconds, then posts requestJson to the pay query URL
 * with the access token in a header. If payState is 1, it reports the purchase to analytics. If
 * the result code is TOKEN_INVALID_CODE, it requests a new token, and on success starts a new
 * PayQueryThread with the new tokens. That thread waits and queries again. Any other outcome,
 * including an unpaid order or a network failure, is only logged and the query is not repeated.
 */
package com.caltetro.sdk.pay.utils;

import android.content.Context;

import com.caltetro.sdk.analytics.EventPurchaseOrder;
import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.dao.RefreshToken;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.pay.dao.PayQueryRep;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.sdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayQueryThread extends Thread{

	private Context context;
	private String  requestJson;
	private EventPurchaseOrder eventPurchaseOrder;
	private static String TAG = "PayQueryThread";
	private String token;
	private String refreshToken;
	public PayQueryThread(Context context,String requestJson,String token,String refreshToken,EventPurchaseOrder eventPurchaseOrder){
		this.context = context;
		this.requestJson = requestJson;
		this.token = token;
		this.eventPurchaseOrder = eventPurchaseOrder;
		this.refreshToken = refreshToken;
	}
	@Override
	public void run() {
		try {
			LogUtils.d(TAG+"pay query==");
			// The 10000 ms wait blocks only this thread. If it is interrupted, the catch below
			// logs and no query is sent.
			Thread.sleep(10000);
			Map<String,String> header = new HashMap<String, String>();
			header.put("token",token);
			HttpUtils.post(UrlConst.getPayQueryUrl(), header, requestJson, new Callback() {
				
				@Override
				public void onFailure(Request request, Exception e) {
					LogUtils.d(TAG+"pay query ssl error");
				}
				

				@Override
				public void onResponse(Response response) {
					LogUtils.d(TAG+"pay query success");

					PayQueryRep payQueryRep = JsonUtil.parseJSonObjectNotShortName(PayQueryRep.class, response.responseContent);
					// A payState of 0 (unpaid) falls through both branches, so nothing more
					// happens.
					if (payQueryRep != null && payQueryRep.getPayState() == 1) {
						LogUtils.d(TAG+"pay query success,Analytics pay event");
						DorratiaAnalyticsSDK.getInstance().onPurchase(context, eventPurchaseOrder);
					}else if(payQueryRep != null && payQueryRep.resultCode == Result.TOKEN_INVALID_CODE ){
						refreshToken();
					}

				}
			});

		} catch (Exception e) {
			LogUtils.d(TAG+" exception error");
		}

	}

	/**
	 * Posts the stored refresh token as {"refreshToken": ...}. Only a SUCCESS_CODE reply starts a
	 * new query. It keeps the same request body and analytics event, and replaces both tokens with
	 * the returned ones. A failed refresh ends the process silently.
	 */
	public void refreshToken()	{
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("refreshToken", refreshToken);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils.post(	UrlConst.getRefreshTokenUrl(),	jsonObject.toString(), new Callback() {

			@Override
			public void onFailure(Request request, Exception e) {
			}

			@Override
			public void onResponse(Response response) {
				RefreshToken accessToken = JsonUtil.parseJSonObjectNotShortName(RefreshToken.class,	response.responseContent);
				if (accessToken != null && accessToken.resultCode == Result.SUCCESS_CODE) {
					LogUtils.d(TAG+"get token success");
					new PayQueryThread(context,requestJson,accessToken.getToken(),accessToken.getRefreshToken(),eventPurchaseOrder).start();
				}
			}
		});

	}
	
}
