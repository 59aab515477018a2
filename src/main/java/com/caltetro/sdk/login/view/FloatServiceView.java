/*
 * Shows a feedback form for the signed-in account inside FloatMangerActivity and sends the typed
 * text to the feedback endpoint. initView reads the saved account name from shared preferences for
 * the title and wires the close, cancel and submit controls to onClick. Close and cancel pop this
 * view off the activity's view stack, while a successful submit finishes the whole activity. The
 * waitDialog field is shared: submitService shows it, and both HTTP callbacks cancel it.
 */
package com.caltetro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.common.utils.RequestJsonFactory;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.login.utils.SharedPreferencesField;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

public class FloatServiceView extends BaseView {

	private ImageView delIv;
	private TextView usernameTv;
	private EditText contentEt;
	private Button submitBt;
	private Button cancelBt;
	
	private FloatMangerActivity activity;
	private static String TAG = "FloatServiceView_";
	private Dialog waitDialog;
	public FloatServiceView(FloatMangerActivity activity) {
		super(activity, ResourcesUtils.getLayoutId(activity, "htsd_float_service_view"));
		this.activity = activity;
		initView(activity);
	}

	@Override
	protected void initView(Context context) {
		delIv = (ImageView) findViewById(ResourcesUtils.getId(activity, "htsd_float_del"));
		usernameTv= (TextView) findViewById(ResourcesUtils.getId(activity, "htsd_tv_title_desc"));
		// Falls back to an empty name when none is stored, so the title then shows only the label
		// text.
		String account = (String) SharedPreferencesHelper.getInstance(activity).getSharedPreference(SharedPreferencesField.DORRATIA_ACCOUNT_NAME, "");
		usernameTv.setText(ResourcesUtils.getStringFromRes(activity, "htsd_float_username")+account);
		contentEt = (EditText) findViewById(ResourcesUtils.getId(activity, "htsd_et_content"));
		submitBt= (Button) findViewById(ResourcesUtils.getId(activity, "htsd_bt_submit"));
		cancelBt= (Button) findViewById(ResourcesUtils.getId(activity, "htsd_bt_cancel"));
		
		delIv.setOnClickListener(this);
		submitBt.setOnClickListener(this);
		cancelBt.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResourcesUtils.getId(activity, "htsd_float_del")) {
			activity.popViewFromStackWithUpdatedContent();
		} else if (id == ResourcesUtils.getId(activity, "htsd_bt_cancel")) {
			activity.popViewFromStackWithUpdatedContent();
		} else if (id == ResourcesUtils.getId(activity, "htsd_bt_submit")) {
			// Trimmed first, so input of only spaces counts as empty and submit does nothing, with
			// no message shown.
			String content = contentEt.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				submitService(content);
			}
		}
	}

	@Override
	public void onBack() {
		// Hands the back key to the activity instead of popping this view directly.
		activity.onBackPressed();
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	/**
	 * Ends the whole activity, not only this view.
	 */
	public void callBack(){
		activity.finish();
	}
	
	/**
	 *  *发送建议
	 */
	private void submitService(String content) {
		// The stored login token is sent in a "token" header; an empty string is sent when none is
		// stored.
		String token = (String) SharedPreferencesHelper.getInstance(activity).getSharedPreference(SharedPreferencesField.DORRATIA_TOKEN, "");
		
		Map<String, String> headmap=new HashMap<String, String>();
		headmap.put("token", token);
		
		String requestJson = RequestJsonFactory.getInstance(activity).getServiceRequestJSON(content).toString();
		HttpUtils.post(activity, UrlConst.getFeedbackUrl(), headmap , requestJson,
				new Callback() {
					@Override
					public void onFailure(Request request, Exception e) {
						LogUtils.d(TAG + "feedback error");
						DialogView.cancelDialog(waitDialog);
						ToastUtil.showShortT(activity, ResourcesUtils.getStringFromRes(activity, "htsd_float_submit_fail"));
					}

					@Override
					public void onResponse(Response response) {
						DialogView.cancelDialog(waitDialog);
						Result result = JsonUtil
								.parseJSonObjectNotShortName(Result.class,
										response.responseContent);
						// Success needs a body that parses into Result with resultCode equal to
						// Result.SUCCESS_CODE; a body that does not parse takes the failure
						// branch, the same as a wrong code.
						if (result != null && result.resultCode == Result.SUCCESS_CODE) {
							activity.finish();
						} else {
							LogUtils.d(TAG + "feedback fail");
							ToastUtil.showShortT(activity, ResourcesUtils.getStringFromRes(activity, "htsd_float_submit_fail"));
						}
					}
				});
		// Shown after the request is handed to HttpUtils; both callbacks cancel whatever dialog
		// this field holds.
		waitDialog = DialogView.showWaitingDialog(activity);
	}
}
