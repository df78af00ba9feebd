package refactor.common.baseUi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elberel.funchat.R;

import refactor.common.baseUi.refreshView.FZILoadMoreView;

/**
 * Footer of a ListView or GridView page: a spinner while loading, a line of text for no more or
 * failure. The row is wrapped in a frame, because a list keeps the room of a hidden footer: hide
 * collapses the row inside instead.
 */
public class FZLoadMoreView implements FZILoadMoreView {

    private final FrameLayout mView;
    private final View mContent;
    private final TextView mTvContent;
    private final ProgressBar mPbLoading;
    private String mNoMoreText;

    public FZLoadMoreView(Context context) {
        mView = new FrameLayout(context);
        mContent = LayoutInflater.from(context).inflate(R.layout.item_load_more, mView, false);
        mView.addView(mContent);
        mTvContent = (TextView) mContent.findViewById(R.id.tv_content);
        mPbLoading = (ProgressBar) mContent.findViewById(R.id.pb_loading);
        hide();
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void showLoading() {
        mContent.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.VISIBLE);
        mTvContent.setVisibility(View.GONE);
    }

    @Override
    public void showNoMore() {
        if (TextUtils.isEmpty(mNoMoreText)) {
            showText(mView.getContext().getString(R.string.common_no_more));
        } else {
            showText(mNoMoreText);
        }
    }

    @Override
    public void showError() {
        showText(mView.getContext().getString(R.string.common_net_unavailable));
    }

    @Override
    public void hide() {
        mContent.setVisibility(View.GONE);
    }

    @Override
    public void setNoMoreText(String noMoreText) {
        mNoMoreText = noMoreText;
    }

    private void showText(String text) {
        mContent.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
        mTvContent.setVisibility(View.VISIBLE);
        mTvContent.setText(text);
    }
}
