/*
 * Reads a payment-status response: the common Result fields come through super.parseJson, then the
 * top-level "data" value as an int, where 1 means paid.
 */
package com.caltetro.sdk.pay.dao;

import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

public class PayQueryRep extends Result implements JsonParseInterface {

	private int payState;// 订单的支付状态，0：未支付，1：支付成功
	@Override
	public void parseJson(JSONObject jsonObj)  {
		super.parseJson(jsonObj);
		
		if(jsonObj == null){
			return;
		}
		
		try {
			// optInt returns 0 when "data" is absent or not numeric, so such a response reads as
			// unpaid.
			payState = jsonObj.optInt("data", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public int getPayState() {
		return payState;
	}
	@Override
	public JSONObject buildJson() {
		return null;
	}
	@Override
	public String getShortName() {
		return null;
	}

}
