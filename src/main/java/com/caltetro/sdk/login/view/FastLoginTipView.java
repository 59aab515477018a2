/*
 * Shows the account name and password produced by one-key login, then completes the login either
 * when the user taps the go-to-game button or when an eight-second countdown ends. Both paths run
 * callBack, which saves a capture of the current window to the device gallery, passes loginResult
 * to LoginActivity.loginCallback if one is set, and finishes the activity. The inner TimeCount
 * timer rewrites the button label every second with the seconds left. Tapping the button cancels
 * the timer first, so callBack does not run again when the countdown would have ended.
 */
package com.caltetro.sdk.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.utils.ResourcesUtils;

import java.util.UUID;

public class FastLoginTipView extends BaseView {
    private LoginActivity loginActivity;
    private Button togameBt;
    private TextView usernameTv,passwordTv;

    private String account; // 随机生成的账号
    private String password; // 随机生成的密码
    private LoginInfo loginResult; // 登录结果

    public FastLoginTipView(LoginActivity context, String username, String pwd,LoginInfo loginResult) {
        super(context, ResourcesUtils.getLayoutId(context, "htsd_onekeylogin_tip_view"));
        loginActivity = context;
        account = username;
        password = pwd;
        this.loginResult = loginResult;
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        togameBt = (Button) findViewById(ResourcesUtils.getId(context, "togameBt"));
        togameBt.setOnClickListener(this);
        usernameTv = (TextView)findViewById(ResourcesUtils.getId(context, "usernameTv"));
        passwordTv = (TextView)findViewById(ResourcesUtils.getId(context, "passwordTv"));
        // The values are appended to the label text already in the layout, separated by one space.
        usernameTv.setText(usernameTv.getText() + " " + account);
        passwordTv.setText(passwordTv.getText() + " " + password);
        // 8000 ms in total with 1000 ms ticks; TimeCount reads togameBt's text in its constructor,
        // so the button must be bound before this line.
        timeCount = new TimeCount(8000, 1000);
        timeCount.start();
    }
    private TimeCount timeCount;
    @Override
    public void onClick(View v) {
        if(v.getId() == ResourcesUtils.getId(loginActivity, "togameBt")) {
            timeCount.cancel();
            this.callBack();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 保存到相册里边
     */
    public void saveToCamer() {
        try {
            View dView = loginActivity.getWindow().getDecorView(); //此处的View为当前界面的最顶层View
            dView.setDrawingCacheEnabled(true);
            dView.buildDrawingCache(); // 启用DrawingCache并创建位图
            Bitmap bitmap = dView.getDrawingCache(); // 获取DrawingCache位图
            // insertImage stores the bitmap in MediaStore under a random UUID name and returns a
            // URI string for the broadcast; any exception in this block is caught and only
            // printed, so callBack still goes on.
            String imgPath = MediaStore.Images.Media.insertImage(loginActivity.getContentResolver(), bitmap, UUID.randomUUID().toString() + ".png", "");
            // 发送广播更新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(imgPath));
            loginActivity.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 快速登陆成功回调,并关闭当前界面.发生情况(ontickfinish,togamebt click)
     */
    public void callBack(){
        // The capture is taken before finish, while the tip with the credentials is still on
        // screen.
        saveToCamer();

        // loginCallback is a static field on LoginActivity; when it is null the result is not
        // delivered, but the activity still finishes.
        if (LoginActivity.loginCallback != null) {
            LoginActivity.loginCallback.onLoginSuccess(loginResult);
        }

        loginActivity.finish();
    }

    @Override
    public void onBack() {
        loginActivity.onBackPressed();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        private String gotogametip;
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
            // The original label is kept so each tick rebuilds the text from it instead of
            // appending to the previous count.
            gotogametip = togameBt.getText().toString();
        }

        @Override
        public void onFinish() {//计时完毕时触发
            callBack();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division rounds the remaining time down, e.g. 7400 ms left shows the label
            // followed by "(7)".
            togameBt.setText(gotogametip + " (" +millisUntilFinished / 1000 + ")");
        }
    }
}
