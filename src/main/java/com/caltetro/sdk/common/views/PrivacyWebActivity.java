/*
 * Activity that shows one of two bundled asset pages in a full-screen WebView, chosen by the int
 * extra that start puts on the intent.
 */
package com.caltetro.sdk.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 展示随 SDK 发布的用户协议（1）或隐私政策（0）
 */
public class PrivacyWebActivity extends Activity {

    private static final String EXTRA_TYPE = "type";

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PrivacyWebActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Only type 1 shows the user agreement; any other value, including a missing extra
        // (default 0), shows the privacy policy.
        if (getIntent().getIntExtra(EXTRA_TYPE, 0) == 1) {
            webView.loadUrl("file:///android_asset/htsd_user_agreement.html");
        } else {
            webView.loadUrl("file:///android_asset/htsd_privacy_policy.html");
        }
    }
}
