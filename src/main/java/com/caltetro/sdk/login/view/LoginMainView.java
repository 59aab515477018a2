/*
 * Builds the main login screen of LoginActivity and switches its layout on whether any accounts
 * were saved before. The constructor loads the saved accounts through AccountHelper, and initView
 * then shows either the saved-account row with its login button or the fast-login entry. The arrow
 * opens a popup list of those accounts. Picking one sets the account field, which the login button
 * needs before it sends anything. Deleting one removes it from storage and may switch the screen
 * back to the fast-login layout. The other two entries push the account-login or register view
 * onto the activity's stack, and both network logins share one waiting-dialog field.
 */
package com.caltetro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.dao.FastLoginRep;
import com.caltetro.sdk.login.dao.LoginRep;
import com.caltetro.sdk.login.dao.SdkAccount;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.sdk.utils.LogUtils;
import com.caltetro.sdk.utils.ResourcesUtils;

import java.util.ArrayList;

public class LoginMainView extends BaseView implements AdapterView.OnItemClickListener{

	private LinearLayout loginLl;
	private LinearLayout fastloginLl;
	private EditText loginusernameEt;
	private Button loginBtn;
	private Button fastloginBtn;
	private LinearLayout otherloginTipll;
	private LinearLayout otherloginll;
	private LinearLayout userloginll;
	private LinearLayout registryll;
	private RelativeLayout loginusernameRl;
	private ImageView arrowDown;
	private LinearLayout googleLl;
	private LinearLayout facebookLl;
	private LoginActivity loginActivity;
	private Button facebookBtn;

	private Dialog waitDialog;
	

	/**
	 * Used by the adapter to inflate each popup row.
	 */
	LayoutInflater inflater;
	private PopupWindow popupWindow =null;
	private ListView popListView =null;
	private AccountShowAdatper adapter=null;
	/**
	 * Saved accounts as last read from AccountHelper; initView reads its size and onItemClick
	 * indexes into it.
	 */
	private ArrayList<SdkAccount> acctArray;
	/**
	 * Account picked from the popup; it stays null until a row is picked, and the login button
	 * ignores clicks while it is null.
	 */
	private SdkAccount account;

	private static String TAG = "LoginMainView_";

	public LoginMainView(LoginActivity activity) {
		super(activity, ResourcesUtils.getLayoutId(activity, "htsd_login_main_view"));

		loginActivity =activity;
		inflater = LayoutInflater.from(loginActivity);
		acctArray = AccountHelper.getAllAccount(activity);
		initView(activity);
	}

	@Override
	protected void initView(Context context) {
		loginusernameRl = (RelativeLayout) findViewById(ResourcesUtils.getId(loginActivity, "loginusernameRl"));
		loginusernameEt = (EditText) findViewById(ResourcesUtils.getId(loginActivity, "loginusernameEt"));
		loginLl = (LinearLayout) findViewById(ResourcesUtils.getId(loginActivity, "loginLl"));
		loginBtn = (Button) findViewById(ResourcesUtils.getId(loginActivity, "loginBtn"));
		loginBtn.setOnClickListener(this);
		
		fastloginLl = (LinearLayout) findViewById(ResourcesUtils.getId(loginActivity, "fastloginLl"));
		fastloginBtn = (Button) findViewById(ResourcesUtils.getId(loginActivity, "fastloginBtn"));
		fastloginBtn.setOnClickListener(this);
		
		otherloginTipll = (LinearLayout) findViewById(ResourcesUtils.getId(loginActivity, "otherloginTipll"));
		otherloginll = (LinearLayout) findViewById(ResourcesUtils.getId(loginActivity, "otherloginll"));
		userloginll = (LinearLayout) findViewById(ResourcesUtils.getId(loginActivity, "userloginll"));
		userloginll.setOnClickListener(this);
		registryll = (LinearLayout) findViewById(ResourcesUtils.getId(loginActivity, "registryll"));
		registryll.setOnClickListener(this);
		
		arrowDown= (ImageView) findViewById(ResourcesUtils.getId(loginActivity, "arrowDown"));
		arrowDown.setOnClickListener(this);
		
		// Everything is made visible first; setViewByAccount then hides the sections that do not
		// apply.
		fastloginLl.setVisibility(View.VISIBLE);
		loginusernameRl.setVisibility(View.VISIBLE);
		loginLl.setVisibility(View.VISIBLE);
		otherloginTipll.setVisibility(View.VISIBLE);
		otherloginll.setVisibility(View.VISIBLE);
		
		// An empty list means no saved account, so only the fast-login entry stays visible.
		if(acctArray.size() <= 0){
			setViewByAccount(false);
		}else{
			//需要先判断acctArray.size()，再执行setViewByAccount(true)
			setViewByAccount(true);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id==ResourcesUtils.getId(loginActivity, "fastloginBtn")){
			fastLogin();
			
		}else if(id==ResourcesUtils.getId(loginActivity, "loginBtn")){
			if (account!= null) {
				login(account.getAccount_name(), account.getAccount_password());
			}
			
		}else if(id==ResourcesUtils.getId(loginActivity, "userloginll")){
			// Each click creates a new view and pushes it, so the activity's stack grows by one
			// per tap.
			AccountLoginView loginView = new AccountLoginView(loginActivity);
			loginActivity.pushViewToStack(loginView);
			
		}else if(id==ResourcesUtils.getId(loginActivity, "registryll")){
			AccountRegisterView registView = new AccountRegisterView(loginActivity);
			loginActivity.pushViewToStack(registView);
			
		}else if(id==ResourcesUtils.getId(loginActivity, "arrowDown")){
			// The popup is set up again on each tap, so the adapter gets the current account list
			// before the popup is shown.
			popupWindowInit();
			popupWindowShow();
			
		}
	}
	
