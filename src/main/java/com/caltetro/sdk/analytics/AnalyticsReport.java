/*
 * Builds one analytics event record. init fills the shared fields: game id, current time, OS,
 * brand, model, OAID, IMEI, Android ID and channel. The setters then add the event-specific
 * values, and buildJson produces the body that DorratiaAnalyticsSDK posts through
 * AnalyticsReportUtil. traceTime is taken in init, so a report must be initialized when its event
 * happens, and after HtsdSdkManager.onApplication has supplied the game id.
 */
package com.caltetro.sdk.analytics;

import android.content.Context;
import android.provider.Settings;

import com.bytedance.hume.readapk.HumeSDK;
import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.common.utils.DevUtil;
import com.caltetro.sdk.utils.JsonParseInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AnalyticsReport implements JsonParseInterface {

    private String appId;
    /**
     * Event name; DorratiaAnalyticsSDK sets "active", "register" or "purchase".
     */
    private String traceType;
    private String traceTime;
    private String playerId;
    private String roleId;
    private String amount;
    private String os;
    private String osVersion;
    private String brand;
    private String model;
    private String oaid;
    private String imei;
    private String androidId;
    private String channelId;

    /**
     * Appears only in the JSON form, because toString leaves it out.
     */
    private String orderNo;

    @Override
    public String getShortName() {
        return null;
    }

    @Override
    public void parseJson(JSONObject json) {

    }

    /**
     * Query-string-style dump for logging, such as "app_id=12&trace_type=active&...". Values are
     * not URL-encoded, and a null field prints as the text "null".
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("app_id=" + appId);
        sb.append("&trace_type=" + traceType);
        sb.append("&trace_time=" + traceTime);
        sb.append("&player_id=" + playerId);
        sb.append("&role_id=" + roleId);
        sb.append("&amount=" + amount);
        sb.append("&os=" + os);
        sb.append("&os_version=" + osVersion);
        sb.append("&brand=" + brand);
        sb.append("&model=" + model);
        sb.append("&oaid=" + oaid);
        sb.append("&imei=" + imei);
        sb.append("&androidid=" + androidId);
        sb.append("&channel_id=" + channelId);

        return sb.toString();
    }

    public void init(Context context){
        // Concatenation turns the int into text, so game id 12 becomes "12"; the value is "0" if
        // onApplication was never called.
        this.appId = "" + HtsdSdkManager.mGameId;

        Date date=new Date();
        // Local time to the second on a 24-hour clock, in the device's default time zone. A new
        // formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.traceTime = sdf.format(date);

        this.os = "android";
        this.osVersion = android.os.Build.VERSION.RELEASE;
        this.brand = android.os.Build.BRAND ;
        this.model = android.os.Build.MODEL ;
        this.oaid = DevUtil.getOaid(context);
        this.imei = DevUtil.getCurrentImei(context);
        this.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        this.channelId = HumeSDK.getChannel(context);
    }

    public String getTraceType() {
        return traceType;
    }

    public void setTraceType(String traceType) {
        this.traceType = traceType;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Calling put with a null value removes the key, so fields left unset, such as role_id on an
     * "active" event, are absent from the JSON instead of being sent as null. The method returns
     * null only if creating the object throws.
     */
    @Override
    public JSONObject buildJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("app_id", appId);
            object.put("trace_type", traceType);
            object.put("trace_time", traceTime);
            object.put("player_id", playerId);
            object.put("role_id", roleId);
            object.put("amount", amount);
            object.put("os", os);
            object.put("os_version", osVersion);
            object.put("brand", brand);
            object.put("model", model);
            object.put("oaid", oaid);
            object.put("imei", imei);
            object.put("androidid", androidId);
            object.put("channel_id", channelId);
            object.put("order_no",orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
