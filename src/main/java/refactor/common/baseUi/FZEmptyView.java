/*
 * Builds in code a full-size FrameLayout that either shows one of three states over its host or
 * hides itself. Each show method records mState and makes the root visible. It shows only that
 * state's custom view if one was set, else the default column of spinner, icon, text and button,
 * and then sets those four children for the state. Texts, icons and the empty button live in
 * fields, so a later show of the same state reuses them.
 */
package refactor.common.baseUi;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elberel.funchat.R;

import refactor.common.baseUi.refreshView.FZIEmptyView;
import refactor.common.utils.FZScreenUtils;

/**
 * Covers its host while it loads, is empty or failed: a spinner, or an icon with a line of text
 * (and, when empty, an optional button). A tap in the error state retries. A view given with
 * setLoadingView, setEmptyView or setErrorView replaces the default content of that state.
 */
public class FZEmptyView implements FZIEmptyView {

    /**
     * mState holds one of these, or -1 while hidden; the root's click handler and showEmptyBtn
     * read it.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_EMPTY = 1;
    private static final int STATE_ERROR = 2;

    private final FrameLayout mView;
    private final LinearLayout mLayoutDefault;
    private final ProgressBar mPbLoading;
    private final ImageView mImgIcon;
    private final TextView mTvText;
    private final Button mBtnEmpty;

    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;

    private String mLoadingText;
    private String mEmptyText;
    private String mErrorText;
    /**
     * A resource id of 0 hides the icon in that state (see showIcon).
     */
    private int mEmptyIcon = R.drawable.ic_network_response_no_data;
    private int mErrorIcon = R.drawable.ic_network_response_no_data;
    private String mEmptyBtnText;
    private View.OnClickListener mEmptyBtnListener;
    private View.OnClickListener mRetryListener;
    /**
     * -1 means hidden; showNothing in the constructor sets it again.
     */
    private int mState = -1;

