/*
 * Provides static helpers that build styled dialogs from resources looked up by name. They cover a
 * waiting dialog with an animated image, in cancellable and non-cancellable forms, plus a dismiss
 * helper that accepts null. They also cover a privacy-agreement dialog whose tip text carries two
 * clickable links. Its buttons either end the process or record agreement and then call back. Each
 * show method returns the Dialog it has already shown, and the caller later passes that Dialog to
 * cancelDialog.
 */
package com.caltetro.sdk.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.sdk.common.utils.IPrivacyCallback;
import com.caltetro.sdk.login.utils.SharedPreferencesField;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

public class DialogView {

    /**
     * 显示等待对话框，可取消
     *
     * @param mContext
     * @return
     */

    public static Dialog showWaitingDialog(Context mContext, DialogInterface.OnCancelListener listener) {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutId(mContext, "htsd_wait_dialog"), null);
        LinearLayout layout = (LinearLayout) view.findViewById(ResourcesUtils.getId(mContext, "htsd_waiting_dialog"));
        ImageView imageView = (ImageView) view.findViewById(ResourcesUtils.getId(mContext, "waitIv"));
        Animation waitAnimation = AnimationUtils.loadAnimation(mContext, ResourcesUtils.getAnimId(mContext, "htsd_wait_anim"));
        imageView.startAnimation(waitAnimation);

        Dialog m_dlgLoading = new Dialog(mContext, ResourcesUtils.getStyleId(mContext, "htsd_dialog_wait"));
        m_dlgLoading.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Unlike the overload below, the back key can cancel this dialog, which then calls the
        // given listener.
        m_dlgLoading.setCancelable(true);
        m_dlgLoading.setOnCancelListener(listener);
        m_dlgLoading.show();
        return m_dlgLoading;
    }

    /**
     * 显示等待对话框，不可取消
     */
    public static Dialog showWaitingDialog(Context mContext) {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutId(mContext, "htsd_wait_dialog"), null);
        LinearLayout layout = (LinearLayout) view.findViewById(ResourcesUtils.getId(mContext, "htsd_waiting_dialog"));
        ImageView imageView = (ImageView) view.findViewById(ResourcesUtils.getId(mContext, "waitIv"));
        Animation waitAnimation = AnimationUtils.loadAnimation(mContext, ResourcesUtils.getAnimId(mContext, "htsd_wait_anim"));
        imageView.startAnimation(waitAnimation);

        Dialog m_dlgLoading = new Dialog(mContext, ResourcesUtils.getStyleId(mContext, "htsd_dialog_wait"));
        m_dlgLoading.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Not cancelable, so the back key does nothing and only cancelDialog closes it.
        m_dlgLoading.setCancelable(false);
        m_dlgLoading.show();
        return m_dlgLoading;
    }

    /**
     * 关闭等待对话框
     *
     * @param mDialog
     */
    public static void cancelDialog(Dialog mDialog) {
        // Does nothing for null or for a dialog that is no longer showing, so it can be called
        // more than once.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 隐私协议弹窗
     *
     * @param context
     */
    public static Dialog showPrivacyDialog(Activity context, IPrivacyCallback callback) {
        View view = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId(context, "htsd_privacy_dialog"), null);
        LinearLayout layout = (LinearLayout) view.findViewById(ResourcesUtils.getId(context, "htsd_privacy_dialog"));
        TextView tvContent = (TextView) view.findViewById(ResourcesUtils.getId(context, "htsd_tv_content"));
        Button btExit = (Button) view.findViewById(ResourcesUtils.getId(context, "htsd_bt_exit"));
        Button btAgree = (Button) view.findViewById(ResourcesUtils.getId(context, "htsd_bt_agree"));

        Dialog m_dlgPrivacy = new Dialog(context, ResourcesUtils.getStyleId(context, "htsd_dialog"));
        m_dlgPrivacy.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Back cannot close this dialog, so the user must press one of the two buttons.
        m_dlgPrivacy.setCancelable(false);

        // 写隐私协议文案内容
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(ResourcesUtils.getStringFromRes(context, "htsd_privacy_tip"));
        ClickableSpan cs01 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyWebActivity.start(context, 1);
            }
        };
        ClickableSpan cs02 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyWebActivity.start(context, 0);
            }
        };
        // Offsets 13–18 and 19–24 are end-exclusive character ranges of the htsd_privacy_tip text,
        // five characters each. They must line up with that string's wording in every resource
        // variant, and a text shorter than 24 characters makes setSpan throw
        // IndexOutOfBoundsException.
        ssb.setSpan(cs01, 13, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(cs02, 19, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each range needs its own color span object, because attaching the same span object a
        // second time only moves it to the new range.
        ForegroundColorSpan c1 = new ForegroundColorSpan(ResourcesUtils.getColorFromRes(context, "htsd_blue"));
        ForegroundColorSpan c2 = new ForegroundColorSpan(ResourcesUtils.getColorFromRes(context, "htsd_blue"));
        ssb.setSpan(c1, 13, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(c2, 19, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, and
        // the links would not react.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(ssb);

        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.exit ends the whole app process, not only this activity.
                System.exit(0);
            }
        });
        btAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dlgPrivacy.dismiss();
                // The agreement is saved before onAgree runs, so code in the callback already
                // reads PRIVACY_IS_AGREE as true.
                SharedPreferencesHelper.getInstance(context).put(SharedPreferencesField.PRIVACY_IS_AGREE, true);
                callback.onAgree();
            }
        });

        m_dlgPrivacy.show();
        return m_dlgPrivacy;
    }

}
