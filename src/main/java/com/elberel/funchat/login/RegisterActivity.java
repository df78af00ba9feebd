/*
 * Sign-up screen. It validates the phone, SMS code and password, MD5-hashes the password and calls
 * startRegister with an optional invite code. On success it logs straight in through LoginControl
 * with the plain trimmed password. The SMS code button requests a code with action value 1, then
 * runs a 60-second countdown that disables it. Other controls show or hide the invite-code field,
 * switch the password between masked and visible input, and open the user agreement in
 * WebViewActivity. Several of these clicks also report an event through umengEvent before acting.
 */
package com.elberel.funchat.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.dialog.WaitDialog;
import com.base.log.AppLog;
import com.base.utils.CountDownUtils;
import com.base.utils.REUtils;
import com.base.utils.SecureUtils;
import com.base.utils.UIUtils;
import com.base.view.ClearEditText;
import com.base.viewUtil.BtnEnableUtil;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;

public class RegisterActivity extends TitleActivity implements View.OnClickListener {
    private static final String TAG = "RegisterActivity";
    private ClearEditText mPhoneNumberCe, mSMSCodeCe, mPassword1Ce, mInviteCodeCe;
    private TextView mGetSMSCodeBtnTv, mAgreementPartTv, mShowInviteCodeTv;
    private ImageView mPsdShowOrHideIv;
    private Button mRegisterBtn;
    private LoginControl mLoginControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initUI();
        mLoginControl = new LoginControl(RegisterActivity.this);
    }

    private void initView() {
        mPhoneNumberCe = (ClearEditText) findViewById(R.id.register_phone_number_ce);
        mSMSCodeCe = (ClearEditText) findViewById(R.id.register_smscode_ce);
        mGetSMSCodeBtnTv = (TextView) findViewById(R.id.get_verify_code);
        mShowInviteCodeTv = (TextView) findViewById(R.id.show_invite_code_tv);
        mPassword1Ce = (ClearEditText) findViewById(R.id.password_ce);
        mPsdShowOrHideIv = (ImageView) findViewById(R.id.password_hide_show_iv);
        mRegisterBtn = (Button) findViewById(R.id.register);
        mAgreementPartTv = (TextView) findViewById(R.id.register_agreement_part);
        mAgreementPartTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mInviteCodeCe = (ClearEditText) findViewById(R.id.register_invite_code);

        mLeftIv.setOnClickListener(this);
        mGetSMSCodeBtnTv.setOnClickListener(this);
        mShowInviteCodeTv.setOnClickListener(this);
        mPsdShowOrHideIv.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mAgreementPartTv.setOnClickListener(this);

        //建立手机号码、短信验证码、密码、按钮的可点击事件的监听
        BtnEnableUtil.setBtnClickableListener(mRegisterBtn, mPhoneNumberCe, mSMSCodeCe, mPassword1Ce);
    }

    private void initUI() {
        mTitleTv.setText(getString(R.string.kRegister));
        mRightBtn.setVisibility(View.INVISIBLE);
        // The invite field starts hidden and is shown only while the toggle text is selected.
        mInviteCodeCe.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mLeftIv) {
            this.finish();
        } else if (v == mGetSMSCodeBtnTv) {
            clickGetMsmCodeBtnAction();
        } else if (v == mShowInviteCodeTv) {
            FunChatApplication.getInstance().umengEvent("100");
            // The toggle's selected state is the only record of whether the invite field is open,
            // and each click flips the state and the visibility together.
            if (mShowInviteCodeTv.isSelected()) {
                mShowInviteCodeTv.setSelected(false);
                mInviteCodeCe.setVisibility(View.GONE);
            } else {
                mShowInviteCodeTv.setSelected(true);
                mInviteCodeCe.setVisibility(View.VISIBLE);
            }
        } else if (v == mRegisterBtn) {
            FunChatApplication.getInstance().umengEvent("102");
            clickRegisterBtnAction();
        } else if (v == mAgreementPartTv) {
            FunChatApplication.getInstance().umengEvent("99");
            // The agreement page opens only when a connection is reported. Otherwise the click is
            // logged and ignored.
            if (!NetworkUtils.isNetWorkConnected(true)) {
                AppLog.d(TAG, "onclick,isNetWorkConnected:false");
                return;
            }
            Intent mIntent = WebViewActivity.createIntent(this, "https://apis.example/user/agreement");
            startActivity(mIntent);
        } else if (v == mPsdShowOrHideIv) {
            FunChatApplication.getInstance().umengEvent("101");
            // A selected icon means the password is currently visible. Selected switches the field
            // back to masked text input, unselected switches it to visible-password input, and
            // then the state is flipped.
            boolean isSelected = mPsdShowOrHideIv.isSelected();
            if (isSelected) {
                mPassword1Ce.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mPassword1Ce.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            mPsdShowOrHideIv.setSelected(!isSelected);
        }
    }

    private void clickGetMsmCodeBtnAction() {
        if (!NetworkUtils.isNetWorkConnected(true)) {
            return;
        }
        String mobile = mPhoneNumberCe.getText().toString().trim();
        if (!REUtils.isPhoneNumberValid(mobile)) {
            UIUtils.showToast(this, getString(R.string.login_enter_phone_num_valid));
            return;
        }
        // Spaces are filtered after validation, so the space-free form is what gets sent.
        mobile = REUtils.filterSpace(mobile);
        NetCallback.IGetVerifyCallback callback = new NetCallback.IGetVerifyCallback() {

            @Override
            public void onSuccess(Object object) {
                UIUtils.showToast(RegisterActivity.this, getString(R.string.login_identifying_code_sended));
                CountDownUtils countDown = new CountDownUtils();
                countDown.startCountDownTimer(60, new CountDownUtils.ICountDownListener() {

                    // The button text shows the base label with the seconds left, for example
                    // label + "(59)". At 0 the plain label and clickability return.
                    @Override
                    public void onCountDownChanged(int countDown) {
                        String msg = getString(R.string.kGetVerifyCode);
                        if (countDown > 0) {
                            BtnEnableUtil.setViewClickable(mGetSMSCodeBtnTv, false);
                            mGetSMSCodeBtnTv.setText(msg + "(" + countDown + ")");
                        } else {
                            BtnEnableUtil.setViewClickable(mGetSMSCodeBtnTv, true);
                            mGetSMSCodeBtnTv.setText(msg);
                        }
                    }
                });

            }

            @Override
            public void onRequestFail(int status) {
                String errString = NetErrorManage.getErrStr(status);
                UIUtils.showToast(RegisterActivity.this, errString);
            }

            @Override
            public void onResponseError(boolean resultFlag, int status, String info) {
                FunChatApplication.getInstance().showToast(info);
            }
        };
        // This screen sends action value 1, while ModifyPsdActivity sends 6 or 2 depending on its
        // mode.
        NetInterface.getInstance().startGetVerify(mobile, 1, callback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            UIUtils.hideSoftInputFromWindow(RegisterActivity.this);
        }
        return super.onTouchEvent(event);
    }

    private void clickRegisterBtnAction() {
        if (!NetworkUtils.isNetWorkConnected(true)) {
            return;
        }
        // 用户输入的手机号码
        final String mPhoneNumberStr = REUtils.filterSpace(mPhoneNumberCe.getText().toString().trim());
        if (!REUtils.isPhoneNumberValid(mPhoneNumberStr)) {
            UIUtils.showToast(this, getString(R.string.login_enter_phone_num_valid));
            return;
        }

        // 用户输入的短信验证码
        String mSMSCodeStr = mSMSCodeCe.getText().toString().trim();
        if (TextUtils.isEmpty(mSMSCodeStr)) {
            UIUtils.showToast(this, getString(R.string.login_identifying_code_can_not_be_null));
            return;
        }

        // 用户输入的密码
        final String mPassword = mPassword1Ce.getText().toString().trim();
        if (TextUtils.isEmpty(mPassword)) {
            UIUtils.showToast(this, getString(R.string.login_password_empty));
            return;
        }
        if (mPassword.length() < 6) {
            UIUtils.showToast(this, getString(R.string.login_password_length_limit));
            return;
        }
        if (REUtils.isContainSameoneChar(mPassword)) {
            UIUtils.showToast(this, getString(R.string.kPasswordCannotSameChar));
            return;
        }
        if (REUtils.isContainDigitalOnly(mPassword)) {
            UIUtils.showToast(this, getString(R.string.kPasswordCannotDigitalOnly));
            return;
        }
        if (REUtils.isContainCharaterOnly(mPassword)) {
            UIUtils.showToast(this, getString(R.string.kPasswordCannotCharOnly));
            return;
        }
        // Only the hash goes to startRegister. The plain mPassword is kept for the follow-up login
        // after success.
        String md5Password = SecureUtils.MD5(mPassword);

        // Read even while the invite field is hidden, so text typed before hiding it is still
        // sent.
        String inviteCode = mInviteCodeCe.getText().toString().trim();

        final WaitDialog waitDialog = WaitDialog.showProgressDialog(this, getString(R.string.registering));
        NetCallback.IRegisterCallback callback = new NetCallback.IRegisterCallback() {

            @Override
            public void onSuccess(Object object) {
                waitDialog.dismiss();
                UIUtils.showToast(RegisterActivity.this, getString(R.string.kRegisterSucceed));
                // A successful registration chains straight into login with the same phone number
                // and the plain password.
                mLoginControl.startLoginAction(mPhoneNumberStr, mPassword);
            }

            @Override
            public void onRequestFail(int status) {
                waitDialog.dismiss();
                UIUtils.showToast(RegisterActivity.this, getString(R.string.error_code) + status);
            }

            @Override
            public void onResponseError(boolean resultFlag, int status, String info) {
                waitDialog.dismiss();
                FunChatApplication.getInstance().showToast(info);
            }
        };
        NetInterface.getInstance().startRegister(mPhoneNumberStr, md5Password, mSMSCodeStr,
                "", inviteCode, callback);

    }
}
