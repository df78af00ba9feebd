/*
 * Runs the purchase screen for a course package. The launching intent supplies the name, package
 * id, price, validity days and VIP price, and the screen then fetches the user's account balance.
 * payType records which of the balance, Alipay and WeChat checkboxes are selected. balanceType
 * compares the balance with the price and decides which combinations are allowed. Together they
 * set the checkbox states, the button text and payPrice, the amount sent to the server. A
 * balance-only purchase calls the balance endpoint; any other choice first requests recharge info
 * and passes it to Alipay or WeChat. On success the screen sets RESULT_OK and finishes.
 */
package com.elberel.funchat.tabmicrocourse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aptintent.lib.AptIntent;

import com.base.dialog.WaitDialog;
import com.base.utils.UIUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.BalanceInfo;
import com.elberel.funchat.tabmine.userinfo.data.UserDetailInfo;
import com.third.pay.RechargeInfo;
import com.third.pay.alipay.AlipayTool;

import java.text.DecimalFormat;

import refactor.business.FZIntentCreator;
import refactor.thirdParty.pay.FZWxPay;

public class CourseBuyActivity extends TitleActivity implements View.OnClickListener {

    private RelativeLayout course_buy_view;
    private TextView course_buy_detail_title;
    private TextView course_buy_detail_price;
    private TextView course_buy_balance_value;
    private CheckBox course_buy_balance_btn;
    private CheckBox course_buy_apay_btn;
    private CheckBox course_buy_wpay_btn;
    private TextView course_buy_btn;

    private int packageId;
    private String courseName;
    /**
     * Starts at 0 and is filled in by requestBalance from the server's account string; an
     * unparsable value also leaves it at 0.
     */
    private float balance;
    /**
     * List price from the intent. It is replaced by mVipPrice when the user is already VIP or has
     * just bought VIP.
     */
    private float price;
    private String mLessonId;
    private UserDetailInfo mUser;

    /**
     * Request code used to match the VIP purchase result in onActivityResult.
     */
    private static final int REQ_VIP_PAY = 10;
    private static final String KEY_VIP_PRICE = "vip_price";
    private static final String KEY_VALIDITY = "validity";
    private float mVipPrice;
    private int mValidityDay;
    private TextView mTvValidity;
    private TextView mTvVipPrice;
    private TextView mTvVipTip;
    private TextView mTvBalance;
    private View mViewVipTipSplit;

    /**
     * Amount to charge through Alipay or WeChat. It equals price, or price minus balance floored
     * at 0 when balance is part of payType; for example, price 30 with balance 10 gives 20.
     */
    private float payPrice;

    /**
     * Pay type codes: 0 balance only, 1 Alipay only, 2 WeChat only, 3 balance plus Alipay, 4
     * balance plus WeChat.
     */
    final int PAY_BPAY_TYPE = 0;
    final int PAY_APAY_TYPE = 1;
    final int PAY_WPAY_TYPE = 2;
    final int PAY_BAPAY_TYPE = 3;
    final int PAY_BWPAY_TYPE = 4;

    /**
     * Balance states: NULL when the balance is 0 or below, LESS when it is positive but under
     * price, NORMAL when it covers price.
     */
    final int BALANCE_NULL_TYPE = 0;
    final int BALANCE_LESS_TYPE = 1;
    final int BALANCE_NORMAL_TYPE = 2;


    /**
     * Defaults to WeChat only, so the first changePaySelectStatus call in initView leaves only the
     * WeChat checkbox checked.
     */
    private int payType = PAY_WPAY_TYPE;  //支付方式
    private int balanceType = BALANCE_NULL_TYPE;  //余额情况
    /**
     * Held so that a WeChat result receiver still registered can be unregistered before a new one
     * is added, and again in onDestroy.
     */
    private BroadcastReceiver mWxResultReceiver;

