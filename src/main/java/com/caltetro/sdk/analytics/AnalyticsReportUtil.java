/*
 * Sends analytics events to the address from UrlConst.getAnalyticsReportAddressUrl. The two
 * field-based methods put the values in a GET query string, while report(String), the form
 * DorratiaAnalyticsSDK uses, posts a ready-made body. HttpUtils receives a callback that only logs
 * the outcome, so callers get no result and a failed report is not sent again.
 */
package com.caltetro.sdk.analytics;

import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AnalyticsReportUtil {

    private static String TAG = AnalyticsReportUtil.class.getSimpleName() + "_";

    private static AnalyticsReportUtil instance;

    private AnalyticsReportUtil(){

    }

    public static synchronized AnalyticsReportUtil getInstance(){
        if(instance == null){
            instance = new AnalyticsReportUtil();
        }
        return instance;
    }

    /**
     * The parameters start with '?', so the base address must not already carry a query string.
     * For example, type "active" and gameId "12" with every other value null give
     * "...?type=active&oaid=&imei=&gameId=12&toutiaoId=&playId=".
     */
    public void report(String type, String oaid, String imei, String gameId, String toutiaoId, String playId){

        String requestUrl = UrlConst.getAnalyticsReportAddressUrl();

        StringBuffer sb = new StringBuffer();
        sb.append(requestUrl);
        // Values are URL encoded; a null value is sent empty.
        requestUrl = sb.append("?type=" + encode(type))
                .append("&oaid=" + encode(oaid))
                .append("&imei=" + encode(imei))
                .append("&gameId=" + encode(gameId))
                .append("&toutiaoId=" + encode(toutiaoId))
                .append("&playId=" + encode(playId))
                .toString();

        HttpUtils.get(requestUrl, new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d(TAG + "analytics report fail");
            }

            @Override
            public void onResponse(Response response) {
                LogUtils.d(TAG + "analytics report success");
            }
        });
    }

    /**
     * Builds the same kind of query, but reads the purchase fields from order, which must be
     * non-null. The amount goes through String.valueOf, so 600 is sent as amount=600.
     */
    public void reportPurchase(String type, EventPurchaseOrder order){

        String requestUrl = UrlConst.getAnalyticsReportAddressUrl();

        StringBuffer sb = new StringBuffer();
        sb.append(requestUrl);
        requestUrl = sb.append("?type=" + encode(type))
                .append("&amount=" + encode(order.getAmount()))
                .append("&roleId=" + encode(order.getRoleId()))
                .append("&gameId=" + encode(order.getGameId()))
                .append("&toutiaoId=" + encode(order.getToutiaoAppId()))
                .append("&playId=" + encode(order.getPlayId()))
                .toString();

        HttpUtils.get(requestUrl, new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d(TAG + "analytics report fail");
            }

            @Override
            public void onResponse(Response response) {
                LogUtils.d(TAG + "analytics report success");
            }
        });
    }

    /**
     * Posts body unchanged to the report address; DorratiaAnalyticsSDK passes the JSON text of an
     * AnalyticsReport here.
     */
    public void report(String body){

        String requestUrl = UrlConst.getAnalyticsReportAddressUrl();

        HttpUtils.post(requestUrl, body, new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d(TAG + "analytics report fail");
            }

            @Override
            public void onResponse(Response response) {
                LogUtils.d(TAG + "analytics report success");
            }
        });
    }

    /**
     * Encodes the value's string form as UTF-8 for a URL, so "a b&c" becomes "a+b%26c".
     */
    private static String encode(Object value) {
        try {
            return value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
