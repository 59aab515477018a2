/*
 * Contract for objects that write themselves to a JSONObject and fill themselves from one.
 */
package com.caltetro.sdk.utils;

import org.json.JSONObject;

/**
 * 请求与响应数据的 JSON 转换
 */
public interface JsonParseInterface {

    JSONObject buildJson();

    void parseJson(JSONObject json);

    String getShortName();
}