	/**
	 * Left empty, so this view adds no back handling of its own.
	 */
	@Override
	public void onBack() {
		
	}
	
	private void popupWindowInit(){
		// Width of the account row at tap time; it sizes the popup only when the popup is first
		// created, and later taps reuse that window at its first width.
		int listWidth = findViewById(ResourcesUtils.getId(loginActivity, "loginusernameRl")).getWidth();
		// The adapter and list view are made once and reused; later calls only point the adapter
		// at the current acctArray.
		if (adapter==null) {
			adapter = new AccountShowAdatper(acctArray);
		}else {
			adapter.setAdapterObj(acctArray);
		}
		if (popListView==null) {
			popListView = new ListView(loginActivity);
		}
		popListView.setDivider(new ColorDrawable(0xffE0E0E0));
		popListView.setCacheColorHint(0xff313133);
		popListView.setOnItemClickListener(this);
		
		popListView.setDividerHeight(1);
		popListView.setScrollbarFadingEnabled(true);
		popListView.setAdapter(adapter);

		if (popupWindow==null) {
			// The last argument makes the window focusable, and with setOutsideTouchable and the
			// background drawable set below, a touch outside the window dismisses it.
			popupWindow = new PopupWindow(popListView, listWidth,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(ResourcesUtils.getDrawableId(loginActivity, "htsd_round_white_bg")));
		
	}

	public void popupWindowShow(){
		RelativeLayout popwindowRelativeLayout = (RelativeLayout) findViewById(ResourcesUtils.getId(loginActivity, "loginusernameRl"));
		// Needs popupWindowInit to have run first, since popupWindow stays null until then; the
		// list drops down under the account row.
		popupWindow.showAsDropDown(popwindowRelativeLayout);
	}
	
	public void popupWindowDismiss(){
		popupWindow.dismiss();
	}

	/**
	 * Lists saved account names in the popup; it is an inner class so it can use the outer
	 * inflater, and it can switch the outer layout when the last account is deleted.
	 */
	public class AccountShowAdatper extends BaseAdapter {
		
		ArrayList<SdkAccount> array;
		
		public AccountShowAdatper(ArrayList<SdkAccount> array) {
			this.array = array;
		}
		
		public void setAdapterObj(ArrayList<SdkAccount> array) {
			this.array = array;
		}
		
		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			return array.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; rows carry no other stable key.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Name, password and position are captured on each bind, so the delete listener acts
			// on the row as it was when shown.
			final String curUser=array.get(position).account_name;
			final String curPasswd=array.get(position).account_password;
			final int account_type = array.get(position).account_type;
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its child views cached in a ViewHolder
			// tag only when convertView is null.
			if(convertView==null){
				convertView = inflater.inflate(
						ResourcesUtils.getLayoutId(loginActivity, "htsd_account_list_item"), null);
				holder = new ViewHolder();
				holder.account = (TextView)convertView.findViewById(ResourcesUtils.getId(loginActivity, "accountnameTv"));
				holder.delete = (RelativeLayout)convertView.findViewById(ResourcesUtils.getId(loginActivity, "accountdeleRl"));

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.account.setText(curUser);
			// The listener is replaced on every bind, so a recycled row never keeps a listener for
			// an earlier position.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					SdkAccount sdkAcct = new SdkAccount();
					sdkAcct.account_name = curUser;
					sdkAcct.account_password = curPasswd;
					// Removes the row from the adapter's own list, then from storage; acctArray is
					// then reread from storage rather than edited in place.
					array.remove(position);
					AccountHelper.deleteAccount(loginActivity, curUser);
					
					acctArray = AccountHelper.getAllAccount(loginActivity);
					// When the last account is gone, the popup closes and the screen switches to
					// the fast-login layout; for example, deleting the only saved account leaves
					// the array empty and hides the login button.
					if (acctArray==null || array.size()== 0) {
						popupWindowDismiss();
						setViewByAccount(false);
					}
					
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
		   
	}
	class ViewHolder {
		TextView account;
		RelativeLayout delete;
	}
	
	/**
	 * popWindow显示点击某一项，
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// Indexes acctArray, the list reread after any delete, with the row position from the
		// popup.
		account = acctArray.get(position);
		loginusernameEt.setText(account.account_name);
		popupWindowDismiss();
	}
	
	//快速登录
	private void fastLogin(){
		// Fast login posts a request built by RequestJsonFactory to the user-creation URL, with no
		// extra headers.
		String requestJson = RequestJsonFactory.getInstance(loginActivity).getFastLoginRequestJSON().toString();
		HttpUtils.post(loginActivity, UrlConst.getUserCreateUrl(), requestJson,
				new Callback() {
					@Override
					public void onFailure(Request request, Exception e) {
						LogUtils.d(TAG + "sdk fast login error");
						DialogView.cancelDialog(waitDialog);
						ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail"));

					}
					@Override
					public void onResponse(Response response) {
						DialogView.cancelDialog(waitDialog);
						FastLoginRep loginRep = JsonUtil
								.parseJSonObjectNotShortName(FastLoginRep.class,
										response.responseContent);
						// A parsed body with resultCode equal to Result.SUCCESS_CODE is only
						// logged here; otherwise the toast shows the server's msg when the body
						// parsed, or the generic failure string when it did not.
						if (loginRep != null && loginRep.resultCode == Result.SUCCESS_CODE) {
							LogUtils.d(TAG + "sdk fast login success");
						} else {
							LogUtils.d(TAG + "sdk fast login fail");
							ToastUtil.showShortT(loginActivity,  
									loginRep != null ? loginRep.msg : ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail"));
						}
					}
				});
		// Shown after the request is handed off; both callbacks cancel it through the waitDialog
		// field, which login also reuses.
		waitDialog = DialogView.showWaitingDialog(loginActivity);
	}

	
	//账号登录
	private void login(String username, String password){
		// The first argument is passed as an empty string; the username and password come from the
		// saved account.
		String requestJson = RequestJsonFactory.getInstance(loginActivity).getUserLoginRequestJSON( "", username, password).toString();
		HttpUtils.post(loginActivity, UrlConst.getUserLoginUrl(), requestJson,
				new Callback() {
					@Override
					public void onFailure(Request request, Exception e) {
						LogUtils.d(TAG + "sdk login error");
						DialogView.cancelDialog(waitDialog);
						ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail"));
					
					}
					@Override
					public void onResponse(Response response) {
						DialogView.cancelDialog(waitDialog);
						LoginRep loginRep = JsonUtil
								.parseJSonObjectNotShortName(LoginRep.class,
										response.responseContent);
						// Success is a parsed LoginRep with resultCode equal to
						// Result.SUCCESS_CODE, and this view takes no further step on it; any
						// other case shows msg from the body, or the generic failure text when the
						// body did not parse.
						if (loginRep != null && loginRep.resultCode == Result.SUCCESS_CODE) {
						} else {
							LogUtils.d(TAG + "sdk login fail");
							ToastUtil.showShortT(loginActivity, 
									loginRep != null ? loginRep.msg : ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail"));
						}
					}
				});
		waitDialog = DialogView.showWaitingDialog(loginActivity);
	}
	
	// acctArray>0 -> 有曾经登录过的账号，有账号名称和账号角标显示，快速登录入口隐藏；
	//otherwise，默认展示快速登录入口，账号名称和角标隐藏；
	private void setViewByAccount(boolean accountExist){
		// Afterwards only one of the two entries is visible: the account row with its login
		// button, or the fast-login section; the other-login sections set in initView are not
		// changed here.
		if (accountExist) {
			loginusernameRl.setVisibility(View.VISIBLE);
			loginLl.setVisibility(View.VISIBLE);
			fastloginLl.setVisibility(View.GONE);
		}else {
			loginusernameRl.setVisibility(View.GONE);
			loginLl.setVisibility(View.GONE);
			fastloginLl.setVisibility(View.VISIBLE);

		}
	}
}