    public FZEmptyView(Context context) {
        // Default texts come from resources; a show call with a message overwrites them for every
        // later show of that state too.
        mEmptyText = context.getString(R.string.no_data);
        mErrorText = context.getString(R.string.teacher_no_net);

        mView = new FrameLayout(context);
        // Clickable, so touches do not reach the list underneath.
        mView.setClickable(true);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in the loading or empty state reach the root as well but do nothing, so a
                // retry only comes from the error screen.
                if (mState == STATE_ERROR && mRetryListener != null) {
                    mRetryListener.onClick(v);
                }
            }
        });

        mLayoutDefault = new LinearLayout(context);
        mLayoutDefault.setOrientation(LinearLayout.VERTICAL);
        mLayoutDefault.setGravity(Gravity.CENTER_HORIZONTAL);
        // The default column is centred in the root and only as large as its content.
        mView.addView(mLayoutDefault, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        int gap = FZScreenUtils.dp2px(context, 10);
        mPbLoading = new ProgressBar(context);
        mImgIcon = new ImageView(context);
        mTvText = new TextView(context);
        mTvText.setGravity(Gravity.CENTER);
        mBtnEmpty = new Button(context);
        mBtnEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmptyBtnListener != null) {
                    mEmptyBtnListener.onClick(v);
                }
            }
        });
        // The order of adding fixes the column from top to bottom: spinner, icon, text, button,
        // each 10dp below the one before.
        for (View child : new View[]{mPbLoading, mImgIcon, mTvText, mBtnEmpty}) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = gap;
            mLayoutDefault.addView(child, params);
        }
        // Starts hidden, so attaching the view shows nothing until a state is set.
        showNothing();
    }

    @Override
    public void attach(ViewGroup layout) {
        // Removing the view from an earlier parent first lets attach move it to a new layout;
        // addView throws for a child that still has a parent.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        layout.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public View getErrorView() {
        // Falls back to the default column when no custom error view is set, whichever state is
        // showing.
        return mErrorView != null ? mErrorView : mLayoutDefault;
    }

    @Override
    public void showEmptyBtn(View.OnClickListener listener, String text) {
        mEmptyBtnListener = listener;
        mEmptyBtnText = text;
        // Redraws at once only while the empty state is up; otherwise the button appears the next
        // time showEmpty runs.
        if (mState == STATE_EMPTY) {
            showEmpty();
        }
    }

    @Override
    public void setRetryListener(View.OnClickListener listener) {
        mRetryListener = listener;
    }

    @Override
    public void showLoading() {
        show(STATE_LOADING, mLoadingView);
        // These children are set even when a custom view hides the default column; they only show
        // when that state has no custom view.
        mPbLoading.setVisibility(View.VISIBLE);
        mImgIcon.setVisibility(View.GONE);
        showText(mLoadingText);
        mBtnEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(String message) {
        // The message is kept, so later showLoading calls show it too.
        mLoadingText = message;
        showLoading();
    }

    @Override
    public void showError() {
        show(STATE_ERROR, mErrorView);
        mPbLoading.setVisibility(View.GONE);
        showIcon(mErrorIcon);
        showText(mErrorText);
        mBtnEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        // Overwrites the error text for every later showError, not just this one.
        mErrorText = message;
        showError();
    }

    @Override
    public void showEmpty() {
        show(STATE_EMPTY, mEmptyView);
        mPbLoading.setVisibility(View.GONE);
        showIcon(mEmptyIcon);
        showText(mEmptyText);
        // The button appears only after showEmptyBtn gave a listener; its text may be null, which
        // leaves the label blank.
        if (mEmptyBtnListener != null) {
            mBtnEmpty.setVisibility(View.VISIBLE);
            mBtnEmpty.setText(mEmptyBtnText);
        } else {
            mBtnEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty(String message) {
        mEmptyText = message;
        showEmpty();
    }

    @Override
    public void showNothing() {
        mState = -1;
        mView.setVisibility(View.GONE);
    }

    @Override
    public void setEmptyView(View view) {
        mEmptyView = replace(mEmptyView, view);
    }

    @Override
    public void setErrorView(View view) {
        mErrorView = replace(mErrorView, view);
    }

    @Override
    public void setLoadingView(View view) {
        mLoadingView = replace(mLoadingView, view);
    }

    @Override
    public void setEmptyText(String text) {
        mEmptyText = text;
    }

    @Override
    public void setErrorText(String text) {
        mErrorText = text;
    }

    @Override
    public void setEmptyIcon(int emptyIcon) {
        mEmptyIcon = emptyIcon;
    }

    @Override
    public void setErrorIcon(int errorIcon) {
        mErrorIcon = errorIcon;
    }

    /**
     * Shows the root with either the state's own view or the default content.
     */
    private void show(int state, View custom) {
        mState = state;
        mView.setVisibility(View.VISIBLE);
        // Hides every custom view but the current state's; with custom null all of them are hidden
        // and the default column shows instead.
        for (View view : new View[]{mLoadingView, mEmptyView, mErrorView}) {
            if (view != null) {
                view.setVisibility(view == custom ? View.VISIBLE : View.GONE);
            }
        }
        mLayoutDefault.setVisibility(custom == null ? View.VISIBLE : View.GONE);
    }

    /**
     * Swaps a state's custom view. It removes the old one from the root, detaches the new one from
     * any parent and adds it hidden, so it appears only when its state is next shown. Passing null
     * just removes the old one, and that state falls back to the default column.
     */
    private View replace(View old, View view) {
        if (old != null) {
            mView.removeView(old);
        }
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setVisibility(View.GONE);
            mView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    private void showIcon(int resId) {
        // Example: after setEmptyIcon(0), showEmpty hides the icon and shows only the text.
        if (resId != 0) {
            mImgIcon.setVisibility(View.VISIBLE);
            mImgIcon.setImageResource(resId);
        } else {
            mImgIcon.setVisibility(View.GONE);
        }
    }

    private void showText(String text) {
        // Null or empty text hides the line, so the loading state shows just the spinner until
        // showLoading(String) sets a message.
        mTvText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        mTvText.setText(text);
    }
}
