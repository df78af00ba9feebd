package com.elberel.funchat.base;

import android.app.Activity;

import com.base.dialog.WaitDialog;
import com.elberel.funchat.R;

/**
 * Base of the plain (non-fragment) screens: a shared waiting dialog.
 */
public class BaseActivity extends Activity {

    private WaitDialog mWaittingDialog;

    public void showWaittingDialog() {
        // WaitDialog.show() skips a finishing activity, whose window would leak.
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
