/*
 * Binds a phone number and password to the current account through a verification code. The
 * TextWatcher enables the get-code and bind controls from field lengths and the isWaiting flag.
 * getCodeAction requests a code and runs a 60-second resend countdown that sets isWaiting, and
 * bindPhoneAction checks and hashes the password before sending the bind request. When the code
 * request reports that the number is already bound, a dialog offers either to log out and switch
 * to password login with that number, or to clear the field and type another. The type intent
 * extra only changes which title-bar control is shown, and both of them close the screen.
 */
package com.elberel.funchat.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.base.dialog.WaitDialog;
import com.base.log.AppLog;
import com.base.utils.AppUtils;
import com.base.utils.CountDownUtils;
import com.base.utils.REUtils;
import com.base.utils.SecureUtils;
import com.base.utils.UIUtils;
import com.base.viewUtil.BtnEnableUtil;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.login.dialog.PhoneBoundDialog;
import com.elberel.funchat.main.MainActivity;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.record.MusicService;
import com.elberel.funchat.service.MainService;

/**
 * 绑定手机号码
 * type:0 跳过按钮为enable，type：1  跳过按钮不显示
 * */
public class BindPhoneActivity extends TitleActivity implements View.OnClickListener {
    private static final String TAG = "BindPhoneActivity";
    private LoginControl loginControl;
    private EditText et_phone;
    private EditText et_code;
    private EditText et_password;
    private TextView tv_getCode;
    private Button btn_bind;
    /**
     * Number the last code was requested for; afterTextChanged compares the phone field against it
     * to restore the get-code label.
     */
    private String number;
    /**
     * True while a resend countdown runs; it keeps the get-code control disabled even when the
     * phone field has 11 or more characters.
     */
    private boolean isWaiting;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        loginControl = new LoginControl(BindPhoneActivity.this);
        initView();
        // A missing extra defaults to 0, which shows the skip button and hides the back icon; 1
        // does the reverse.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            mRightBtn.setVisibility(View.GONE);
            mLeftIv.setVisibility(View.VISIBLE);
        } else {
            mRightBtn.setText("跳过");
            mRightBtn.setVisibility(View.VISIBLE);
            mLeftIv.setVisibility(View.GONE);
        }

        Log.e("type", "" + type);
    }

    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_getCode = (TextView) findViewById(R.id.tv_code);
        btn_bind = (Button) findViewById(R.id.btn_bind);
        mTitleTv.setText("绑定手机号");
        mLeftIv.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        tv_getCode.setOnClickListener(this);
        et_phone.addTextChangedListener(textWatcher);
        et_password.addTextChangedListener(textWatcher);
        et_code.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Uses the untrimmed length here, so spaces count toward the 11 characters, unlike the
            // trimmed checks below.
            if (et_phone.getText().toString().length() >= 11 && !isWaiting) {
                tv_getCode.setEnabled(true);
            } else {
                tv_getCode.setEnabled(false);
            }

            // Minimum lengths only: an 11-character phone, a 4-character code and a 6-character
            // password enable binding, and the real checks happen on click and on the server.
            if (et_phone.getText().toString().trim().length() >= 11
                    && et_code.getText().toString().trim().length() >= 4
                    && et_password.getText().toString().trim().length() >= 6) {
                btn_bind.setEnabled(true);
            } else {
                btn_bind.setEnabled(false);
            }
            // Restores the get-code label once the field holds a full 11-character number that
            // differs from the one last requested, for example after the user corrects a mistyped
            // number.
            if (!et_phone.getText().toString().trim().equals(number) && et_phone.getText().toString().trim().length() == 11) {
                tv_getCode.setText(getString(R.string.kGetVerifyCode));
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == mRightBtn) {
            // The skip button and the back icon both just close this screen, so skipping leaves
            // the account without a bound phone.
            finish();
        } else if (v == mLeftIv) {
            finish();
        } else if (v == tv_getCode) {
            // 获取验证码
            number = et_phone.getText().toString().trim();
            getCodeAction();
        } else if (v == btn_bind) {
            bindPhoneAction();
        }
    }

    private void bindPhoneAction() {
        String password = et_password.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        // Rejects passwords made only of digits or only of letters before any network call, so the
        // user sees the reason at once.
        if (REUtils.isContainDigitalOnly(password)) {
            UIUtils.showToast(this, getString(R.string.kPasswordCannotDigitalOnly));
            return;
        }
        if (REUtils.isContainCharaterOnly(password)) {
            UIUtils.showToast(this, getString(R.string.kPasswordCannotCharOnly));
            return;
        }
        // Only the MD5 hash of the trimmed password is sent.
        password = SecureUtils.MD5(password);
        final WaitDialog waitDialog = WaitDialog.showProgressDialog(this, "正在绑定手机号");
        NetInterface.getInstance().startBindPhone(password, code, phone, new NetCallback.IBindPhoneCallback() {
            @Override
            public void onSuccess(Object result) {
                // Saves whatever the phone field holds when the response arrives.
                Prefs.getInstance().saveMobile(et_phone.getText().toString().trim());
                // Each of the three callbacks dismisses the wait dialog, so it closes after any
                // outcome.
                waitDialog.dismiss();
                UIUtils.showToast(BindPhoneActivity.this, "绑定手机成功");
                finish();
            }

            @Override
            public void onResponseError(boolean isExceptionCase, int code, String message) {
                waitDialog.dismiss();
                UIUtils.showToast(BindPhoneActivity.this, message);
            }

            @Override
            public void onRequestFail(int errorCode) {
                waitDialog.dismiss();
                String showStr = NetErrorManage.getErrStr(errorCode);
                AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                UIUtils.showToast(BindPhoneActivity.this, showStr);
            }
        });
    }

    private void gotoMainActivity() {
        startActivity(new Intent(BindPhoneActivity.this, MainActivity.class));
        finish();
    }

    private void getCodeAction() {
        // With no network the method returns without a request or a toast from this code.
        if (!NetworkUtils.isNetWorkConnected(true)) {
            Log.e("111111111111", "网络不可用");
            return;
        }
        //check
        final String phoneNum = et_phone.getText().toString().trim();

        if (!REUtils.isPhoneNumberValid(phoneNum)) {
            UIUtils.showToast(BindPhoneActivity.this, getString(R.string.login_enter_phone_num_valid));
            return;
        }

        // Spaces are removed from the number before it is sent.
        String regiterPhoneNum = REUtils.filterSpace(phoneNum);
        Log.e("111111111111", "getcodeAction");
        NetInterface.getInstance().startGetVerify(regiterPhoneNum, 6, new NetCallback.IGetVerifyCallback() {
            private PhoneBoundDialog phoneBoundDialog;

            @Override
            public void onSuccess(Object result) {
                Log.e("111111111111", "getcodesuccesss");
                // Countdown length; each tick passes the remaining seconds to onCountDownChanged,
                // which shows "59秒" down to "1秒" and then the get-again text at 0.
                int seconds = 60;
                UIUtils.showToast(BindPhoneActivity.this, getString(R.string.login_identifying_code_sended));
                CountDownUtils.ICountDownListener listener = new CountDownUtils.ICountDownListener() {
                    @Override
                    public void onCountDownChanged(int second) {
                        String getCodeStr = getString(R.string.kGetVerifyCodeAgain);
                        if (second > 0) {
                            // Setting isWaiting here makes afterTextChanged keep the control
                            // disabled while the countdown runs, even if the phone field is
                            // edited.
                            isWaiting = true;
                            BtnEnableUtil.setViewClickable(tv_getCode, false);
                            tv_getCode.setText(second + "秒");
                        } else {
                            isWaiting = false;
                            BtnEnableUtil.setViewClickable(tv_getCode, true);
                            tv_getCode.setText(getCodeStr);
                        }
                    }
                };

                // 60秒倒计时
                new CountDownUtils().startCountDownTimer(seconds, listener);
            }

            @Override
            public void onRequestFail(int errorCode) {
                Log.e("111111111111", "getcodesuccesss");
                // A failed request clears isWaiting so the next text change can enable the
                // get-code control again.
                isWaiting = false;
                String showStr = NetErrorManage.getErrStr(errorCode);
                UIUtils.showToast(BindPhoneActivity.this, showStr);
            }

            @Override
            public void onResponseError(boolean isExceptionCase, int code, String message) {
                isWaiting = false;
                if (code == 11005) {//提示"手机号已经被绑定"代码
                    // Kept in the callback's field so the dialog's own listener can dismiss it.
                    phoneBoundDialog = new PhoneBoundDialog(BindPhoneActivity.this, R.style.OpenVipDialog,
                            new PhoneBoundDialog.LeavePhoneBindListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.go_login:
                                            FunChatApplication.getInstance().umengEvent("75");//去登陆
                                            phoneBoundDialog.dismiss();
                                            int uid = Prefs.getInstance().getUID();
                                            String accessToken = Prefs.getInstance().getAccessToken();
                                            // Logs out with the stored uid and token; logoutAction
                                            // runs on success, on a server error and on a request
                                            // failure alike, so the local logout happens whatever
                                            // the network does.
                                            NetInterface.getInstance().startLogout(uid, accessToken, new NetCallback.ILogoutCallback() {

                                                @Override
                                                public void onSuccess(Object result) {
                                                    logoutAction();
                                                }

                                                @Override
                                                public void onResponseError(boolean isExceptionCase, int code, String message) {
                                                    UIUtils.showToast(BindPhoneActivity.this, message);
                                                    logoutAction();
                                                }

                                                @Override
                                                public void onRequestFail(int errorCode) {
                                                    String showString = NetErrorManage.getErrStr(errorCode);
                                                    UIUtils.showToast(BindPhoneActivity.this, showString);
                                                    logoutAction();
                                                }
                                            });
                                            break;
                                        case R.id.to_enter_other:// 重新输入手机号
                                            phoneBoundDialog.dismiss();
                                            // Clearing the field makes the TextWatcher disable
                                            // both controls until a new number is entered.
                                            et_phone.setText("");
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            });
                    phoneBoundDialog.show();
                } else {
                    UIUtils.showToast(BindPhoneActivity.this, message);
                }
            }
        });
    }

    private void logoutAction() {
        // 清除应用显示的私人缓存信息
        FunChatApplication.clearCacheForLogout();

        // 停止JPush
        if (!JPushInterface.isPushStopped(this)) {
            JPushInterface.stopPush(this);
        }

        // 停止应用的所有服务
        if (AppUtils.isServiceRunning(this, MusicService.class.getName())) {
            Intent intent = new Intent(BindPhoneActivity.this, MusicService.class);
            stopService(intent);
        }
        Intent service = new Intent(BindPhoneActivity.this, MainService.class);
        stopService(service);
        // Reports RESULT_OK to whichever activity started this one for a result.
        setResult(RESULT_OK);
        Intent loginIntent = new Intent(this, PwdLoginActivity.class);
        // Passes the untrimmed field text, the number that was reported as already bound, on to
        // the password login screen.
        loginIntent.putExtra("number", et_phone.getText().toString());
        startActivity(loginIntent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If a screen started from here for a result comes back with RESULT_OK, this screen closes
        // too.
        if(resultCode ==RESULT_OK) {
            finish();
        }
    }
}
