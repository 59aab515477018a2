package com.caltetro.sdk.analytics;

import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.utils.LogUtils;

/**
 * Fire-and-forget sender: results are only logged, with no retry and no feedback to callers.
 */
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

    public void report(String type, String oaid, String imei, String gameId, String toutiaoId, String playId){

        String requestUrl = UrlConst.getAnalyticsReportAddressUrl();

        StringBuffer sb = new StringBuffer();
        sb.append(requestUrl);
        // Values are appended without URL encoding, so a value containing & or = corrupts the
        // query; nulls are sent as the text "null".
        requestUrl = sb.append("?type=" + type)
                .append("&oaid=" + oaid)
                .append("&imei=" + imei)
                .append("&gameId=" + gameId)
                .append("&toutiaoId=" + toutiaoId)
                .append("&playId=" + playId)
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
     * Order must be non-null; its getters are called directly.
     */
    public void reportPurchase(String type, EventPurchaseOrder order){

        String requestUrl = UrlConst.getAnalyticsReportAddressUrl();

        StringBuffer sb = new StringBuffer();
        sb.append(requestUrl);
        requestUrl = sb.append("?type=" + type)
                .append("&amount=" + order.getAmount())
                .append("&roleId=" + order.getRoleId())
                .append("&gameId=" + order.getGameId())
                .append("&toutiaoId=" + order.getToutiaoAppId())
                .append("&playId=" + order.getPlayId())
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
     * The JSON body is posted to the same address used by the GET variants.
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
}
