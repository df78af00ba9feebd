/*
 * Shows a screen where the user enters a coupon code and redeems it. The submit button sends the
 * trimmed code together with the stored access token and shows a wait dialog. Each of the three
 * response callbacks dismisses the dialog and then shows a toast, and on success that toast is the
 * server's message. A touch that reaches the activity itself hides the soft keyboard.
 */
package com.elberel.funchat.tabmine;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.dialog.WaitDialog;
import com.base.utils.UIUtils;
import com.base.viewUtil.BtnEnableUtil;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;

/**
 * 优惠券页面
 */

public class CouponActivity extends TitleActivity implements View.OnClickListener {

    private static final String TAG = "CouponActivity";
    private EditText mCouponEt;
    private Button mCouponBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        // Both steps run after setContentView so that findViewById can find the views; initUI then
        // sets the title on the title view inherited from TitleActivity.
        initView();
        initUI();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled, and the activity receives only touches that no view
        // consumed, so taps on the field or button leave the keyboard open.
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            //按下时隐藏输入法
            UIUtils.hideSoftInputFromWindow(CouponActivity.this);
        }
        return super.onTouchEvent(event);
    }

    private void initView() {
        mCouponEt = (EditText) findViewById(R.id.coupon_et);
        mCouponBtn = (Button) findViewById(R.id.coupon_btn);

        mLeftIv.setOnClickListener(this);
        mCouponBtn.setOnClickListener(this);

        BtnEnableUtil.setBtnClickableListener(mCouponBtn, mCouponEt);
    }

    private void initUI() {
        mTitleTv.setText(R.string.mine_coupon);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // The back icon from TitleActivity shares this listener, so clicks are told apart by
        // comparing the view reference.
        if (v == mLeftIv) {
            this.finish();
        } else if (v == mCouponBtn) {
            FunChatApplication.getInstance().umengEvent("54");

            // Surrounding spaces are removed before sending, and the code is not checked for
            // emptiness here.
            final String couponCode = mCouponEt.getText().toString().trim();
            final WaitDialog waitDialog = WaitDialog.showProgressDialog(this, getString(R
                    .string.CouponActivity_please_write));
            NetInterface.getInstance().useCoupon(Prefs.getInstance().getAccessToken(), couponCode,
              new NetCallback.IUseCouponCallback() {
                  @Override
                  public void onRequestFail(int errorCode) {
                      // The dialog is dismissed first in every branch so it never stays on screen
                      // behind the toast.
                      waitDialog.dismiss();
                      String showStr = NetErrorManage.getErrStr(errorCode);
                      UIUtils.showToast(CouponActivity.this, showStr);
                  }

                  @Override
                  public void onResponseError(boolean isUserCanceled, int retCode, String retDec) {
                      waitDialog.dismiss();
                      UIUtils.showToast(CouponActivity.this, retDec);
                  }

                  @Override
                  public void onSuccess(String message) {
                      waitDialog.dismiss();
                      UIUtils.showToast(CouponActivity.this, message);
                  }
              });
        }
    }
}
