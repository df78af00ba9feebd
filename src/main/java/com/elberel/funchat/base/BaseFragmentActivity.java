package com.elberel.funchat.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.base.dialog.WaitDialog;
import com.elberel.funchat.R;

/**
 * Base of the screens that host support fragments: mActivity and a shared waiting dialog.
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected Activity mActivity;

    private WaitDialog mWaittingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first, so subclasses can use it from the start of their own onCreate.
        mActivity = this;
        super.onCreate(savedInstanceState);
    }

    public void showWaittingDialog() {
        if (mWaittingDialog == null) {
            mWaittingDialog = new WaitDialog(this, getString(R.string.waitting));
            mWaittingDialog.setCanceledOnTouchOutside(false);
        }
        mWaittingDialog.show();
    }

    public void cancelWaittingDialog() {
        if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
            mWaittingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        cancelWaittingDialog();
        super.onDestroy();
    }
}
