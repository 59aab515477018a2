/*
 * Runs the SDK's payment flow against the test server. login creates a phone account through the
 * captcha, SMS-code and phone-login requests and caches it with AccountHelper; open starts a
 * payment through HtsdOpenSDK and builds PayActivity from the started intent, waiting until the
 * pay-switch answer shows a channel button or finishes the activity. Tests then tap buttons, call
 * the page's JsInterface as the web page would, and check the callback strings in told, the
 * requests the server recorded and the purchase reports it got. PayQueryThread and PayNoticeUtil
 * are also driven directly. Tests change the server's pay switches, so restorePaySwitchs resets
 * them after each test.
 */
package com.caltetro.sdk.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltetro.sdk.HtsdOpenSDK;
import com.caltetro.sdk.HtsdPayParams;
import com.caltetro.sdk.IPayCallback;
import com.caltetro.sdk.SdkTestBase;
import com.caltetro.sdk.analytics.EventPurchaseOrder;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.http.HttpClient;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.login.dao.SdkAccount;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.pay.dao.PayNoticeReq;
import com.caltetro.sdk.pay.utils.JsInterface;
import com.caltetro.sdk.pay.utils.PayNoticeUtil;
import com.caltetro.sdk.pay.utils.PayQueryThread;
import com.caltetro.sdk.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sdkhost.SdkHostServer.Received;

