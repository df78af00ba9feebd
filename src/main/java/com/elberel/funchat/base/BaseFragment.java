package com.elberel.funchat.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.base.dialog.WaitDialog;
import com.elberel.funchat.R;

/**
 * Base of the old support fragments: TAG, the host activity and a waiting dialog over it.
 */
public class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();

    protected Activity mActivity;

    private WaitDialog mWaittingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    public void showWaittingDialog() {
        // Only while attached to a live activity: a fragment's request can answer after it left.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mWaittingDialog == null) {
            mWaittingDialog = new WaitDialog(activity, activity.getString(R.string.waitting));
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
    public void onDestroyView() {
        cancelWaittingDialog();
        // The dialog belongs to this view's activity window; the next view builds its own.
        mWaittingDialog = null;
        super.onDestroyView();
    }
}