    /**
     * Packs the purchase details into extras. A price string that is null or not a number throws
     * inside Float.valueOf, and the catch stores 0 instead.
     */
    public static Intent createIntent(Context context, String courseName, int packageId, String price,
            int validity, float vipPrice) {
        Intent intent = new Intent(context, CourseBuyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("courseName", courseName);
        bundle.putInt("packageId", packageId);
        try {
            bundle.putFloat("price", Float.valueOf(price));
        } catch (Exception e) {
            bundle.putFloat("price", 0);
        }
        bundle.putInt(KEY_VALIDITY, validity);
        bundle.putFloat(KEY_VIP_PRICE, vipPrice);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same as the overload above, and also stores the lesson id, which is later forwarded to both
     * the balance and the third-party pay requests.
     */
    public static Intent createIntent(Context context, String courseName, int packageId,
            String price, String lessonId, int validity, float vipPrice) {
        Intent intent = new Intent(context, CourseBuyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("courseName", courseName);
        bundle.putInt("packageId", packageId);
        try {
            bundle.putFloat("price", Float.valueOf(price));
        } catch (Exception e) {
            bundle.putFloat("price", 0);
        }
        bundle.putString("lesson_id", lessonId);
        bundle.putInt(KEY_VALIDITY, validity);
        bundle.putFloat(KEY_VIP_PRICE, vipPrice);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_buy);
        mUser = FunChatApplication.getInstance()
                .getUser_2();
        // getIntentData must run before initView, which displays the name and price.
        // requestBalance comes last because its callback writes into views that initView looks up.
        getIntentData();
        initView();
        requestBalance();
    }

    private void getIntentData() {
        // With no extras every field keeps its default: price and payPrice 0, courseName null.
        // mLessonId gets "" only when extras exist but lack the key.
        if(getIntent().getExtras() != null) {
            packageId = getIntent().getExtras().getInt("packageId", 0);
            courseName = getIntent().getExtras().getString("courseName");
            price = getIntent().getExtras().getFloat("price", 0);
            payPrice = price;
            mLessonId = getIntent().getExtras().getString("lesson_id", "");
            mVipPrice = getIntent().getExtras().getFloat(KEY_VIP_PRICE);
            mValidityDay = getIntent().getExtras().getInt(KEY_VALIDITY);
        }
    }

    /**
     * Always two decimals, for example 12.5f becomes "12.50". This is the form in which payPrice
     * is sent in requestPayInfo.
     */
    private String formatPrice(float p){
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(p);
    }

    private void initView() {

        mTitleTv.setText("购买详情");

        course_buy_view = (RelativeLayout) findViewById(R.id.course_buy_view);
        course_buy_detail_title = (TextView) findViewById(R.id.tv_title);
        course_buy_detail_title.setText(courseName);
        course_buy_detail_price = (TextView) findViewById(R.id.tv_price);
        course_buy_detail_price.setText(getString(R.string.rmb_symbol_f, price));

        course_buy_balance_value = (TextView) findViewById(R.id.tv_my_balance);

        course_buy_balance_btn = (CheckBox) this.findViewById(R.id.img_check_balance);

        course_buy_apay_btn = (CheckBox)this.findViewById(R.id.img_check_alipay);

        course_buy_wpay_btn = (CheckBox)this.findViewById(R.id.img_check_wechat);

        course_buy_balance_btn.setOnClickListener(this);
        course_buy_apay_btn.setOnClickListener(this);
        course_buy_wpay_btn.setOnClickListener(this);

        course_buy_btn = (TextView) this.findViewById(R.id.course_buy_btn);
        course_buy_btn.setOnClickListener(this);

        mLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs while balance is still 0, so payPrice equals price here; the VIP adjustment below
        // and setBuyText at the end update it.
        this.changePaySelectStatus();

        mTvValidity = (TextView) findViewById(R.id.tv_validity);
        mTvVipPrice = (TextView) findViewById(R.id.tv_vip_price);
        mTvVipTip = (TextView) findViewById(R.id.tv_vip_tip);
        mViewVipTipSplit = findViewById(R.id.view_vip_tip_split);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        // The VIP price line appears only when a positive VIP price was passed in.
        mTvVipPrice.setVisibility(mVipPrice>0?View.VISIBLE:View.GONE);
        mTvVipPrice.setText(getString(R.string.vip_price_f, mVipPrice));
        mTvValidity.setText(getString(R.string.d_day, mValidityDay));
        // A non-VIP user sees a tip offering the saving price minus mVipPrice, for example 30 and
        // 20 giving 10. A VIP user is charged the VIP price directly.
        if(!mUser.isVip()) {
            if (mVipPrice > 0) {
                mTvVipTip.setVisibility(View.VISIBLE);
                mViewVipTipSplit.setVisibility(View.VISIBLE);
                mTvVipTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the VIP purchase screen; a RESULT_OK for REQ_VIP_PAY is handled in
                        // onActivityResult.
                        startActivityForResult(AptIntent.create(FZIntentCreator.class)
                                        .vipPayActivity(TitleActivity.mCurrentActivity),
                                REQ_VIP_PAY);
                    }
                });
                mTvVipTip.setText(getString(R.string.buy_course_open_vip,
                        price - mVipPrice));
            }
        } else {
            if(mVipPrice > 0) {
                price = mVipPrice;
                payPrice = price;
            }
        }
        setBuyText();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes a WeChat receiver that never got its broadcast, so it is not left registered
        // after the activity ends.
        if (mWxResultReceiver != null) {
            unregisterReceiver(mWxResultReceiver);
            mWxResultReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After VIP is bought, the price drops to mVipPrice and balanceType is recomputed against
        // it. If the balance now covers the price while a combined type is active, only the
        // checkboxes are switched to the balance-only look; payType keeps its value.
        if (resultCode == RESULT_OK && requestCode == REQ_VIP_PAY) {
            mTvVipTip.setVisibility(View.GONE);
            mViewVipTipSplit.setVisibility(View.GONE);
            price = mVipPrice;
            payPrice = price;
            setBuyText();
            if (balance <= 0) {
                balanceType = BALANCE_NULL_TYPE;
            } else if (balance < price) {
                balanceType = BALANCE_LESS_TYPE;
            } else {
                balanceType = BALANCE_NORMAL_TYPE;
            }
            if (balanceType == BALANCE_NORMAL_TYPE &&
                    (payType == PAY_BAPAY_TYPE || payType == PAY_BWPAY_TYPE)) {
                course_buy_balance_btn.setChecked(true);
                course_buy_apay_btn.setChecked(false);
                course_buy_wpay_btn.setChecked(false);
            }
        }
    }

