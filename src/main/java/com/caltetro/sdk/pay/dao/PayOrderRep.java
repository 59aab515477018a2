/*
 * Reads an order-creation response: the common Result fields come through super.parseJson, then
 * mweb_url and body from the nested "data" object. buildJson and getShortName return null.
 */
package com.caltetro.sdk.pay.dao;

import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

public class PayOrderRep extends Result implements JsonParseInterface {

	private String mweb_url ;
	private String body;
	
	@Override
	public void parseJson(JSONObject jsonObj)  {
		super.parseJson(jsonObj);
		
		if(jsonObj == null){
			return;
		}
		
		try {
			// getJSONObject throws when "data" is missing or not an object; the catch below then
			// leaves both fields null.
			JSONObject json = jsonObj.getJSONObject("data");
			if(json != null){
				// optString gives an empty string when a key is absent inside "data".
				mweb_url = json.optString("mweb_url", "");
				body = json.optString("body", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public String getMweb_url() {
		return mweb_url;
	}
	public String getBody() {
		return body;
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
