/*
 * Shows the user's weekly study time and the cash it can be exchanged for, and lets the user claim
 * that cash or share their ranking. initData fetches ExchangeData and picks one of four screen
 * states from total_minutes, exchanged_money and exchange_money, storing it in mode. onClick then
 * acts on that mode. A successful claim reloads through initData so the screen shows the new
 * totals. Share dialogs report back through onActivityResult, which passes the result to the
 * Tencent or Weibo helper chosen by the share type.
 */
package com.elberel.funchat.tabmine.rankings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.ShareControl;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.third.loginshare.TencentHelper;
import com.third.loginshare.WeiboHelper;

public class ExchangeCashActivity extends TitleActivity implements View.OnClickListener{
    private TextView mTime,successMoney;
    private TextView mMoney;
    /**
     * Last fetched exchange figures. This is null until a fetch succeeds, and it is set back to
     * null when the server returns none.
     */
    private ExchangeData data;
    private Button mBtn;
    private TextView mBottom_0;
    private TextView mBottom_1;
    /**
     * Button behaviour chosen in initData: 0 claims, 1 reports too little study time, 2 shares the
     * ranking, 3 reports that nothing is left to claim. It starts at 0, but a claim also needs
     * data to be non-null.
     */
    private int mode = 0;
    /**
     * Created on the first share tap and reused afterwards.
     */
    private ShareControl mShareControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_cash);
        initTitle();
        initView();
        initData();
    }

    private void initData() {
        showWaittingDialog();
        NetInterface.getInstance().getExchangeData(new NetCallback.IGetExchangeDataCallback() {
            @Override
            public void onSuccess(ExchangeData data) {
                cancelWaittingDialog();
                if(data != null) {
                    ExchangeCashActivity.this.data = data;
                    // The total claimed so far is shown in every state that has data.
                    successMoney.setText(getString(R.string.have_geted_money) + ExchangeCashActivity.this.data.exchanged_money_all + getString(R.string.yuan_won));
                    // Fewer than 20 study minutes gives mode 1 with the button disabled.
                    if(data.total_minutes < 20) {
                        mTime.setText(getString(R.string.week_study_time_is) + data.total_minutes + getString(R.string.min_text));
                        mMoney.setText(R.string.can_not_get_success);
                        mBottom_0.setText(getString(R.string.study_test) + data.per_minutes + getString(R.string.min_can_change) + data.per_minutes_change + getString(R.string.yuan_money));
                        mBottom_1.setText(getString(R.string.week_up_is) + data.limit + getString(R.string.yuan_text));
                        mBtn.setText(R.string.ok_to_get_money);
                        mBtn.setEnabled(false);
                        mBtn.setTextColor(getResources().getColor(R.color.msg_sys_detail_item_content_text_color));
                        mode = 1;
                    }else if(data.total_minutes >= 20 && data.exchanged_money < 21){
                        // With nothing available to claim, the amount shows as 0 and the button is
                        // disabled (mode 3).
                        if(data.exchange_money <= 0){
                            mTime.setText(getString(R.string.week_study_time_is) + data.total_minutes + getString(R.string.min_text));
                            mMoney.setText(getString(R.string.get_the_rewards) + " 0 " + getString(R.string.yuan_text));
                            mBottom_0.setText(getString(R.string.study_test) + data.per_minutes + getString(R.string.min_can_change_text) + data.per_minutes_change + getString(R.string.yuan_yu_e));
                            mBottom_1.setText(getString(R.string.week_up_is) + data.limit + getString(R.string.yuan_text));
                            mBtn.setText(getString(R.string.ok_to_get_money));
                            mBtn.setEnabled(false);
                            mBtn.setTextColor(getResources().getColor(R.color.msg_sys_detail_item_content_text_color));
                            mode = 3;
                        }else if(data.exchange_money > 0){
                            // Both branches set the same texts and enable the button in mode 0.
                            if(ExchangeCashActivity.this.data.exchanged_money > 0){
                                mTime.setText(getString(R.string.week_study_time_is) + data.total_minutes + getString(R.string.min_text));
                                mMoney.setText(getString(R.string.get_the_rewards) + data.exchange_money + getString(R.string.yuan_text));
                                mBottom_0.setText(getString(R.string.study_test) + data.per_minutes + getString(R.string.min_can_change_text) + data.per_minutes_change + getString(R.string.yuan_yu_e));
                                mBottom_1.setText(getString(R.string.week_up_is) + data.limit + getString(R.string.yuan_text));
                                mBtn.setText(getString(R.string.ok_to_get_money));
                                mBtn.setEnabled(true);
                                mBtn.setTextColor(getResources().getColor(R.color.btn_bg_blue));
                                mode = 0;
                            }else{
                                mTime.setText(getString(R.string.week_study_time_is) + data.total_minutes + getString(R.string.min_text));
                                mMoney.setText(getString(R.string.get_the_rewards) + data.exchange_money + getString(R.string.yuan_text));
                                mBottom_0.setText(getString(R.string.study_test) + data.per_minutes + getString(R.string.min_can_change_text) + data.per_minutes_change + getString(R.string.yuan_yu_e));
                                mBottom_1.setText(getString(R.string.week_up_is) + data.limit + getString(R.string.yuan_text));
                                mBtn.setText(getString(R.string.ok_to_get_money));
                                mBtn.setEnabled(true);
                                mBtn.setTextColor(getResources().getColor(R.color.btn_bg_blue));
                                mode = 0;
                            }
                        }
                    }else if(data.total_minutes >= 20 && data.exchanged_money >= 21){
                        mTime.setText(getString(R.string.week_study_time_is) + data.total_minutes + getString(R.string.min_text));
                        mMoney.setText(R.string.have_up_no);
                        mBottom_0.setText(getString(R.string.study_test) + data.per_minutes + getString(R.string.min_can_change_text) + data.per_minutes_change + getString(R.string.yuan_yu_e));
                        mBottom_1.setText(getString(R.string.week_change) + data.limit + getString(R.string.yuan_text));
                        mBtn.setText(R.string.share_my_ranking);
                        mBtn.setEnabled(true);
                        mode = 2;
                    }
                }else{
                    // data is null here, so the stored figures are cleared and the button is
                    // disabled.
                    ExchangeCashActivity.this.data = data;
                    mTime.setText(R.string.notice_time);
                    mMoney.setText(R.string.change_money);
                    mBottom_0.setText("");
                    mBottom_1.setText("");
                    mBtn.setEnabled(false);
                }
            }

            @Override
            public void onResponseError(boolean isNetError, int errorCode, String errorMessage) {
                cancelWaittingDialog();
                ToastUtils.show(ExchangeCashActivity.this,errorMessage);
            }

            @Override
            public void onRequestFail(int errorCode) {
                cancelWaittingDialog();
                ToastUtils.show(ExchangeCashActivity.this,R.string.net_error);
            }
        });
    }

    private void initTitle() {
        mTitleTv.setText(R.string.get_money_btn);
        mLeftIv.setOnClickListener(this);
        mTitleTv.setVisibility(View.VISIBLE);
        mLeftIv.setVisibility(View.VISIBLE);
    }

    private void initView() {
        mTime = (TextView) findViewById(R.id.time);
        mMoney = (TextView) findViewById(R.id.money);
        mBtn = (Button) findViewById(R.id.btn);
        mBottom_0 = (TextView) findViewById(R.id.botton_0);
        mBottom_1 = (TextView) findViewById(R.id.bottom_1);
        successMoney = (TextView) findViewById(R.id.success_money);
        mBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_left_iv:
                finish();
                break;
            case R.id.btn:
                // Claims only in mode 0 with figures loaded, sending the stored exchange_money.
                if(mode == 0 && this.data != null){
                    showWaittingDialog();
                    NetInterface.getInstance().getExchangeMoney(this.data.exchange_money, new NetCallback.IExchangeCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The waiting dialog is not cancelled here; it is left for initData,
                            // whose callbacks cancel it.
                            ToastUtils.show(ExchangeCashActivity.this,getString(R.string.get_money_success) + ExchangeCashActivity.this.data.exchange_money + getResources().getString(R.string.the_money_have_into_yours));
                            initData();
                        }

                        @Override
                        public void onResponseError(boolean isNetError, int errorCode, String errorMessage) {
                            ToastUtils.show(ExchangeCashActivity.this,getString(R.string.getmony_fail_letter));
                            cancelWaittingDialog();
                        }

                        @Override
                        public void onRequestFail(int errorCode) {
                            ToastUtils.show(ExchangeCashActivity.this,getString(R.string.getmony_fail_letter));
                            cancelWaittingDialog();
                        }
                    });
                }else if(mode == 1){
                    ToastUtils.show(this,getString(R.string.study_time_no));
                }else if(mode == 2){
                    // Reports an analytics event through the application before opening the share
                    // dialog.
                    FunChatApplication.getInstance().umengEvent("87");
                    if (mShareControl == null) {
                        // Uses data.share from the figures loaded at the time of the first share
                        // tap.
                        mShareControl = new ShareControl(this,data.share.share_pic,data.share.share_title,data.share.share_content,data.share.share_url);
                    }
                    mShareControl.showShareDialog();
                }else if(mode == 3){
                    ToastUtils.show(this,getString(R.string.money_geted));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only results for the share request code are handled.
        if (requestCode == KEY_SHARE_REQUEST_CODE) {
            if (mShareControl != null) {
                int type = mShareControl.getCurrentShareType();
                // share types 4 and 5 go through Tencent, 1 through Weibo
                if (type == 4
                        || type == 5) {
                    TencentHelper.getInstance()
                            .onActivityResultData(requestCode, resultCode, data);
                } else if (type == 1) {
                    WeiboHelper.getInstance().handleWeiboResponse(data);
                }
            }
        }
    }
    /**
     * Request code that onActivityResult matches to route share results.
     */
    public static int KEY_SHARE_REQUEST_CODE = 10103;
}
