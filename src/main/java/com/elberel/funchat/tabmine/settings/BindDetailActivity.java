/*
 * Shows the user's bound phone number with its middle digits masked and opens ChangePhoneActivity
 * to replace it. The number is read from the user database at startup and masked by getMobile, and
 * that masked form is what gets passed on as "oldPhone". When the change screen returns RESULT_OK,
 * the number in its "new_mobile" extra is masked the same way and shown.
 */
package com.elberel.funchat.tabmine.settings;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;

/**
 * 绑定手机页面
 */
public class BindDetailActivity extends TitleActivity implements View.OnClickListener {

    private TextView tvBindInfo;
    private BroadcastReceiver broadcastReceiver;

    private Button btnChangeBind;
    private String mMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_detail);
        initView();
    }

    private void initView() {
        mTitleTv.setText("手机号绑定");
        tvBindInfo = (TextView) findViewById(R.id.tv_bind_info);
        btnChangeBind = (Button) findViewById(R.id.btn_changebind);
        mMobile = FunChatApplication.getInstance().getUserDb().getMobile();
        String mobile = getMobile(mMobile);
        mMobile = mobile;
        if (tvBindInfo != null) {
            tvBindInfo.setText(mobile);
        }
        btnChangeBind.setOnClickListener(this);
        mLeftIv.setOnClickListener(this);
    }

    /**
     * Replaces characters 3 to 6 with "****". For example, "13812345678" gives "138****5678". If
     * those four equal the last four, as in "13856785678", a plain replace would mask both groups,
     * so the string is rebuilt as prefix plus "****" plus the last four, giving "138****5678".
     * Null or empty input is returned unchanged; a non-empty string shorter than 11 characters
     * makes substring throw.
     */
    private String getMobile(String mobile) {
        if(!TextUtils.isEmpty(mobile)) {
            String str = mobile.substring(3,7);
            if (mobile.substring(3, 7).equals(mobile.substring(7, 11))) {
                mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
            } else {
                mobile = mobile.replace(str, "****");
            }
        }
        return mobile;
    }

    @Override
    public void onClick(View v) {
        if(v == btnChangeBind) {
            // Sends the masked number. Masking it again in ChangePhoneActivity leaves it
            // unchanged, because for "138****5678" the middle four are already "****".
            startActivityForResult(new Intent(BindDetailActivity.this, ChangePhoneActivity.class).putExtra("oldPhone",mMobile),0);

        } else if (v == mLeftIv) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // On RESULT_OK, ChangePhoneActivity always returns an intent carrying this extra.
            String newMobile = data.getStringExtra("new_mobile");
            String retMobile = getMobile(newMobile);
            mMobile = retMobile;
            tvBindInfo.setText(retMobile);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
