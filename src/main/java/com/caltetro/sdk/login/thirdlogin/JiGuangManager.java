/*
 * Runs a one-key phone-number login through the JVerification library, shown as a dialog-style
 * authorization page. jiGuangLogin checks that the device can verify, installs the UI built by
 * getDialogPortraitConfig, then starts loginAuth. Both the login result and clicks on the custom
 * "other login" text go to the callback stored by setLoginCallback, so that callback must be set
 * before jiGuangLogin runs. Most IThirdLogin methods are no-ops here: init and onDestroy do
 * nothing, isInitSuccess is always true, getButtonView returns null and getRequestCode returns 0.
 * getInstance hands out one shared instance.
 */
package com.caltetro.sdk.login.thirdlogin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ResourcesUtils;

/**
 * 功能描述：极光一键登录
 */

public class JiGuangManager implements IThirdLogin {
    /**
     * Login type name passed as the last argument of every loginResult and onclick call this class
     * makes.
     */
    public static String LOGIN_TYPE_JIGUANG = "JIGUANG";
    private IThirdLoginCallBack loginCallBack;
    private static JiGuangManager instance;
    private static  IThirdLoginCallBack callBack;
    
    private JiGuangManager() {
    }

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot build
     * two.
     */
    public synchronized static JiGuangManager getInstance() {
        if (null == instance) {
            instance = new JiGuangManager();
        }
        return instance;
    }
    @Override
    public void init(Application app) {

    }

    @Override
    public void setLoginCallback(IThirdLoginCallBack listener, String[] args) {
        loginCallBack = listener;
    }

    @Override
    public View getButtonView(Activity context) {
        return null;
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean isInitSuccess() {
        return true;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getRequestCode() {
        return 0;
    }


    public void jiGuangLogin(final Activity activity) {
        // When the device cannot use one-key login, nothing happens and no callback fires; callers
        // can test this first with isSupport.
        if (JVerificationInterface.checkVerifyEnable(activity)) {
            JVerifyUIConfig uiConfig = getDialogPortraitConfig(activity);
            // Applied before loginAuth so that the page it opens uses the dialog layout built
            // below.
            JVerificationInterface.setCustomUIWithConfig(uiConfig);
            LoginSettings settings = new LoginSettings();
            settings.setAutoFinish(true);//设置登录完成后是否自动关闭授权页
            // 15 * 1000 = 15000, read as milliseconds, so the page times out after 15 seconds.
            settings.setTimeout(15 * 1000); // 授权页超时时间
            // The listener body is empty, so page events are not acted on.
            settings.setAuthPageEventListener(new AuthPageEventListener() { //设置授权页面事件监听
                @Override
                public void onEvent(int cmd, String msg) {
                }
            });
            JVerificationInterface.loginAuth(activity, settings, new VerifyListener() {
                @Override
                public void onResult(int code, String token, String operator) {
                    // A success passes the token as the result with an empty openId. Code 6002
                    // only logs, so a cancel produces no callback. Any other code reports failure
                    // with empty strings.
                    if (code == 6000) { // 登录成功
                        LogUtils.d("jiguang login code=" + code + " ,operator=" + operator);
                        loginCallBack.loginResult(true, "", token, LOGIN_TYPE_JIGUANG);
                    } else if (code == 6002) { // 授权页取消
                        LogUtils.d("jiguang login cancel code=" + code + ", message=" + token);
                    } else {
                        loginCallBack.loginResult(false, "", "", LOGIN_TYPE_JIGUANG);
                    }
                }
            });
        }
    }


    public JVerifyUIConfig getDialogPortraitConfig(Context context) {
        // The dialog has a fixed 300 by 230 window and a hidden logo. The number, slogan and login
        // button are stacked at vertical offsets 40, 75 and 100, and the button text and privacy
        // text come from string resources.
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder()
                .setDialogTheme(300, 230, 0, 0, false)//设置弹窗
                .setLogoWidth(0)
                .setLogoHeight(0)
                .setLogoHidden(true)
                .setNumFieldOffsetY(40)
                .setNumberColor(0xFF000000)
                .setSloganOffsetY(75)
                .setSloganTextColor(0xFFD0D0D9)
                .setLogBtnOffsetY(100)
                .setPrivacyOffsetY(40)
                .setPrivacyState(true)
                .setLogBtnText(ResourcesUtils.getStringFromRes(context,"htsd_login_oneKey"))
                .setLogBtnHeight(44)
                .setLogBtnWidth(250)
                .setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF)
                .setPrivacyText(ResourcesUtils.getStringFromRes(context, "htsd_jiguang_privacy_tip1"), "", "",ResourcesUtils.getStringFromRes(context, "htsd_jiguang_privacy_tip2"))//协议文字
                .setPrivacyCheckboxHidden(false)//显示复选框
                .setPrivacyTextCenterGravity(false)
                .setPrivacyTextSize(10);
        //自定义其他布局
        TextView btnOtherLogin = new TextView(context);
        // The "other login" text and its colour and size are set here; the text is added to the
        // page below as a custom view.
        btnOtherLogin.setText(ResourcesUtils.getStringFromRes(context,"htsd_jiguang_otherlogin_des"));
        btnOtherLogin.setTextSize(12);
        btnOtherLogin.setTextColor(0xFF888888);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The left and top margins are converted from dp: on a density 2.0 screen, 175 and 200
        // become 350 and 400 pixels.
        layoutParams.setMargins(dp2Pix(context, 175), dp2Pix(context, 200), dp2Pix(context, 0), 0);
        btnOtherLogin.setLayoutParams(layoutParams);
        // Clicks on this text go to the stored callback's onclick, not loginResult.
        builder.addCustomView(btnOtherLogin, true, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                loginCallBack.onclick(LOGIN_TYPE_JIGUANG);
            }
        });
        return builder.build();
    }
    /**
     * px2dp
     *
     * @param context
     * @param pxValue
     * @return
     */
    private static int px2dip(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 301 px at density 2.0 gives 150.5, plus
        // 0.5 is 151.
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * 将dp转换为pix
     *
     * @param ctx     activity的引用
     * @param dpValue
     * @return 像素
     */
    private static int dp2Pix(Context ctx, float dpValue) {
        float scale;
        try {
            scale = ctx.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // If reading the display density throws, the dp value is returned unscaled and
            // truncated toward zero.
            return (int) dpValue;
        }
        // Adding 0.5 rounds positive results: 175 dp at density 1.5 is 262.5, plus 0.5 is 263.
        return (int) (dpValue * scale + 0.5f);
    }



    public boolean isSupport(Context context) {
        // This is the same check jiGuangLogin runs first; true means one-key login can proceed on
        // this device.
        return JVerificationInterface.checkVerifyEnable(context);
    }
}