public class PayTest extends SdkTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each callback appends its kind and order number, so the list also shows how many callbacks
     * fired and in what order.
     */
    private final List<String> told = new ArrayList<>();
    /**
     * Shared by every open call, so callbacks from all orders in a test land in the same list.
     */
    private final IPayCallback callback = new IPayCallback() {
        public void onSuccess(String orderNo) { told.add("success " + orderNo); }
        public void onPayCancel(String orderNo) { told.add("cancel " + orderNo); }
        public void onFail(String orderNo) { told.add("fail " + orderNo); }
    };

    @Test
    public void payFromSdkToCallbackAndPurchaseReport() throws Exception {
        // The game id given here, 77, is the gameId expected in the prepay body below.
        HtsdOpenSDK.getInstance().onApplication((Application) app, 77);
        SdkAccount account = login("13800138001");
        PayActivity act = open(order("G1", 600));
        assertEquals(View.VISIBLE, view(act, "htsd_bt_wxpay").getVisibility());
        assertEquals(View.VISIBLE, view(act, "htsd_bt_alipay").getVisibility());
        // The pay-switch request already carried the cached account's token.
        assertEquals(account.token, last("/switchs/paySwitchs").token);

        // Tapping Alipay loads the pay page for this order and sends a prepay whose body takes
        // playerId from the cached account and amount and roleId from order().
        view(act, "htsd_bt_alipay").performClick();
        WebView web = (WebView) view(act, "htsd_pay_web");
        waitFor("pay page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://api.sdkhost.example/pay/page?gameOrderNo=G1&channel=alipay", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        Received sent = last("/pay/prepay/alipay/MWEB");
        assertEquals(account.token, sent.token);
        JSONObject body = new JSONObject(sent.body);
        assertEquals(account.open_id, body.getString("playerId"));
        assertEquals(77, body.getInt("gameId"));
        assertEquals(600, body.getInt("amount"));
        assertEquals("r1", body.getString("roleId"));

        // G1 is marked paid before the page reports success, since, as the query test shows, only
        // paid orders get a purchase report.
        server.markPaid("G1");
        js(act).callback("0", "success");
        waitFor("callback", () -> !told.isEmpty());
        assertEquals(List.of("success G1"), told);
        assertTrue(act.isFinishing());
        waitFor("purchase report", () -> purchaseReport("G1") != null);
        JSONObject report = new JSONObject(purchaseReport("G1"));
        assertEquals(account.open_id, report.getString("player_id"));
        // The report carries the amount as the string "600", not a number.
        assertEquals("600", report.getString("amount"));
    }

    @Test
    public void switchAnswersOfferTheEnabledChannels() throws Exception {
        login("13800138002");
        // Only the channels named in the switch answer get a visible button; an empty answer
        // finishes PayActivity and reports fail for that order.
        server.setPaySwitchs("wxpay");
        PayActivity act = open(order("G2", 100));
        assertEquals(View.VISIBLE, view(act, "htsd_bt_wxpay").getVisibility());
        assertEquals(View.GONE, view(act, "htsd_bt_alipay").getVisibility());
        server.setPaySwitchs("alipay");
        act = open(order("G3", 100));
        assertEquals(View.GONE, view(act, "htsd_bt_wxpay").getVisibility());
        assertEquals(View.VISIBLE, view(act, "htsd_bt_alipay").getVisibility());
        server.setPaySwitchs("");
        act = open(order("G4", 100));
        assertTrue(act.isFinishing());
        // G2 and G3 were opened but never answered, so G4's fail is the only callback.
        assertEquals(List.of("fail G4"), told);
    }

    @Test
    public void eachResultEndsInOneCallback() throws Exception {
        login("13800138003");
        PayActivity act = open(order("G5", 100));
        // The success after the cancel on the same activity adds nothing: each payment ends in one
        // callback.
        js(act).callback("1", "cancel");
        js(act).callback("0", "success");
        // Runs the work the js calls posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
        js(open(order("G6", 100))).callback("2", "fail");
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the close view of an open payment reports cancel.
        view(open(order("G7", 100)), "htsd_float_del").performClick();
        assertEquals(List.of("cancel G5", "fail G6", "cancel G7"), told);
    }

    @Test
    public void walletLinksLeaveAndARefusedOrderFails() throws Exception {
        login("13800138004");
        // An amount of 0 makes the later wxpay order refused, ending in fail with no page loaded.
        PayActivity act = open(order("G8", 0));
        WebView web = (WebView) view(act, "htsd_pay_web");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Wallet schemes are handed to an ACTION_VIEW intent and kept out of the WebView, while
        // the https page URL returns false and loads in the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?id=1"));
        assertEquals("weixin://wap/pay?id=1", shadowOf(act).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"));
        Intent wallet = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertEquals("alipays://platformapi/startapp", wallet.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, "https://api.sdkhost.example/pay/page"));

        view(act, "htsd_bt_wxpay").performClick();
        waitFor("order answer", () -> !told.isEmpty());
        assertEquals(List.of("fail G8"), told);
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void queryReportsOnlyPaidOrdersAndRefreshesAnExpiredToken() throws Exception {
        SdkAccount a = login("13800138005");
        SdkAccount b = login("13800138006");
        // U1 stays unpaid; E1 is paid, and b's token is expired so its query must refresh first.
        prepay(a, "U1");
        prepay(b, "E1");
        server.markPaid("E1");
        server.expireToken(b.open_id);
        new PayQueryThread(app, "{\"gameOrderNo\":\"U1\"}", a.token, a.refreshToken, purchase("U1")).start();
        new PayQueryThread(app, "{\"gameOrderNo\":\"E1\"}", b.token, b.refreshToken, purchase("E1")).start();
        waitFor("token refresh", () -> !server.received("/token/refreshToken").isEmpty());
        // The refresh body holds only b's refresh token.
        assertEquals(new JSONObject().put("refreshToken", b.refreshToken).toString(),
                server.received("/token/refreshToken").get(0).body);
        waitFor("purchase report", () -> purchaseReport("E1") != null);
        // U1 was never paid, so its query sends no report.
        assertNull(purchaseReport("U1"));
    }

    @Test
    public void payNoticeSendsTheQueryString() {
        PayNoticeReq req = new PayNoticeReq();
        req.setGameOrderId("G9");
        req.setChannelType("google");
        req.setAmount(600);
        req.setGameId(77);
        PayNoticeUtil.getInstance().payGoogleNotice(Robolectric.buildActivity(Activity.class).get(), req.getParams());
        waitFor("pay notice", () -> !server.received("/pay/charge").isEmpty());
        Received r = server.received("/pay/charge").get(0);
        assertEquals("GET", r.method);
        // Fields never set go out as the text null, and channelType is sent as payType.
        assertEquals("gameOrderId=G9&productId=null&payType=google&purchaseToken=null&orderId=null&amount=600"
                + "&packageName=null&gameId=77&zoneKey=null&snKey=null&tsKey=null&snOpenId=null", r.query);
    }

    @After
    public void restorePaySwitchs() {
        // Puts both channels back, which payFromSdkToCallbackAndPurchaseReport expects to see.
        server.setPaySwitchs("wxpay,alipay");
    }

    /**
     * Captcha uuid, then SMS code for phone, then phone login; the answer's playerId, token and
     * refreshToken are cached so the SDK sees a logged-in account.
     */
    private SdkAccount login(String phone) throws Exception {
        String uuid = post(UrlConst.getCaptchaImageUrl(), new JSONObject()).getJSONObject("data").getString("uuid");
        post(UrlConst.getPhoneCodeUrl(), new JSONObject().put("uuid", uuid).put("imgCode", server.captchaCode(uuid)).put("phone", phone));
        JSONObject data = post(UrlConst.getPhoneLoginUrl(), new JSONObject().put("phone", phone).put("code", server.smsCode(phone)))
                .getJSONObject("data");
        SdkAccount account = new SdkAccount();
        account.open_id = data.getString("playerId");
        account.token = data.getString("token");
        account.refreshToken = data.getString("refreshToken");
        AccountHelper.saveAccountToCache(app, account);
        return account;
    }

    private static JSONObject post(String url, JSONObject body) throws Exception {
        return post(url, null, body);
    }

    private static JSONObject post(String url, String token, JSONObject body) throws Exception {
        Request request = new Request(url);
        // The token header is added only when a token is given.
        if (token != null) {
            request.addRequestHeader("token", token);
        }
        // A response that is not JSON makes this throw a JSONException, failing the test.
        return new JSONObject(HttpClient.post(request, body.toString()).responseContent);
    }

    private static void prepay(SdkAccount account, String orderNo) throws Exception {
        // Prepays straight through the WeChat pay URL with the account's token; code 0 means the
        // order was accepted.
        JSONObject answer = post(UrlConst.getPayWxUrl(), account.token, new JSONObject().put("gameOrderNo", orderNo).put("amount", 100));
        assertEquals(0, answer.getInt("code"));
    }

    private static EventPurchaseOrder purchase(String orderNo) {
        EventPurchaseOrder order = new EventPurchaseOrder();
        order.setGameOrderNo(orderNo);
        // 100 matches the amount prepay sends for the same order.
        order.setAmount(100);
        return order;
    }

    private static JsInterface js(Activity act) {
        // Fetches the object the pay page registered under the name HtsdPay on its WebView.
        return (JsInterface) shadowOf((WebView) view(act, "htsd_pay_web")).getJavascriptInterface("HtsdPay");
    }

    private static HtsdPayParams order(String orderNo, int amount) {
        HtsdPayParams p = new HtsdPayParams();
        p.setGameOrderNo(orderNo);
        p.setAmount(amount);
        p.setRoleId("r1");
        p.setProductName("gems");
        return p;
    }

    private PayActivity open(HtsdPayParams params) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        HtsdOpenSDK.getInstance().pay(game, params, callback);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        PayActivity act = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // The switch answer arrives asynchronously, so this waits until a button shows or the
        // activity has finished for lack of channels.
        waitFor("pay switches", () -> act.isFinishing() || view(act, "htsd_bt_wxpay").getVisibility() == View.VISIBLE
                || view(act, "htsd_bt_alipay").getVisibility() == View.VISIBLE);
        return act;
    }

    private static View view(Activity act, String id) {
        return act.findViewById(ResourcesUtils.getId(act, id));
    }

    private static Received last(String path) {
        List<Received> all = server.received(path);
        // Throws IndexOutOfBoundsException when the server has recorded nothing for path.
        return all.get(all.size() - 1);
    }

    private static String purchaseReport(String orderNo) {
        for (String r : server.reports()) {
            // The order number is matched with its quotes, so for G1 the text "order_no":"G1"
            // matches but a G10 report does not.
            if (r.contains("\"trace_type\":\"purchase\"") && r.contains("\"order_no\":\"" + orderNo + "\"")) {
                return r;
            }
        }
        return null;
    }
}
