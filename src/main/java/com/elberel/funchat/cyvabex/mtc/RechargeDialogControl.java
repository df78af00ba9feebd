/*
 * Shows a dialog that cannot be cancelled, stating the caller's remaining call time and offering
 * to open the recharge screen. The time is shown in whole minutes from 60 seconds up, so 150
 * becomes 2. Below that it is shown in seconds. Each call builds a new SimpleDialog and overwrites
 * the field, so dismiss reaches only the most recent dialog.
 */
package com.elberel.funchat.cyvabex.mtc;

import android.app.Activity;
import android.content.Intent;

import com.base.dialog.SimpleDialog;
import com.elberel.funchat.R;
import com.elberel.funchat.tabmine.account.RechargeActivity;

/**
* 余额不足时跳转支付界面
* 复用
*/
public class RechargeDialogControl {

    /**
     * Sentinel request code meaning no result is expected back from the recharge screen.
     */
    public static final int RESULT_CODE_DEFAULT = -1;
    private String content;
    private SimpleDialog dialog;
    private IShink shink;

    public void showReLoginDialog(final Activity activity, final long callTime, final IShink shink) {

        showReLoginDialog(activity, callTime, shink, RESULT_CODE_DEFAULT);
    }

    public void showReLoginDialog(final Activity activity, final long callTime, final IShink shink, int requestCode) {

        if (callTime >= 60) {
            content = activity.getString(R.string.RechargeDialogControl_call_Time_have) + callTime / 60 + activity.getString(R.string.RechargeDialogControl_min_is_to_connt);

        } else {
            content = activity.getString(R.string.RechargeDialogControl_call_Time_have) + callTime + activity.getString(R.string.RechargeDialogControl_sroce_is_to_connt);
        }
        (dialog = new SimpleDialog(activity, "", activity.getString(R.string.RechargeDialogControl_out), activity.getString(R.string.RechargeDialogControl_to_connt), new SimpleDialog.onButtonClick() {
            @Override
            public void onPosBtnClick() {
                // With a real request code, the recharge screen is started for a result and told
                // so through its flag. Otherwise it is started normally.
                if (requestCode != RESULT_CODE_DEFAULT) {
                    Intent intent = RechargeActivity.createIntent(activity, true, requestCode);
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    Intent intent = RechargeActivity.createIntent(activity, false, requestCode);
                    activity.startActivity(intent);
                }
                // After the recharge screen is launched, the listener is notified with false.
                if (shink != null) {
                    shink.onShink(false);
                }
            }

            @Override
            public void onNegBtnClick() {
            }
        })).setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContent(content);
        if (!dialog.isShowing()) {
            dialog.show();

        }
    }

    public interface IShink {
        void onShink(boolean isShink);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // The field is cleared so a second dismiss does nothing.
            dialog.dismiss();
            dialog = null;
        }
    }
}
