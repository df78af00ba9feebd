/*
 * Drives the sign-in screen where the user enters a phone number and a verification code. initView
 * and initUI wire the views, and view clicks are routed through onClick. That method hands code
 * login to a LoginControl and starts Weibo, WeChat or QQ login from a pop-up dialog. The shared
 * isWaiting flag, the selected state of loginPic and the account text together decide when the
 * get-code and login buttons are enabled. onActivityResult passes a successful child login back to
 * the caller and forwards other results to the Weibo and Tencent SDKs.
 */
package com.elberel.funchat.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.dialog.WaitDialog;
import com.base.log.AppLog;
import com.base.utils.CountDownUtils;
import com.base.utils.REUtils;
import com.base.utils.UIUtils;
import com.base.view.ClearEditText;
import com.base.viewUtil.BtnEnableUtil;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.view.CustomDialogHelper;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.LoginInfo;
import com.tencent.tauth.Tencent;
import com.third.loginshare.TencentHelper;
import com.third.loginshare.WechatHelper;
import com.third.loginshare.WeiboHelper;
import com.third.loginshare.entity.ThirdPartyUserInfo;
import com.third.loginshare.interf.IAuthCallBack;

public class LoginActivity extends TitleActivity implements View.OnClickListener {
	private static final String TAG = "LoginActivity";
	/**
	 * Set as the result by LoginControl before it finishes the host, and checked in
	 * onActivityResult so a login finished in a child screen closes this one too.
	 */
	public static final int RESULT_CODE_LOGIN_OK = 1002;

	private Button mTabLeftBtn, mTabRightBtn;
	private boolean isNeedShowBackBtn;

