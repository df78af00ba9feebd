/*
 * Collects a phone number, an SMS verification code and a new password, checks them locally, and
 * submits an MD5 hash of the password either as a reset or as a change, chosen by the integer
 * "type" extra of the launching Intent. Type 2 calls startResetpassword and on success opens
 * PwdLoginActivity with the number filled in. Any other type calls startModifypassword and on
 * success logs the user out through startLogoutAction and then logoutAction, whatever the logout
 * request returns. The shared textWatcher enables the get-code and submit controls from field
 * lengths. The isWaiting flag, set by the 60-second countdown after a code is sent, keeps the
 * get-code control disabled until that countdown ends.
 */
package com.elberel.funchat.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.base.dialog.WaitDialog;
import com.base.utils.AppUtils;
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
import com.elberel.funchat.record.MusicService;
import com.elberel.funchat.service.MainService;

public class ModifyPsdActivity extends TitleActivity implements View.OnClickListener {
    /**
     * Mode read from the "type" extra, 0 when absent. Type 2 selects the reset path; type 1 only
     * changes the title and the action value sent for a code. Every value other than 2 takes the
     * modify path on submit.
     */
    private int type;
    private String mAuthToken;
    private ClearEditText phoneNum, password;
    private EditText code;
    private TextView getCode;
    private Button sign;
    /**
     * True while the resend countdown is above zero. afterTextChanged reads it, so typing during
     * the countdown cannot re-enable the get-code control.
     */
    private boolean isWaiting = false;
    private LoginControl mLoginControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fz_change_pwd);
        mAuthToken = Prefs.getInstance().getAccessToken();
        mLoginControl = new LoginControl(this);
        initView();
        // Read before initUI because the title chosen there depends on it.
        type = getIntent().getIntExtra("type", 0);
        initUI();
    }

    private void initView() {
        phoneNum = (ClearEditText) findViewById(R.id.phone_num);
        code = (EditText) findViewById(R.id.code);
        getCode = (TextView) findViewById(R.id.get_code);
        password = (ClearEditText) findViewById(R.id.password);
        sign = (Button) findViewById(R.id.sign);
        mLeftIv.setOnClickListener(this);
        getCode.setOnClickListener(this);
        sign.setOnClickListener(this);
        code.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);
        phoneNum.addTextChangedListener(textWatcher);
    }

    private void initUI() {
        mLeftIv.setImageResource(R.drawable.back_selector);
        mRightBtn.setVisibility(View.INVISIBLE);
        mTitleTv.setText("修改密码");
        // The title defaults to the change-password text. Types 1 and 2 override it, and other
        // values keep the default.
        if (type == 1) {
            mTitleTv.setText("设置登录密码");
        } else if (type == 2) {
            mTitleTv.setText("忘记密码");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mLeftIv) {
            this.finish();
        } else if (v == sign) {
            // When no connection is reported, the submit stops here before any field is checked.
            if (!NetworkUtils.isNetWorkConnected(true)) {
                return;
            }

            // Phone and code are final because the anonymous callbacks below capture them; the
            // reset success path forwards phonenum to the login screen.
            final String phonenum = phoneNum.getText().toString().trim();
            final String smscode = code.getText().toString().trim();//短信
            String mPassword = password.getText().toString().trim();//密码

            if (TextUtils.isEmpty(smscode)) {
                UIUtils.showToast(this, "验证码不能为空");
                return;
            }

            // This is a length check only, so any 11-character string passes. getCodeAction uses
            // isPhoneNumberValid instead.
            if (phonenum.length() != 11) {
                UIUtils.showToast(this, getString(R.string.login_enter_phone_num_valid));
                return;
            }
            // The password rules run in order: minimum length, a single repeated character, digits
            // only, letters only. The first rule that fails shows its toast and stops the submit.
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
            // The plain text variable is overwritten here, so both requests below receive only the
            // MD5 hash.
            mPassword = SecureUtils.MD5(mPassword);
            //忘记密码
            if (type == 2) {
                // Each of the three callback branches dismisses the dialog first, so it closes on
                // request failure, server error and success alike.
                final WaitDialog waitDialog = WaitDialog.showProgressDialog(this, getString(R.string.submitting));
                NetCallback.IResetPasswordCallback callback = new NetCallback.IResetPasswordCallback() {

                    @Override
                    public void onRequestFail(int status) {
                        waitDialog.dismiss();
                        UIUtils.showToast(ModifyPsdActivity.this, getString(R.string.error_code) + status);
                    }

                    @Override
                    public void onResponseError(boolean resultFlag, int status, String info) {
                        waitDialog.dismiss();
                        UIUtils.showToast(ModifyPsdActivity.this, info);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        waitDialog.dismiss();
                        UIUtils.showToast(ModifyPsdActivity.this, getString(R.string.kResetPasswordSucceed));
                        // The number goes under the "number" key, which PwdLoginActivity reads to
                        // fill in its phone field. finish() then removes this form, so back does
                        // not return to it.
                        startActivity(new Intent(ModifyPsdActivity.this, PwdLoginActivity.class).putExtra("number", phonenum));
                        finish();
                    }
                };
                NetInterface.getInstance().startResetpassword(phonenum, mPassword, smscode, callback);

            } else { //修改密码
                final WaitDialog waitDialog = WaitDialog.showProgressDialog(this, getString(R.string.login_modifying));
                NetCallback.IResetPasswordCallback callback = new NetCallback.IResetPasswordCallback() {

                    @Override
                    public void onRequestFail(int status) {
                        waitDialog.dismiss();
                        UIUtils.showToast(ModifyPsdActivity.this, getString(R.string.error_code) + status);
                    }

                    @Override
                    public void onResponseError(boolean resultFlag, int status, String info) {
                        waitDialog.dismiss();
                        UIUtils.showToast(ModifyPsdActivity.this, info);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        waitDialog.dismiss();
                        UIUtils.showToast(ModifyPsdActivity.this, getString(R.string.kResetPasswordSucceed));
                        // A changed password ends the current session, so success leads into
                        // logout rather than back to the previous screen.
                        startLogoutAction();
                    }
                };
                // Takes the same arguments as the reset call but goes through startModifypassword.
                NetInterface.getInstance().startModifypassword(phonenum, mPassword, smscode, callback);
            }

        } else if (v == getCode) {
            getCodeAction();
        }
    }

    /**
     * Sends a logout for the stored UID and access token. Every callback branch, including
     * failures, ends in logoutAction, so the local logout happens even when the server call fails.
     */
    private void startLogoutAction() {
        int uid = Prefs.getInstance().getUID();
        String token = Prefs.getInstance().getAccessToken();
        final WaitDialog waitDialog = WaitDialog.showProgressDialog(this, getString(R.string.SettingsActivity_outing));
        NetInterface.getInstance().startLogout(uid, token, new NetCallback.ILogoutCallback() {
            @Override
            public void onRequestFail(int status) {
                waitDialog.dismiss();
                String errString = NetErrorManage.getErrStr(status);
                UIUtils.showToast(ModifyPsdActivity.this, errString);
                logoutAction();
            }

            @Override
            public void onResponseError(boolean resultFlag, int status, String info) {
                waitDialog.dismiss();
                UIUtils.showToast(ModifyPsdActivity.this, info);
                logoutAction();
            }

            @Override
            public void onSuccess(Object object) {
                waitDialog.dismiss();
                logoutAction();
            }
        });
    }

    /**
     * Tears down local session state in order: clears caches, stops push if it is running, stops
     * MusicService only if it is running, and stops MainService unconditionally.
     */
    private void logoutAction() {
        FunChatApplication.clearCacheForLogout();
        //关闭push功能
        if (!JPushInterface.isPushStopped(ModifyPsdActivity.this)) {
            JPushInterface.stopPush(ModifyPsdActivity.this);
        }
        if (AppUtils.isServiceRunning(ModifyPsdActivity.this, MusicService.class.getName())) {
            stopService(new Intent(ModifyPsdActivity.this, MusicService.class));
        }
        stopService(new Intent(ModifyPsdActivity.this, MainService.class));
        // RESULT_OK is set before finish so that it reaches an activity that started this one for
        // a result.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Requests an SMS code for the trimmed number, with spaces filtered out after
     * isPhoneNumberValid accepts it. The submit path uses a plain length check instead.
     */
    private void getCodeAction() {
        if (!NetworkUtils.isNetWorkConnected(true)) {
            return;
        }
        String mobile = phoneNum.getText().toString().trim();
        if (!REUtils.isPhoneNumberValid(mobile)) {
            UIUtils.showToast(this, getString(R.string.login_enter_phone_num_valid));
            return;
        }
        mobile = REUtils.filterSpace(mobile);
        // Type 1 sends action value 6 and every other type sends 2. RegisterActivity sends 1 for
        // the same request.
        int actType = type == 1 ? 6 : 2;
        NetCallback.IGetVerifyCallback callback = new NetCallback.IGetVerifyCallback() {

            @Override
            public void onSuccess(Object object) {
                UIUtils.showToast(ModifyPsdActivity.this, getString(R.string.login_identifying_code_sended));
                // A new CountDownUtils is created on each successful request. Its listener shows
                // the seconds left, for example "59秒", while keeping isWaiting true and the
                // control unclickable. At 0 it clears isWaiting and restores the retry text and
                // clickability.
                CountDownUtils countDown = new CountDownUtils();
                countDown.startCountDownTimer(60, new CountDownUtils.ICountDownListener() {

                    @Override
                    public void onCountDownChanged(int countDown) {
                        String msg = getString(R.string.kGetVerifyCodeAgain);
                        if (countDown > 0) {
                            isWaiting = true;
                            BtnEnableUtil.setViewClickable(getCode, false);
                            getCode.setText(countDown + "秒");
                        } else {
                            isWaiting = false;
                            BtnEnableUtil.setViewClickable(getCode, true);
                            getCode.setText(msg);
                        }
                    }
                });
            }

            @Override
            public void onRequestFail(int status) {
                String errString = NetErrorManage.getErrStr(status);
                UIUtils.showToast(ModifyPsdActivity.this, errString);
            }

            @Override
            public void onResponseError(boolean resultFlag, int status, String info) {
                // Server-side errors show the returned info through the application instance.
                // Request failures instead map the status through NetErrorManage.
                FunChatApplication.getInstance().showToast(info);
            }
        };
        NetInterface.getInstance().startGetVerify(mobile, actType, callback);
    }

    /**
     * The same watcher is shared by all three inputs, so any edit re-evaluates both controls from
     * the current contents of every field.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //按钮
            if (phoneNum.getText().toString().trim().length() >= 1 && !isWaiting) {
                getCode.setEnabled(true);
            } else {
                getCode.setEnabled(false);
            }
            //提交按钮是否可点
            if (phoneNum.getText().toString().trim().length() >= 11
                    && code.getText().toString().trim().length() >= 4
                    && password.getText().toString().trim().length() >= 6) {
                sign.setEnabled(true);
            } else {
                sign.setEnabled(false);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that reaches the activity itself, rather than being consumed by a child view,
        // hides the soft keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            UIUtils.hideSoftInputFromWindow(this);
        }
        return super.onTouchEvent(event);
    }
}
