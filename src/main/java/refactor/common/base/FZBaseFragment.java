/*
 * Base fragment that ties an MVP presenter to the fragment's view lifecycle and gives subclasses a
 * shared wait dialog and toast helpers. A presenter must be handed in through setPresenter before
 * onViewCreated runs, because that is when subscribe is called. onDestroyView then unsubscribes,
 * so each view creation pairs one subscribe with one unsubscribe. The wait dialog is created
 * lazily and dropped again on cancel.
 */
package refactor.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.base.dialog.WaitDialog;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;

import refactor.common.baseUi.FZToast;
import refactor.common.utils.FZUtils;

public class FZBaseFragment<P extends FZIBasePresenter> extends Fragment implements FZIBaseView<P> {

    protected Activity mActivity;
    protected P mPresenter;
    protected String TAG = getClass().getSimpleName();
    private WaitDialog mWaitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cached here for the dialog and finish helpers; it is read in
        // onCreate, so those helpers only work after that point.
        mActivity = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscribe();
    }

    protected void subscribe() {
        if (mPresenter != null) {
            mPresenter.subscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示等待进度条
     *
     */
    protected void showWaitingDialog() {
        showWaitingDialog(mActivity.getString(R.string.waitting));
    }

    /**
     * 显示等待对话框
     */
    public void showWaitingDialog(String s) {
        // The message is used only when the dialog is built; while a dialog is kept, later calls
        // show it again with its first text. Cancelling drops it, so the next call builds one with
        // the new text.
        if (mWaitingDialog == null)
            mWaitingDialog = new WaitDialog(mActivity, s);
        mWaitingDialog.setCanceledOnTouchOutside(false);
        mWaitingDialog.show();
    }

    /**
     * 关闭等待进度条
     */
    protected void cancelWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing())
            mWaitingDialog.dismiss();
        mWaitingDialog = null;
    }

    @Override
    public void setPresenter(P presenter) {
        mPresenter = FZUtils.checkNotNull(presenter);
    }

    @Override
    public void showProgress() {
        showWaitingDialog();
    }

    @Override
    public void hideProgress() {
        cancelWaitingDialog();
    }

    @Override
    public void showToast(int id) {
        FZToast.show(FunChatApplication.getInstance(), id);
    }

    @Override
    public void showToast(String msg) {
        FZToast.show(FunChatApplication.getInstance(), msg);
    }

    @Override
    public void finish() {
        mActivity.finish();
    }
}
