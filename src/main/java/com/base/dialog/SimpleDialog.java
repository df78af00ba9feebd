package com.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.R;

/**
 * An alert with an optional title, a message and one or two buttons. A button press calls the
 * listener, then closes the dialog unless setIsDismissClick(false) was called (the listener
 * may call it to keep the dialog open).
 */
public class SimpleDialog extends Dialog implements View.OnClickListener {

    public interface onButtonClick {
        void onPosBtnClick();

        void onNegBtnClick();
    }

    private onButtonClick mListener;
    private boolean mIsDismissClick = true;

    private TextView mTitleView;
    private TextView mContentView;
    private TextView mNegBtn;
    private TextView mPosBtn;

    /** Message with the default cancel and confirm buttons. */
    public SimpleDialog(Context context, String content, onButtonClick listener) {
        this(context, listener, null, content,
                context.getString(R.string.BaseLibsconfirm), context.getString(R.string.BaseLibscancel));
    }

    /** Message with a single button, which reports onPosBtnClick. */
    public SimpleDialog(Context context, String content, String posText, onButtonClick listener) {
        this(context, listener, null, content, posText, null);
    }

    /** Message with a negative (left) and a positive (right) button. */
    public SimpleDialog(Context context, String content, String negText, String posText, onButtonClick listener) {
        this(context, listener, null, content, posText, negText);
    }

    /** Title, message and both buttons; a null or empty negText leaves only the positive one. */
    public SimpleDialog(Context context, onButtonClick listener, String title, String content,
                        String posText, String negText) {
        super(context, R.style.simpleDialog);
        mListener = listener;
        setContentView(R.layout.dialog_simple_alert);
        mTitleView = (TextView) findViewById(R.id.title);
        mContentView = (TextView) findViewById(R.id.content);
        mNegBtn = (TextView) findViewById(R.id.cancel);
        mPosBtn = (TextView) findViewById(R.id.confirm);

        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        setContent(content);
        mPosBtn.setText(posText);
        mPosBtn.setOnClickListener(this);
        boolean hasNeg = !TextUtils.isEmpty(negText);
        mNegBtn.setText(negText);
        mNegBtn.setOnClickListener(this);
        mNegBtn.setVisibility(hasNeg ? View.VISIBLE : View.GONE);
        View buttonDivider = findViewById(R.id.line2);
        if (buttonDivider != null) {
            buttonDivider.setVisibility(hasNeg ? View.VISIBLE : View.GONE);
        }

        int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setContent(String content) {
        mContentView.setText(content);
    }

    public void setNegBtnTextColor(int color) {
        mNegBtn.setTextColor(color);
    }

    public void setIsDismissClick(boolean isDismissClick) {
        mIsDismissClick = isDismissClick;
    }

    @Override
    public void onClick(View v) {
        if (v == mPosBtn) {
            if (mListener != null) {
                mListener.onPosBtnClick();
            }
        } else if (v == mNegBtn) {
            if (mListener != null) {
                mListener.onNegBtnClick();
            }
        }
        if (mIsDismissClick) {
            dismiss();
        }
    }
}
