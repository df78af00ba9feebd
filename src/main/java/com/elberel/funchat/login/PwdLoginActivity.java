/*
 * Password login screen. It fills in the phone field, enables the login button once the phone and
 * password are long enough, and hands the trimmed values to LoginControl.startLoginAction. Both
 * the toolbar back icon and the system back key open LoginActivity; only the icon forwards the
 * current phone text under "number". The forgot-password link opens ModifyPsdActivity with type 2.
 */
package com.elberel.funchat.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.view.ClearEditText;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;

public class PwdLoginActivity extends TitleActivity implements View.OnClickListener {

    private ClearEditText phone_num, password;
    private Button use_agreement;
    private TextView find_pwd;
    private String number;
    private LoginControl mLoginControl;
    private boolean isNeedShowBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_login);
        initView();
        initUi();
    }

    private void initUi() {
        mTitleTv.setText(R.string.kPasswordLogin);
        mLeftIv.setOnClickListener(this);
        mLoginControl = new LoginControl(this);
    }

    private void initView() {
        phone_num = (ClearEditText) findViewById(R.id.phone_num);
        password = (ClearEditText) findViewById(R.id.password);
        use_agreement = (Button) findViewById(R.id.use_agreement);
        find_pwd = (TextView) findViewById(R.id.find_pwd);
        use_agreement.setOnClickListener(this);
        find_pwd.setOnClickListener(this);
        number = getIntent().getStringExtra("number");
        // The stored mobile is shown first. A non-empty "number" extra, such as the one
        // ModifyPsdActivity passes after a reset, replaces it.
        phone_num.setText(Prefs.getInstance().getMobile() + "");
        if (number != null && !TextUtils.isEmpty(number)) {
            phone_num.setText(number);
        }
        // The watchers are attached after the prefill, so the setText calls above do not run them.
        // The login button keeps its layout state until the first edit.
        phone_num.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);
    }

    @Override
    public void onBackPressed() {
        // Opens LoginActivity before the default back handling finishes this screen. Unlike the
        // toolbar icon, this path forwards no number.
        startActivity(new Intent(this, LoginActivity.class));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == mLeftIv) {
            startActivity(new Intent(this, LoginActivity.class).putExtra("number", phone_num.getText().toString()));
            this.finish();
        } else if (v == use_agreement) {
            String mPhoneNum = phone_num.getText().toString().trim();
            String mPassword = password.getText().toString().trim();
            // Trimmed values go to LoginControl without being hashed in this class.
            mLoginControl.startLoginAction(mPhoneNum, mPassword);
        } else if (v == find_pwd) {
            startActivity(new Intent(this, ModifyPsdActivity.class).putExtra("type", 2));
        }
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
            // Untrimmed lengths are compared here, so spaces count toward the 11 and 6 minimums.
            if (phone_num.getText().toString().length() >= 11 && password.getText().toString().length() >= 6) {
                use_agreement.setEnabled(true);
            } else {
                use_agreement.setEnabled(false);
            }
        }
    };
}
