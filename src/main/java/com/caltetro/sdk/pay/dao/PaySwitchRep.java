/*
 * Reads which H5 payment channels are switched on. It looks for channel names in the "paySwitchs"
 * string under "data", sets one flag per channel and counts the channels found.
 */
package com.caltetro.sdk.pay.dao;

import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

public class PaySwitchRep extends Result implements JsonParseInterface {

	private boolean wxH5Pay = false;//微信h5是否有开关
	private boolean alipayH5Pay = false;//alipay h5是否有开关
	private int count = 0;
	@Override
	public void parseJson(JSONObject jsonObj) {
		super.parseJson(jsonObj);
		
		if(jsonObj == null){
			return;
		}
		
		try {
			JSONObject json = jsonObj.getJSONObject("data");
			if(json != null){
				// getString throws when the key is missing; the catch then leaves both flags false
				// and count at 0.
				String switchs = json.getString("paySwitchs");
				// This is a substring test, so a value such as "wxpay,alipay" sets both flags and
				// leaves count at 2.
				if (switchs.contains("wxpay")) {
					wxH5Pay = true;
					count++;
				}
				
				if (switchs.contains("alipay")) {
					alipayH5Pay = true;
					count++;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public boolean isWxH5Pay() {
		return wxH5Pay;
	}

	public int getCount() {
		return count;
	}

	public boolean isAlipayH5Pay() {
		return alipayH5Pay;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}
	@Override
	public String getShortName() {
		// Unlike the other response classes here, this one returns "data" as its short name.
		return "data";
	}

}
