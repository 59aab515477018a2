/*
 * Payment screen driven by two static fields that the caller sets before starting it. initView
 * hides both pay buttons and prepares the WebView with a JavaScript bridge and a client that hands
 * wallet-app links to other apps. initData asks the server which channels are open, and a tap on
 * one posts the order and loads the returned page. The page's result comes through JsInterface as
 * a handler message, and payEnd turns that message, a back press, the close icon or any request
 * failure into exactly one game callback before finishing.
 */
package com.caltetro.sdk.pay;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.caltetro.sdk.HtsdPayParams;
import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.IPayCallback;
import com.caltetro.sdk.analytics.EventPurchaseOrder;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.common.dao.SwitchReq;
import com.caltetro.sdk.common.views.BaseActivity;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.pay.dao.PayOrderRep;
import com.caltetro.sdk.pay.dao.PayOrderReq;
import com.caltetro.sdk.pay.dao.PaySwitchRep;
import com.caltetro.sdk.pay.utils.JsInterface;
import com.caltetro.sdk.pay.utils.PayQueryThread;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * H5 支付：查询可用支付方式，下单后在 WebView 中打开支付页，页面通过 JsInterface 回传结果
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static and dereferenced without null checks in createOrder, payEnd and purchaseOrder, so it
     * must be set before the activity starts.
     */
    public static HtsdPayParams payOrderParams;
    /**
     * Also called without a null check in payEnd.
     */
    public static IPayCallback payCallback;
    private static String TAG = "PayActivity_";
    /**
     * Message code shared with JsInterface through the static field set in initView.
     */
    private static final int PAY_RESULT_WHAT = 1001;
    // 支付页回传的 resultCode
    private static final String PAY_SUCCESS = "0";
    /**
     * Any resultCode other than "0" or "1", including null, is handled as failure by payEnd.
     */
    private static final String PAY_CANCEL = "1";
    private static final String PAY_FAIL = "2";

    private Button wxpayBt, alipayBt;
    private ImageView delIv;
    private WebView payWeb;
    private Dialog waitDialog;
    private String payChannel;
    /**
     * Set on the first payEnd call so that later calls return at once.
     */
    private boolean isPayEnd = false;

    /**
     * Bound to the main looper: JavaScript bridge calls run off the UI thread, and posting here
     * brings the result back to the main thread before the UI is touched or the activity finishes.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PAY_RESULT_WHAT) {
                LogUtils.d(TAG + "pay page result:" + msg.getData().getString("resultDes"));
                // For example, a message whose resultCode is "0" ends as success; a message
                // without a code gives null and ends as failure.
                payEnd(msg.getData().getString("resultCode"));
            }
        }
    };

    @Override
    protected int initLayout() {
        return ResourcesUtils.getLayoutId(this, "htsd_pay_view");
    }

    @Override
    protected void initView() {
        wxpayBt = (Button) findViewById(ResourcesUtils.getId(this, "htsd_bt_wxpay"));
        alipayBt = (Button) findViewById(ResourcesUtils.getId(this, "htsd_bt_alipay"));
        delIv = (ImageView) findViewById(ResourcesUtils.getId(this, "htsd_float_del"));
        payWeb = (WebView) findViewById(ResourcesUtils.getId(this, "htsd_pay_web"));
        wxpayBt.setOnClickListener(this);
        alipayBt.setOnClickListener(this);
        delIv.setOnClickListener(this);
        // Both buttons stay hidden until the switch response says which channels are open.
        wxpayBt.setVisibility(View.GONE);
        alipayBt.setVisibility(View.GONE);

        // The static code is set before the JsInterface is created, so the messages it sends match
        // PAY_RESULT_WHAT.
        JsInterface.PAY_RESULT_WHAT = PAY_RESULT_WHAT;
        payWeb.getSettings().setJavaScriptEnabled(true);
        // Exposes the bridge to page scripts under the name "HtsdPay"; this needs JavaScript
        // enabled, as set on the line above.
        payWeb.addJavascriptInterface(new JsInterface(this, handler), "HtsdPay");
        payWeb.setWebViewClient(new WebViewClient() {
            // Returning true for the two wallet-app schemes keeps the WebView from trying to load
            // them; if no app can take the link, it is only logged and the page stays. All other
            // URLs return false and load in the WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 跳转微信、支付宝客户端完成支付
                if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        LogUtils.e(TAG + "no app for " + url);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        getPaySwitch();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at click time because the views come from name lookups, not
        // generated R fields.
        int id = v.getId();
        if (id == ResourcesUtils.getId(this, "htsd_bt_wxpay")) {
            createOrder(UrlConst.getPayWxUrl(), "wxpay");
        } else if (id == ResourcesUtils.getId(this, "htsd_bt_alipay")) {
            createOrder(UrlConst.getPayAlipayUrl(), "alipay");
        } else if (id == ResourcesUtils.getId(this, "htsd_float_del")) {
            payEnd(PAY_CANCEL);
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel; payEnd then finishes the activity, so super is not called.
        payEnd(PAY_CANCEL);
    }

    private Map<String, String> tokenHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        // The token is read from the cache for each request, so a token refreshed in between is
        // picked up.
        headers.put("token", AccountHelper.getTokenFormCache(this));
        return headers;
    }

    // 获取可用的支付方式
    private void getPaySwitch() {
        // The waiting dialog is shown after post returns, and each callback cancels whatever
        // waitDialog holds when it runs; on failure, payEnd cancels it.
        HttpUtils.post(this, UrlConst.getPayTypeUrl(), tokenHeader(), new SwitchReq().buildJson().toString(), new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d(TAG + "pay switch error");
                payEnd(PAY_FAIL);
            }

            @Override
            public void onResponse(Response response) {
                DialogView.cancelDialog(waitDialog);
                PaySwitchRep rep = JsonUtil.parseJSonObjectNotShortName(PaySwitchRep.class, response.responseContent);
                // A failed parse, a non-success code or a zero channel count all end the payment
                // as failed.
                if (rep == null || rep.resultCode != Result.SUCCESS_CODE || rep.getCount() == 0) {
                    LogUtils.d(TAG + "pay switch fail");
                    payEnd(PAY_FAIL);
                    return;
                }
                // Each button is shown only for the channel the response enables.
                wxpayBt.setVisibility(rep.isWxH5Pay() ? View.VISIBLE : View.GONE);
                alipayBt.setVisibility(rep.isAlipayH5Pay() ? View.VISIBLE : View.GONE);
            }
        });
        waitDialog = DialogView.showWaitingDialog(this);
    }

    // 下单并打开支付页
    private void createOrder(String url, String channel) {
        // The channel is remembered for the purchase event built in payEnd.
        payChannel = channel;
        PayOrderReq req = new PayOrderReq();
        // gameId and openId come from the SDK side; every other field is copied from the game's
        // parameters unchanged.
        req.setGameId(HtsdSdkManager.mGameId);
        req.setOpenId(AccountHelper.getOpenIdFormCache(this));
        req.setGameOrderNo(payOrderParams.getGameOrderNo());
        req.setAmount(payOrderParams.getAmount());
        req.setRoleId(payOrderParams.getRoleId());
        req.setRoleName(payOrderParams.getRoleName());
        req.setRoleLevel(payOrderParams.getRoleLevel());
        req.setProductId(payOrderParams.getProductId());
        req.setProductName(payOrderParams.getProductName());
        req.setExt(payOrderParams.getExt());
        req.setTime(payOrderParams.getTime());
        req.setSign(payOrderParams.getSign());
        HttpUtils.post(this, url, tokenHeader(), req.buildJson().toString(), new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d(TAG + "create order error");
                payEnd(PAY_FAIL);
            }

            @Override
            public void onResponse(Response response) {
                DialogView.cancelDialog(waitDialog);
                PayOrderRep rep = JsonUtil.parseJSonObjectNotShortName(PayOrderRep.class, response.responseContent);
                // A success code without an mweb_url is still handled as failure, since there is
                // no page to open.
                if (rep == null || rep.resultCode != Result.SUCCESS_CODE || StringUtils.isEmpty(rep.getMweb_url())) {
                    LogUtils.d(TAG + "create order fail");
                    payEnd(PAY_FAIL);
                    return;
                }
                // The buttons are hidden so that only the pay page remains visible.
                wxpayBt.setVisibility(View.GONE);
                alipayBt.setVisibility(View.GONE);
                payWeb.setVisibility(View.VISIBLE);
                payWeb.loadUrl(rep.getMweb_url());
            }
        });
        // Shown after the post, matching getPaySwitch; the response or failure path closes it.
        waitDialog = DialogView.showWaitingDialog(this);
    }

    /**
     * 只回调一次游戏并关闭界面；支付成功后再查询订单状态，确认已支付才上报统计
     */
    private void payEnd(String resultCode) {
        // The first caller wins; for example, a back press after the page has already posted
        // success is ignored.
        if (isPayEnd) {
            return;
        }
        isPayEnd = true;
        // Closes any waiting dialog before finishing, including on the failure paths that did not
        // close it.
        DialogView.cancelDialog(waitDialog);
        String orderNo = payOrderParams.getGameOrderNo();
        if (PAY_SUCCESS.equals(resultCode)) {
            // The game hears of success first; the query thread then gets the application context,
            // so it does not hold this finishing activity, plus the tokens as cached at this
            // moment.
            payCallback.onSuccess(orderNo);
            new PayQueryThread(getApplicationContext(), queryJson(orderNo), AccountHelper.getTokenFormCache(this),
                    AccountHelper.getRefreshTokenFormCache(this), purchaseOrder()).start();
        } else if (PAY_CANCEL.equals(resultCode)) {
            payCallback.onPayCancel(orderNo);
        } else {
            payCallback.onFail(orderNo);
        }
        // Every path that gets past the guard ends by closing the screen.
        finish();
    }

    /**
     * Produces {"gameOrderNo": orderNo}; a null order number yields {} because org.json drops null
     * values.
     */
    private String queryJson(String orderNo) {
        JSONObject json = new JSONObject();
        try {
            json.put("gameOrderNo", orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Built once at success time; payChannel is the last channel tapped, and amount is copied
     * unchanged from the game's parameters.
     */
    private EventPurchaseOrder purchaseOrder() {
        EventPurchaseOrder order = new EventPurchaseOrder();
        order.setGameId(HtsdSdkManager.mGameId);
        order.setPlayId(AccountHelper.getOpenIdFormCache(this));
        order.setRoleId(payOrderParams.getRoleId());
        order.setGameOrderNo(payOrderParams.getGameOrderNo());
        order.setAmount(payOrderParams.getAmount());
        order.setProductId(payOrderParams.getProductId());
        order.setProductName(payOrderParams.getProductName());
        order.setPayChannel(payChannel);
        return order;
    }
}
