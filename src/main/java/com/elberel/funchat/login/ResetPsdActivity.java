/*
 * Lets a user reset a forgotten password by phone number. It requests an SMS code from the server,
 * then checks the phone number, the code and a new password locally and sends them as a reset
 * request. After a successful reset it starts a login through LoginControl. One onClick handler
 * dispatches on which view was tapped, so initView must bind the views before any click arrives.
 * Server callbacks report results by toast, and a wait dialog stays up for the length of the reset
 * request.
 */
package com.elberel.funchat.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.dialog.WaitDialog;
import com.base.utils.CountDownUtils;
import com.base.utils.REUtils;
import com.base.utils.SecureUtils;
import com.base.utils.UIUtils;
import com.base.view.ClearEditText;
import com.base.viewUtil.BtnEnableUtil;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;

public class ResetPsdActivity extends TitleActivity implements View.OnClickListener {

	/**
	 * These are the phone, SMS code and new-password inputs, and all three also control the
	 * confirm button through BtnEnableUtil.
	 */
	private ClearEditText mPhoneNumberCe, mSMSCodeCe, mPassword1Ce;
	private TextView mGetSMSCodeBtnTv;
	private Button mComfirmBtn;
	private ImageView mPsdShowOrHideIv;
	/**
	 * Created after the views are set up and used only after a successful reset, to log in with
	 * the new credentials.
	 */
	private LoginControl mLoginControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_psd);

		initView();
		initUI();
		mLoginControl = new LoginControl(this);
	}

	private void initView() {
		// mTitleTv, mRightBtn and mLeftIv come from TitleActivity. The right button is made
		// INVISIBLE rather than GONE, so it still takes up layout space.
		mTitleTv.setText(R.string.kForgetPassword);
		mRightBtn.setVisibility(View.INVISIBLE);

		mPhoneNumberCe = (ClearEditText) findViewById(R.id.pwreset_account_ce);
		mSMSCodeCe = (ClearEditText) findViewById(R.id.pwreset_smscode_ce);
		mGetSMSCodeBtnTv = (TextView) findViewById(R.id.pwreset_get_smscode_tv);
		mPassword1Ce = (ClearEditText) findViewById(R.id.password_ce);
		mPsdShowOrHideIv = (ImageView) findViewById(R.id.password_hide_show_iv);
		mComfirmBtn = (Button) findViewById(R.id.pwreset_confirm_btn);

		mLeftIv.setOnClickListener(this);
		mGetSMSCodeBtnTv.setOnClickListener(this);
		mPsdShowOrHideIv.setOnClickListener(this);
		mComfirmBtn.setOnClickListener(this);

		// Ties the confirm button to the three inputs so its clickable state follows their
		// contents; the exact rule lives in BtnEnableUtil.
		BtnEnableUtil.setBtnClickableListener(mComfirmBtn,mPhoneNumberCe,mSMSCodeCe,mPassword1Ce);
	}

	private void initUI() {
		/**
		 * 账号框添加默认账号
		 */
		mPhoneNumberCe.setText(Prefs.getInstance().getLoginAccount());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no child view consumed, so tapping
		// empty space hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			UIUtils.hideSoftInputFromWindow(this);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View view) {
		// The back arrow closes the screen, and event id 97 is then reported through the
		// application.
		if (view == mLeftIv) {
			finish();

			FunChatApplication.getInstance().umengEvent("97");
		} else if (view == mGetSMSCodeBtnTv) {
			// While offline the click is dropped and no request is sent.
			if (!NetworkUtils.isNetWorkConnected(true)) {
				return;
			}
			String phoneNumberStr = mPhoneNumberCe.getText().toString().trim();
			/**
			 * 验证手机号
			 */
			if (!REUtils.isPhoneNumberValid(phoneNumberStr)) {
				UIUtils.showToast(this, getString(R.string.login_enter_phone_num_valid));
				return;
			}
			/**
			 * 过滤空格
			 */
			phoneNumberStr = REUtils.filterSpace(phoneNumberStr);

			// On success the code button turns into a countdown. Failures only show a toast and
			// leave the button clickable for another try.
			NetInterface.getInstance().startGetVerify(phoneNumberStr, 2, new NetCallback.IGetVerifyCallback() {

				@Override
				public void onSuccess(Object obj) {
					UIUtils.showToast(ResetPsdActivity.this, getString(R.string.login_identifying_code_sended));

					// Counts down from 60. While leftCount is positive the button is disabled and
					// labelled with the remaining count, e.g. leftCount 42 shows the label
					// followed by (42). At 0 the plain label comes back and the button is
					// clickable again.
					new CountDownUtils().startCountDownTimer(60, new CountDownUtils.ICountDownListener() {

						@Override
						public void onCountDownChanged(int leftCount) {
							String vCodeStr = getString(R.string.kGetVerifyCode);
							if (leftCount > 0) {
								BtnEnableUtil.setViewClickable(mGetSMSCodeBtnTv, false);
								mGetSMSCodeBtnTv.setText(vCodeStr + "(" + leftCount + ")");
							} else {
								BtnEnableUtil.setViewClickable(mGetSMSCodeBtnTv, true);
								mGetSMSCodeBtnTv.setText(vCodeStr);
							}

						}
					});
				}

				@Override
				public void onRequestFail(int errorCode) {
					// A transport failure is turned into a message through NetErrorManage, while a
					// server-side error shows the server's own string.
					String errStr = NetErrorManage.getErrStr(errorCode);
					UIUtils.showToast(ResetPsdActivity.this, errStr);
				}

				@Override
				public void onResponseError(boolean isLocalError, int localError, String errorString) {
					FunChatApplication.getInstance().showToast(errorString);
				}
			});
		} else if (view == mComfirmBtn) {
			if (!NetworkUtils.isNetWorkConnected(true)) {
				return;
			}
			String phoneNumberStr = mPhoneNumberCe.getText().toString().trim();
			/**
			 * 过滤空格
			 */
			phoneNumberStr = REUtils.filterSpace(phoneNumberStr);
			/**
			 * 验证手机号
			 */
			if (!REUtils.isPhoneNumberValid(phoneNumberStr)) {
				UIUtils.showToast(this, getString(R.string.login_enter_phone_num_valid));
				return;
			}

			// The checks run in a fixed order and stop at the first failure, each with its own
			// toast: empty code, empty password, fewer than 6 characters, then the three REUtils
			// content rules.
			final String SMSCodeStr = mSMSCodeCe.getText().toString().trim();

			if (TextUtils.isEmpty(SMSCodeStr)) {
				UIUtils.showToast(this, getString(R.string.login_identifying_code_can_not_be_null));
				return;
			}
			final String passwordStr = mPassword1Ce.getText().toString().trim();
			if (TextUtils.isEmpty(passwordStr)) {
				UIUtils.showToast(this, getString(R.string.login_password_empty));
				return;
			}
			// The length is taken after trimming, so leading and trailing spaces never count
			// toward the minimum of 6; e.g. "abc12" has length 5 and is rejected.
			if (passwordStr.length() < 6) {
				UIUtils.showToast(this, getString(R.string.login_password_length_limit));
				return;
			}

			if (REUtils.isContainSameoneChar(passwordStr)) {
				UIUtils.showToast(this, getString(R.string.kPasswordCannotSameChar));
				return;
			}

			if (REUtils.isContainDigitalOnly(passwordStr)) {
				UIUtils.showToast(this, getString(R.string.kPasswordCannotDigitalOnly));
				return;
			}

			if (REUtils.isContainCharaterOnly(passwordStr)) {
				UIUtils.showToast(this, getString(R.string.kPasswordCannotCharOnly));
				return;
			}
			/**
			 * 统计重置密码操作
			 */
			FunChatApplication.getInstance().umengEvent("96");
			// Only the MD5 of the password goes into the reset request; the plain passwordStr is
			// kept for the follow-up login.
			String mMD5Password = SecureUtils.MD5(passwordStr);
			// A final copy of the filtered number, so the anonymous callback can capture it.
			final String phoneNumber = phoneNumberStr;
			// Every callback branch dismisses this dialog, so each outcome ends the waiting state.
			final WaitDialog waitDialog = WaitDialog.showProgressDialog(this, getString(R.string.submitting));
			NetInterface.getInstance().startResetpassword(phoneNumberStr, mMD5Password, SMSCodeStr, new NetCallback.IResetPasswordCallback() {

				@Override
				public void onSuccess(Object obj) {
					waitDialog.dismiss();
					UIUtils.showToast(ResetPsdActivity.this, getString(R.string.kResetPasswordSucceed));
					// Logs in with the number and the password as typed, not the hashed form.
					mLoginControl.startLoginAction(phoneNumber, passwordStr);
				}

				@Override
				public void onResponseError(boolean isLocalError, int localError, String errorString) {
					waitDialog.dismiss();
					UIUtils.showToast(ResetPsdActivity.this, errorString);
				}

				@Override
				public void onRequestFail(int errorCode) {
					waitDialog.dismiss();
					// Unlike the code request, a transport failure here shows the raw numeric code
					// after a generic prefix.
					UIUtils.showToast(ResetPsdActivity.this, getString(R.string.error_code) + errorCode);
				}
			});
		} else if (view == mPsdShowOrHideIv) {
			FunChatApplication.getInstance().umengEvent("98");

			// The icon's selected state tracks visibility, where selected means the text is shown.
			// Tapping a selected icon masks the password again, and the state is flipped
			// afterward.
			if (mPsdShowOrHideIv.isSelected()) {
				mPassword1Ce.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

			} else {
				mPassword1Ce.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}

			mPsdShowOrHideIv.setSelected(!mPsdShowOrHideIv.isSelected());
		}
	}
}