    /**
     * Derives payPrice and all three checkbox states from payType, so any checkbox toggle the user
     * made that payType does not reflect is undone. Example: price 30, balance 10, type 4 gives
     * payPrice 20 with balance and WeChat checked.
     */
    private void changePaySelectStatus(){
        payPrice = price;
        if(payType == PAY_BPAY_TYPE || payType == PAY_BAPAY_TYPE || payType == PAY_BWPAY_TYPE){
            course_buy_balance_btn.setChecked(true);
            payPrice = price - balance < 0 ? 0 : price - balance;
        }else{
            course_buy_balance_btn.setChecked(false);
        }

        if(payType == PAY_APAY_TYPE || payType == PAY_BAPAY_TYPE){
            course_buy_apay_btn.setChecked(true);
        }else{
            course_buy_apay_btn.setChecked(false);
        }

        if(payType == PAY_WPAY_TYPE || payType == PAY_BWPAY_TYPE){
            course_buy_wpay_btn.setChecked(true);
        }else{
            course_buy_wpay_btn.setChecked(false);
        }

        // When the balance covers the whole price, combined types show the full price on the
        // button instead of 0. For example, price 30, balance 50, type 3 shows 30.
        if (payPrice <= 0) {
            if (payType == PAY_BPAY_TYPE) {
                course_buy_btn.setText(R.string.confirm_pay_balance);
            } else {
                course_buy_btn.setText(getString(R.string.confirm_pay_f,
                        price));
            }
        } else {
            setBuyText();
        }

    }

