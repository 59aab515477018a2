/*
 * Creates a JsonParseInterface object by reflection and fills it from a whole response body,
 * logging and returning null on any failure.
 */
package com.caltetro.sdk.utils;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * 用整个响应体解析出一个新对象，响应体不是 JSON 时返回 null
     */
    public static <T extends JsonParseInterface> T parseJSonObjectNotShortName(Class<T> clazz, String body) {
        try {
            // The class needs an accessible no-argument constructor; without one, the exception
            // lands in the catch and the result is null.
            T t = clazz.getDeclaredConstructor().newInstance();
            t.parseJson(new JSONObject(body));
            return t;
        } catch (Exception e) {
            LogUtils.e("JsonUtil parse error: " + e.getMessage());
            return null;
        }
    }
}
