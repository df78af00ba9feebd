/*
 * Lets the user replace the bound phone number using a verification code sent to the new number.
 * The masked old number arrives in the "oldPhone" extra and is shown in a label, while the user
 * types the old number, the new number and the code. One shared TextWatcher enables the get-code
 * and complete buttons once the fields are long enough. getCodeAction requests a code for the new
 * number and starts a 60-second countdown, and changePhoneAction submits all three values. On
 * success the new number is saved to Prefs and returned under KEY_NEW_MOBILE with RESULT_OK, and
 * the screen finishes.
 */
package com.elberel.funchat.tabmine.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;

/**
 * 更换手机号页面
 */
public class ChangePhoneActivity extends TitleActivity implements View.OnClickListener {
    /**
     * Must match the "new_mobile" literal that BindDetailActivity reads in its onActivityResult.
     */
    public static final String KEY_NEW_MOBILE = "new_mobile";
    private ClearEditText etNewPhone, etOldPhone;
    private EditText etCode;
    private TextView tvGetCode, tvOldPhone;
    private Button btnComplete;
    private String oldPhone;
    /**
     * True while the resend countdown runs; it stops the TextWatcher from re-enabling the get-code
     * button during that time.
     */
    private boolean isWaiting;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        // The extra must be at least 11 characters, because initView calls substring on it; null
        // or shorter input throws there.
        oldPhone = getIntent().getStringExtra("oldPhone");
        initView();
    }

    private void initView() {
        mTitleTv.setText("更换手机号");
        tvOldPhone = (TextView) findViewById(R.id.tv_old_phone);
        etOldPhone = (ClearEditText) findViewById(R.id.et_old_phone); //输入框输入旧手机号
        etNewPhone = (ClearEditText) findViewById(R.id.et_new_phone); //输入框输入新手机
        etCode = (EditText) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.get_code_tv);
        btnComplete = (Button) findViewById(R.id.btn_complete);

        tvGetCode.setOnClickListener(this);
        btnComplete.setOnClickListener(this);

        mLeftIv.setOnClickListener(this); // 返回
        // Same masking as BindDetailActivity.getMobile; an input that is already masked comes out
        // unchanged.
        String str = oldPhone.substring(3, 7); // 截取中间四位

        if (oldPhone.substring(3, 7).equals(oldPhone.substring(7, 11))) {
            oldPhone = oldPhone.substring(0, 3) + "****" + oldPhone.substring(7, 11);
        } else {
            oldPhone = oldPhone.replace(str, "****");
        }

        tvOldPhone.setText(getString(R.string.text_label_binded_phone, oldPhone));

        etCode.addTextChangedListener(textWatcher);
        etOldPhone.addTextChangedListener(textWatcher);
        etNewPhone.addTextChangedListener(textWatcher);
    }

    /**
     * A field initializer, so it exists before initView attaches it to all three inputs. It only
     * ever enables buttons: deleting text later does not disable them again. Get-code needs both
     * phone fields at 11 or more characters and no running countdown. Complete needs the trimmed
     * old number at 11 or more, the code at 4 or more and the new number at 6 or more.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (etNewPhone.getText().toString().length() >= 11 && !isWaiting && etOldPhone.getText().toString().length() >= 11) {
                tvGetCode.setEnabled(true);
            }
            if (etOldPhone.getText().toString().trim().length() >= 11 && etCode.getText().toString().trim().length() >= 4 && etNewPhone.getText().toString().trim().length() >= 6) {
                btnComplete.setEnabled(true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == mLeftIv) {
            finish();
        } else if (v == tvGetCode) {
            getCodeAction();
        } else if (v == btnComplete) {
            changePhoneAction();
        }
    }


    /**
     * 完成绑定操作
     */
    private void changePhoneAction() {
        // Stops here when there is no network, before any field is checked.
        if (!NetworkUtils.isNetWorkConnected(true)) {
            return;
        }

        String NewPhone = etNewPhone.getText().toString().trim();
        String OldPhone = etOldPhone.getText().toString().trim();

        // Rejects when either number is invalid.
        if (!REUtils.isPhoneNumberValid(NewPhone) || !REUtils.isPhoneNumberValid(OldPhone)) {
            UIUtils.showToast(this, getString(R.string.login_enter_phone_num_valid));
            return;
        }

        // A number identical to the old one is rejected before the code is checked.
        if (NewPhone.equals(OldPhone)) {
            UIUtils.showToast(this, getString(R.string.login_enter_phone_no_same));
            return;
        }


        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            UIUtils.showToast(this, getString(R.string.login_identifying_code_can_not_be_null));
            return;
        }

        // Each of the three callbacks below dismisses this dialog.
        final WaitDialog waitDialog = WaitDialog.showProgressDialog(this, getString(R.string.text_label_binding_phone));

        NetInterface.getInstance().startChangePhone(OldPhone, NewPhone, code, new NetCallback.IChangePhoneCallback() {

            @Override
            public void onSuccess(Object responseData) {
                waitDialog.dismiss();
                UIUtils.showToast(ChangePhoneActivity.this, "新号码绑定成功");
                // Reads the field again when the callback runs, instead of using the NewPhone
                // value that was sent.
                String mMobile = etNewPhone.getText().toString().trim();
                Prefs.getInstance().saveMobile(mMobile);
                Intent intent = new Intent();
                intent.putExtra(KEY_NEW_MOBILE, mMobile);
                // BindDetailActivity consumes this result and shows the masked new number.
                setResult(RESULT_OK, intent);
                finish();
            }


            @Override
            public void onResponseError(boolean ifFromCache, int err_code, String err_info) {
                waitDialog.dismiss();
                UIUtils.showToast(ChangePhoneActivity.this, err_info);
            }

            @Override
            public void onRequestFail(int requestCode) {
                waitDialog.dismiss();
                String showStr = NetErrorManage.getErrStr(requestCode);
                AppLog.d("ChangePhoneActivity", "onRequestFail,showStr:" + showStr);
                UIUtils.showToast(ChangePhoneActivity.this, showStr);
            }

        });
    }

    /**
     * 获取验证码
     */
    private void getCodeAction() {
        if (!NetworkUtils.isNetWorkConnected(true)) {
            return;
        }

        // The code is requested for the new number only; the old-number field is not checked here.
        String phone = etNewPhone.getText().toString().trim();
        if (!REUtils.isPhoneNumberValid(phone)) {
            UIUtils.showToast(this, getString(R.string.login_enter_phone_num_valid));
            return;
        }
        phone = REUtils.filterSpace(phone);

        NetInterface.getInstance().startGetVerify(phone, 6, new NetCallback.IGetVerifyCallback() {

            @Override
            public void onSuccess(Object responseData) {
                UIUtils.showToast(ChangePhoneActivity.this, getString(R.string.login_identifying_code_sended));
                CountDownUtils countDownUtils = new CountDownUtils();
                // 验证码60秒不可重复获取
                countDownUtils.startCountDownTimer(60, new CountDownUtils.ICountDownListener() {

                    @Override
                    public void onCountDownChanged(int res) {
                        String tipText = getString(R.string.kGetVerifyCodeAgain);
                        // While res is above zero the button is disabled and shows the seconds
                        // left, for example "45秒". At zero, isWaiting is cleared and the button is
                        // re-enabled with its normal text.
                        if (res > 0) {
                            isWaiting = true;
                            BtnEnableUtil.setViewClickable(tvGetCode, false);
                            tvGetCode.setText(res + "秒");
                        } else {
                            isWaiting = false;
                            BtnEnableUtil.setViewClickable(tvGetCode, true);
                            tvGetCode.setText(tipText);
                        }
                    }

                });
            }


            @Override
            public void onRequestFail(int requestCode) {
                // The countdown never started, so clearing the flag lets the TextWatcher enable
                // the button again.
                isWaiting = false;
                String showStr = NetErrorManage.getErrStr(requestCode);
                UIUtils.showToast(ChangePhoneActivity.this, showStr);
            }

            @Override
            public void onResponseError(boolean ifFromCache, int err_code, String err_info) {
                isWaiting = false;
                FunChatApplication.getInstance().showToast(err_info);
            }
        });
    }

}