    /**
     * Balance-only shows a fixed label; every other type shows payPrice.
     */
    private void setBuyText() {
        if (payType == PAY_BPAY_TYPE) {
            course_buy_btn.setText(R.string.confirm_pay_balance);
        } else {
            course_buy_btn.setText(getString(R.string.confirm_pay_f, payPrice));
        }
    }

    @Override
    public void onClick(View v) {
        // By the time onClick fires the CheckBox has already toggled, so isChecked gives the state
        // the user just chose.
        if(v instanceof CheckBox) {
            CheckBox checkBox = (CheckBox)v;
            if(checkBox.isChecked()){
                switch (checkBox.getId()) {
                    case R.id.img_check_balance:
                        // When the balance covers the price, checking it means balance only.
                        // Otherwise it joins the current third-party method: Alipay becomes type
                        // 3, and anything else becomes type 4.
                        if (balanceType == BALANCE_NORMAL_TYPE) {
                            payType = PAY_BPAY_TYPE;
                        } else {
                            payType = payType != PAY_APAY_TYPE ? PAY_BWPAY_TYPE
                                    : PAY_BAPAY_TYPE;
                        }
                        break;
                    case R.id.img_check_alipay:
                        // Alipay alone when the balance covers the price or when switching from
                        // WeChat only. Otherwise, for example from type 4, it becomes balance plus
                        // Alipay (3).
                        if (balanceType == BALANCE_NORMAL_TYPE || payType==PAY_WPAY_TYPE) {
                            payType = PAY_APAY_TYPE;
                        } else {
                            payType = PAY_BAPAY_TYPE;
                        }
                        break;
                    case R.id.img_check_wechat:
                        // Mirror of the Alipay case: WeChat alone when the balance suffices or
                        // when switching from Alipay only, otherwise balance plus WeChat (4).
                        if (balanceType == BALANCE_NORMAL_TYPE || payType==PAY_APAY_TYPE) {
                            payType = PAY_WPAY_TYPE;
                        } else {
                            payType = PAY_BWPAY_TYPE;
                        }
                        break;
                    default:
                }

            }else{
                switch (checkBox.getId()) {
                    case R.id.img_check_balance:
                        // With a sufficient balance, unchecking balance only shows a toast.
                        // payType stays 0, so changePaySelectStatus checks the box again.
                        if (balanceType == BALANCE_NORMAL_TYPE) {
                            ToastUtils.show(CourseBuyActivity.this, "必须选择一个支付方式!");
                        } else {
                            // With a short balance, unchecking balance drops it from a combined
                            // type and keeps the third-party method.
                            if(payType == PAY_BAPAY_TYPE){
                                payType = PAY_APAY_TYPE;
                            }

                            if(payType == PAY_BWPAY_TYPE){
                                payType = PAY_WPAY_TYPE;
                            }
                        }
                        break;
                    case R.id.img_check_alipay:
                    case R.id.img_check_wechat:
                        // Unchecking Alipay or WeChat never changes payType. Only the toast text
                        // differs by balance state, and the box is re-checked below.
                        if (balanceType == BALANCE_LESS_TYPE) {
                            ToastUtils.show(CourseBuyActivity.this, "您的余额不足,必须选择别外一个支付!");
                        } else {
                            ToastUtils.show(CourseBuyActivity.this, "必须选择一个支付方式!");
                        }
                        break;
                    default:
                }
            }
            changePaySelectStatus();
        } else if(v.getId() == R.id.course_buy_btn) {
            // Balance-only goes straight to the balance purchase. Types 1 and 3 request Alipay
            // info, and types 2 and 4 request WeChat info.
            if(payType == PAY_BPAY_TYPE){
                requestPayCourse();
                return;
            }
            if (payType == PAY_BAPAY_TYPE || payType == PAY_APAY_TYPE) {
                requestPayInfo(true);
            } else {
                requestPayInfo(false);
            }
        }
    }