	private TextView mLoginWeiboTv;
	private TextView mLoginWechatTv;
	private TextView mLoginQQTv;
	private TextView cancelTv;
	private LoginControl mLoginControl;
	private  Button mLoginBtn;
	private TextView lastLoginType, lastLoginTypeTile, otherLoginTv;
	private ClearEditText mAccountCe,mCode;
	private ImageView loginPic;
	private TextView getCodeTv1;
	private CustomDialogHelper mPopDialog;
	/**
	 * True while the resend countdown is above zero; afterTextChanged reads it so typing cannot
	 * re-enable the get-code view during the wait.
	 */
	private boolean isWaiting =false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quicklogin);
		initView();
		initUI();
		// Created after the views are wired; both the login button path and the third-party
		// success callback call into it.
		mLoginControl = new LoginControl(this);
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The third-party and cancel views live in this inflated layout, not the activity's, so
		// they must be looked up on v1.
		final View v1 = inflater.inflate(R.layout.fz_view_ohter_login, null, true);
		FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mPopDialog = new CustomDialogHelper(this, R.style.MyDialogStyle);
		mPopDialog.setContentView(v1, p1);
		mLoginWeiboTv = (TextView) v1.findViewById(R.id.login_third_weibo);
		mLoginWechatTv = (TextView) v1.findViewById(R.id.login_third_wechat);
		mLoginQQTv = (TextView) v1.findViewById(R.id.login_third_qq);
		cancelTv = (TextView) v1.findViewById(R.id.tv_cancel);

		String number = getIntent().getStringExtra("number");

		mAccountCe = (ClearEditText) findViewById(R.id.login_account_ce);
		// initUI may overwrite this with the saved login account when that is non-empty.
		mAccountCe.setText(""+ Prefs.getInstance().getMobile());
		mCode = (ClearEditText) findViewById(R.id.code);

		lastLoginType = (TextView) findViewById(R.id.tv_last_login_type);
		lastLoginTypeTile = (TextView) findViewById(R.id.tv_last_login_type_title);
		otherLoginTv = (TextView) findViewById(R.id.tv_other_login);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		getCodeTv1 = (TextView) findViewById(R.id.get_code);
		loginPic = (ImageView) findViewById(R.id.login_pic);
		// Starts selected, so the login button can become enabled without the user tapping this
		// image first.
		loginPic.setSelected(true);
		final TextView agreementTv = (TextView) findViewById(R.id.use_agreement);

		String txt = getResources().getString(R.string.login_tip);
		SpannableString spannableString = new SpannableString(txt);
		// The 36 to 47 range must lie inside the login_tip string, or setSpan throws
		// IndexOutOfBoundsException; the clickable span below uses the same range.
		spannableString.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.c1)),
				36, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				FunChatApplication.getInstance().umengEvent("99");
				// When there is no network, the click only logs and no page is opened.
				if (!NetworkUtils.isNetWorkConnected(true)){
					AppLog.d(TAG,"onclick,isNetWorkConnected:"+false);
					return;
				}
				startActivity(WebViewActivity.createIntent(LoginActivity.this, "https://api.service.example/user/agreement"));
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Drops the default link underline and recolors the span text whenever it is
				// drawn.
				ds.setUnderlineText(false);
				ds.setColor(getResources().getColor(R.color.btn_bg_blue));
			}
		}, 36, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementTv.setText(spannableString);
		// 设置文本可见链接可点击
		agreementTv.setMovementMethod(LinkMovementMethod.getInstance());

		String type = Prefs.getInstance().getLastLoginType();
		if(lastLoginType.length()>0) {
			lastLoginType.setText(type);

		}
		String typeAll = "";

		// Any code outside this switch, including an empty one, leaves typeAll empty, and both
		// last-login views are then hidden; code 5 is shown the same as 4 and 6.
		switch (type){//1qq登入 2微博登入 3微信登入 4手机登入 6验证码登入
			case "1":
				typeAll = "QQ账户";
				break;
			case "2":
				typeAll = "微博账户";
				break;
			case "3":
				typeAll = "微信账户";
				break;
			case "4":
			case "5":
			case "6":
				typeAll = "手机账户";
				break;
		}
		if (TextUtils.isEmpty(typeAll)){
			lastLoginType.setVisibility(View.GONE);
			lastLoginTypeTile.setVisibility(View.GONE);
		}else {
			lastLoginType.setVisibility(View.VISIBLE);
			lastLoginTypeTile.setVisibility(View.VISIBLE);
			lastLoginType.setText(typeAll);
		}

		otherLoginTv.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mCode.setOnClickListener(this);
		getCodeTv1.setOnClickListener(this);
		loginPic.setOnClickListener(this);

		mLoginWeiboTv.setOnClickListener(this);
		mLoginWechatTv.setOnClickListener(this);
		mLoginQQTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		// Both fields share one watcher, so an edit in either one re-checks both buttons.
		mCode.addTextChangedListener(textWatcher);
		mAccountCe.addTextChangedListener(textWatcher);
		BtnEnableUtil.setBtnClickableListener(mLoginBtn,mAccountCe,mCode);
	}

	public void initUI() {
		// The back arrow is shown and clickable only when the caller sets this extra; otherwise it
		// stays invisible but keeps its space.
		isNeedShowBackBtn = getIntent().getBooleanExtra("is_need_show_back_btn", false);
		if (isNeedShowBackBtn) {
			mLeftIv.setVisibility(View.VISIBLE);
			mLeftIv.setOnClickListener(this);
		} else {
			mLeftIv.setVisibility(View.INVISIBLE);
		}
		mRightBtn.setText(R.string.kPasswordLogin);
		mRightBtn.setTextColor(getResources().getColor(R.color.c1));
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setOnClickListener(this);
		mTitleTv.setText(R.string.kLogin);

		String account = Prefs.getInstance().getLoginAccount();
		if (!TextUtils.isEmpty(account)) {
			mAccountCe.setText(account);
			// With a known account, focus goes straight to the code field.
			mCode.requestFocus();
		}
	}

	@Override
	public void onClick(View view) {
		if(view==mLeftIv){
			onBackPressed();
		}else if (view==otherLoginTv){
			mPopDialog.show();
		}else if (view==mLoginBtn){
			String number = mAccountCe.getText().toString().trim();
			String code = mCode.getText().toString().trim();
			// Empty-field checks and the request itself happen in LoginControl.codeLoginAction.
			mLoginControl.codeLoginAction(number,code);
		}else if (view==mLoginWeiboTv) {
			// The type codes 2, 3 and 1 are passed to startThirdLogin and stored as the last login
			// type on success.
			clickThirdLoginAction(2);
			mPopDialog.dismiss();
		}else if (view==mLoginWechatTv) {
			clickThirdLoginAction(3);
			mPopDialog.dismiss();
		}else if (view==mLoginQQTv) {
			clickThirdLoginAction(1);
			mPopDialog.dismiss();
		}else if (view==cancelTv) {
			mPopDialog.dismiss();
		}else if (view==mRightBtn) {
			// Carries the typed number over to password login and closes this screen.
			startActivity(new Intent(LoginActivity.this, PwdLoginActivity.class).putExtra("number",mAccountCe.getText().toString()));
			finish();
		}else if (view==getCodeTv1) {
			getCodeAction();
		}
		// This is a separate if, not part of the chain above; toggling the image also sets the
		// login button's enabled state directly.
		if (view==loginPic){
			loginPic.setSelected(!loginPic.isSelected());
			mLoginBtn.setEnabled(loginPic.isSelected());
		}
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Get-code needs at least one non-space character and no running countdown; the real
			// phone check happens later in getCodeAction.
			if (mAccountCe.getText().toString().trim().length()>=1 && !isWaiting) {
				getCodeTv1.setEnabled(true);
			}else {
				getCodeTv1.setEnabled(false);
			}
			// Only the trimmed length is counted, so any 11-character entry with loginPic selected
			// enables login, for example.
			if (mAccountCe.getText().toString().trim().length()>= 11 && loginPic.isSelected()) {
				mLoginBtn.setEnabled(true);
			}else {
				mLoginBtn.setEnabled(false);
			}
		}
	};
	/**
	 * Checks the network, validates the number, strips spaces, then requests a code; the countdown
	 * starts only after the request succeeds.
	 */
	private void getCodeAction() {
		if (!NetworkUtils.isNetWorkConnected(true)) {
			return;
		}
		String phone = mAccountCe.getText().toString().trim();
		if (!REUtils.isPhoneNumberValid(phone)){
			UIUtils.showToast(LoginActivity.this, getString(R.string.login_enter_phone_num_valid));
			return;
		}
		String filterSpace = REUtils.filterSpace(phone);
		NetInterface.getInstance().startGetVerify(filterSpace, 5, new NetCallback.IGetVerifyCallback() {
			@Override
			public void onSuccess(Object obj) {
				UIUtils.showToast(LoginActivity.this, getString(R.string.login_identifying_code_sended));
				CountDownUtils countDownUtils = new CountDownUtils();
				// Called with the remaining seconds. While cur is above zero the view is disabled
				// and shows the count, for example "59秒". At zero it is re-enabled with the
				// get-again text and isWaiting is cleared.
				countDownUtils.startCountDownTimer(60, new CountDownUtils.ICountDownListener() {
					@Override
					public void onCountDownChanged(int cur) {
						String getCodeAgain = getString(R.string.kGetVerifyCodeAgain);

						if (cur > 0) {
							isWaiting = true;
							BtnEnableUtil.setViewClickable(getCodeTv1,false);
							String str = cur + "秒";
							getCodeTv1.setText(str);
						} else {
							isWaiting = false;
							BtnEnableUtil.setViewClickable(getCodeTv1,true);
							getCodeTv1.setText(getCodeAgain);
						}
					}
				});

			}

			@Override
			public void onRequestFail(int errorCode) {
				// Failures clear isWaiting so the watcher can re-enable the get-code view.
				isWaiting = false;
				String promptMsg = NetErrorManage.getErrStr(errorCode);
				UIUtils.showToast(LoginActivity.this, promptMsg);
			}

			@Override
			public void onResponseError(boolean isCache, int errorCode, String errorDes) {
				isWaiting = false;
				FunChatApplication.getInstance().showToast(errorDes);
			}
		});

	}

	private void clickThirdLoginAction(final int type) {
		// Shared by all three providers; type is captured so the server call and the saved last
		// login type match the chosen provider.
		IAuthCallBack<ThirdPartyUserInfo> callBack = new IAuthCallBack<ThirdPartyUserInfo>() {
			@Override
			public void onAuthSuccess(String openId, ThirdPartyUserInfo userInfo, String accessToken, String expiresIn) {
				final WaitDialog waitDialog2 = new WaitDialog(LoginActivity.this, getString(R.string.logining));
				// Showing or dismissing a dialog on a finishing activity is skipped to avoid a
				// window token error.
				if (!isFinishing()) {
					waitDialog2.show();
				}
				NetInterface.getInstance().startThirdLogin(type, openId, userInfo.nickName, userInfo.avatar, userInfo.gender, accessToken, expiresIn, new NetCallback.ILoginCallback() {
					@Override
					public void onSuccess(LoginInfo loginInfo) { // 1qq登入 2微博登入 3微信登入 4手机登入 6验证码登入
						// The type is saved before the finishing check, and loginSuccessAction
						// runs even when the activity is finishing.
						Prefs.getInstance().saveLastLoginType(type+"");
						if (!isFinishing()) {
							waitDialog2.dismiss();
						}
						mLoginControl.loginSuccessAction();
					}

					@Override
					public void onRequestFail(int errorCode) {
						if (!isFinishing()) {
							waitDialog2.dismiss();
						}
						String showStr = NetErrorManage.getErrStr(errorCode);
						AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
						UIUtils.showToast(LoginActivity.this, showStr);

					}

					@Override
					public void onResponseError(boolean isCache, int errorCode, String errorDec) {
						if (!isFinishing()) {
							waitDialog2.dismiss();
						}
						AppLog.d(TAG, "onRequestFail,errorDec:" + errorDec);
						FunChatApplication.getInstance().showToast(errorDec);
					}
				});
			}

			@Override
			public void onAuthFailed(int errorCode, String errorMsg) {
				UIUtils.showToast(LoginActivity.this, "errorCode:" + errorCode + "  errorMsg:" + errorMsg);
			}
		};
		// A type other than 1, 2 or 3 sends no auth request, so the callback never fires.
		if (2 == type) {
			WeiboHelper.getInstance().sendAuthRequest(this, callBack);
		} else if (3 == type) {
			WechatHelper.getInstance().sendAuthRequest(this, callBack);
		} else if (1 == type) {
			TencentHelper.getInstance().sendAuthRequest(this, callBack);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the keyboard on a touch-down that reaches the activity, meaning one not consumed
		// by a child view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			UIUtils.hideSoftInputFromWindow(this);
		}
		return super.onTouchEvent(event);
	}

	private void gotoRegisterActivity() {
		Intent registerIntent = new Intent(this, RegisterActivity.class);
		startActivityForResult(registerIntent, 0);
	}
	
	private void gotoResetPswActivity(){
		Intent resetPswIntent = new Intent(this, ResetPsdActivity.class);
		startActivityForResult(resetPswIntent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A login finished in a child screen is passed on to this activity's caller; any other
		// result goes to the Weibo helper.
		if (RESULT_CODE_LOGIN_OK == resultCode) {
			setResult(RESULT_CODE_LOGIN_OK);
			finish();
		} else {
			WeiboHelper.getInstance().authorizeCallBack(requestCode,resultCode, data);
		}
		// Every result is also handed to the Tencent SDK with the helper's listener.
		Tencent.onActivityResultData(requestCode, resultCode, data, TencentHelper.getInstance().mUiListener);
		if (requestCode == 11101) {
			// -1 is Activity.RESULT_OK, so handleResultData runs only for a successful result with
			// request code 11101.
			if (resultCode == -1) {
				Tencent.handleResultData(data, TencentHelper.getInstance().mUiListener);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
