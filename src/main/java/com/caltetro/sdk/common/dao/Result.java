/*
 * Holds the code and message parsed from a server reply; Integer.MIN_VALUE in resultCode marks a
 * reply that was never parsed or had no code.
 */
package com.caltetro.sdk.common.dao;

import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

/**
 * 服务器返回结果
 */
public class Result implements JsonParseInterface {
	//成功code
	public static final int SUCCESS_CODE = 0;
	//自定义失败code
	public static final int FAIL_CODE = 120;
	//token过期
	public static final int TOKEN_INVALID_CODE = 110;
	//返回码
	public int resultCode = Integer.MIN_VALUE;
	//错误消息
	public String msg;

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			// A missing code keeps that sentinel, which never equals any of the three defined
			// codes.
			resultCode = json.optInt("code", Integer.MIN_VALUE);
			msg = json.optString("msg", "");
		}
	}

	@Override
	public String getShortName() {
		return null;
	}
}