    /**
     * The balance is needed to choose balanceType, so any failure here shows a toast and closes
     * the screen. Its comparison uses price after initView's VIP substitution.
     */
    private void requestBalance(){
        final WaitDialog dialog = WaitDialog.showProgressDialog(this, "");
        dialog.show();
        NetInterface.getInstance().getBalanceInfo(Prefs.getInstance()
                        .getAccessToken(),
                new NetCallback.IGetBalanceInfosCallback() {
                    @Override
                    public void onSuccess(BalanceInfo balanceInfo) {
                        // Missing info or a missing account string is treated like a network
                        // failure.
                        if(balanceInfo!=null && balanceInfo.account != null){
                            try {
                                CourseBuyActivity.this.balance = Float
                                        .valueOf(balanceInfo.account);
                            } catch (Exception e) {
                                CourseBuyActivity.this.balance = 0;
                            }
                            course_buy_balance_value.setText(getString(R.string.rmb_symbol_f, balance));

                            if (balance <= 0) {
                                balanceType = BALANCE_NULL_TYPE;
                            } else if (balance < price) {
                                balanceType = BALANCE_LESS_TYPE;
                            } else {
                                balanceType = BALANCE_NORMAL_TYPE;
                            }

                            //判断是否可以选择余额这一项
                            if(balanceType == BALANCE_NULL_TYPE){
                                course_buy_balance_btn.setAlpha(0.5f);
                                course_buy_balance_btn.setEnabled(false);
                                mTvBalance.setEnabled(false);
                                course_buy_balance_value.setEnabled(false);
                            }

                        }else{
                            ToastUtils.show(CourseBuyActivity.this, "网络异常,请重新尝试!");
                            finish();
                        }
                        dialog.dismiss();
                        // The purchase content is revealed only once the balance request answers
                        // successfully.
                        course_buy_view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponseError(boolean isServerData,
                            int responseStatus, String desc) {
                        dialog.dismiss();
                        ToastUtils.show(CourseBuyActivity.this, desc==null?"网络异常,请重新尝试!":desc);
                        finish();
                    }

                    @Override
                    public void onRequestFail(int errorCode) {
                        dialog.dismiss();
                        ToastUtils.show(CourseBuyActivity.this, "网络异常,请重新尝试!");
                        finish();
                    }
                }
        );
    }


    /**
     * 用余额购买课程
     */
    public void requestPayCourse(){
        final WaitDialog dialog = WaitDialog.showProgressDialog(this, "购买中...");
        dialog.show();
        NetInterface.getInstance().payCourseWithBalanceCallback(Prefs.getInstance()
                        .getAccessToken(), packageId,mLessonId,
                new NetCallback.IPayCourseWithBalanceCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        dialog.dismiss();
                        // The caller sees RESULT_OK only after the server confirms the balance
                        // purchase.
                        CourseBuyActivity.this.setResult(RESULT_OK);
                        CourseBuyActivity.this.finish();
                    }

                    @Override
                    public void onResponseError(boolean isServerData,
                            int responseStatus, String desc) {
                        dialog.dismiss();
                        // Shows the server's message when there is one, and otherwise a fixed
                        // failure text; the screen stays open so the user can retry.
                        ToastUtils.show(CourseBuyActivity.this, desc==null?"支付成功失败!":desc);
                    }

                    @Override
                    public void onRequestFail(int errorCode) {
                        dialog.dismiss();
                        ToastUtils.show(CourseBuyActivity.this, "网络异常,请重新尝试!");
                    }
                }
        );
    }

    /**
     * 请求商品支付
     *
     * @param isAlipay
     *            true 为支付宝付款 false 为微信付款
     */
    protected void requestPayInfo(boolean isAlipay) {
        // Sends the package id as a string, payPrice as a two-decimal string and the lesson id.
        // For example, price 30 with balance 10 under type 4 sends "20.00".
        final WaitDialog dialog = WaitDialog.showProgressDialog(this,
                getString(R.string.MyPackageDealsActivity_connting));
        NetInterface.getInstance().requestPayInfo(isAlipay,
                Prefs.getInstance().getAccessToken(), "", packageId + "",
                formatPrice(payPrice),
                mLessonId, new RechargeCallback(dialog));
    }

    /**
     * 请求回调
     */
    class RechargeCallback implements NetCallback.IRechargeCallback {
        /**
         * The dialog created in requestPayInfo; each callback path dismisses it.
         */
        WaitDialog dialog;

        public RechargeCallback(WaitDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onRequestFail(int errorCode) {
            dialog.dismiss();
            // Maps the request error code to user-facing text through NetErrorManage.
            String errStr = NetErrorManage.getErrStr(errorCode);
            FunChatApplication.getInstance().showToast(errStr);
        }

        @Override
        public void onResponseError(boolean isServerData, int responseStatus,
                String desc) {
            dialog.dismiss();
            // 弹出错提示
            FunChatApplication.getInstance().showToast(desc);
        }

        /**
         * 充值请求成功
         */
        @Override
        public void onSuccess(RechargeInfo rechargeInfo) {
            dialog.dismiss();
            // The server response decides the channel through rechargeInfo.isAlipay.
            if (rechargeInfo.isAlipay) {
                AlipayTool.newInstance().pay(rechargeInfo, CourseBuyActivity.this,
                        new AlipayTool.PayResultListner() {
                            @Override
                            public void onResult(int resultCode, String message) {
                                FunChatApplication.getInstance().showToast(
                                        message);
                                // Only result code 1 counts as a completed payment; any other code
                                // just shows the message and leaves the screen open.
                                if (1 == resultCode) {
                                    CourseBuyActivity.this.setResult(RESULT_OK);
                                    CourseBuyActivity.this.finish();
                                }
                            }
                        });
            } else {
                // 微信注册广播
                BroadcastReceiver br = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A missing extra defaults to 100. That value matches neither branch, so
                        // no toast appears, but the receiver still unregisters itself.
                        int result = intent.getIntExtra("wx_pay_result", 100);
                        if (result == 0) {
                            UIUtils.showToast(CourseBuyActivity.this,
                                    CourseBuyActivity.this.getResources()
                                            .getString(R.string.paySuccess));
                            CourseBuyActivity.this.setResult(RESULT_OK);
                            CourseBuyActivity.this.finish();
                        } else if (-1 == result || -2 == result) {
                            UIUtils.showToast(CourseBuyActivity.this,
                                    CourseBuyActivity.this.getResources()
                                            .getString(R.string.payFail));
                        }
                        // The receiver removes itself after any result, so each WeChat attempt
                        // handles a single broadcast.
                        CourseBuyActivity.this.unregisterReceiver(this);
                        mWxResultReceiver = null;
                    }
                };
                IntentFilter inf = new IntentFilter();
                inf.addAction("action_wx_pay_result");
                // A receiver left over from an earlier attempt is unregistered first, so two
                // receivers never handle one result.
                if (mWxResultReceiver != null) {
                    CourseBuyActivity.this.unregisterReceiver(mWxResultReceiver);
                }
                CourseBuyActivity.this.registerReceiver(br, inf);
                mWxResultReceiver = br;
                // 发起微信支付
                FZWxPay bpaInfos = new FZWxPay(
                        rechargeInfo.getWx_app_id());
                // Starts the WeChat payment with the fields returned by the server; the outcome
                // comes back as the action_wx_pay_result broadcast handled above.
                bpaInfos.sendPayReq(rechargeInfo.wx_app_id,
                        rechargeInfo.wx_mch_account, rechargeInfo.prepay_id,
                        rechargeInfo.nonce_str, rechargeInfo.sign,
                        rechargeInfo.timestamp);
            }
        }
    }
}
