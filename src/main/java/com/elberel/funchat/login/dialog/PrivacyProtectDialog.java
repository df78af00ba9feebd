/*
 * Shows a non-cancelable privacy-consent dialog whose text embeds two clickable protocol names,
 * each opening its web page in the in-app web view. Agreeing only dismisses the dialog; quitting
 * asks the application object to exit the app. LinkSpan is the click-and-style span used for both
 * links.
 */
package com.elberel.funchat.login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.webview.WebViewActivity;

import refactor.common.utils.FZScreenUtils;

public class PrivacyProtectDialog extends AlertDialog implements View.OnClickListener {

    private TextView mTvPrivacyContent;
    private TextView mTvAgree;
    private TextView mTvQuitApp;

    public PrivacyProtectDialog(Context context) {
        super(context, R.style.HomeAdDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_privacy_protect);

        mTvPrivacyContent = (TextView) findViewById(R.id.tv_privacy_content);
        mTvAgree = (TextView) findViewById(R.id.tv_agree);
        mTvQuitApp = (TextView) findViewById(R.id.tv_quit_app);

        // Sizes the window after the content view is set, so the width applies to the inflated
        // layout.
        FZScreenUtils.setDialogWidth(getContext(), getWindow());

        mTvAgree.setOnClickListener(this);
        mTvQuitApp.setOnClickListener(this);

        String useProtocol = getContext().getString(R.string.use_protocol);
        String privacyProtectProtocol = getContext().getString(R.string.privacy_protect_protocol);
        // privacy_content is a format string that takes the two protocol names as arguments, so
        // both names appear inside the final text.
        String privacyContent = getContext().getString(R.string.privacy_content, useProtocol, privacyProtectProtocol);
        SpannableString spannableString = new SpannableString(privacyContent);
        // indexOf finds the first occurrence of each name. The spans cover exactly those
        // characters; if a name were absent, the start would be -1 and setSpan would throw.
        int useProtocolStart = privacyContent.indexOf(useProtocol);
        int privacyProtectProtocolStart = privacyContent.indexOf(privacyProtectProtocol);
        spannableString.setSpan(new LinkSpan(getContext(), "https://agreement.example/user/agreement"), useProtocolStart, useProtocolStart + useProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new LinkSpan(getContext(), "https://privacy.example/privacyProtection"), privacyProtectProtocolStart, privacyProtectProtocolStart + privacyProtectProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not send taps to ClickableSpan, and the
        // links would do nothing.
        mTvPrivacyContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPrivacyContent.setText(spannableString);

        // Back presses and outside taps cannot close the dialog, so only the agree or quit button
        // ends it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Compares view references directly, because this dialog only registered itself on these
        // two views.
        if (v == mTvAgree) {
            dismiss();
        } else if (v == mTvQuitApp) {
            FunChatApplication.getInstance().exitApp();
        }
    }


    /**
     * Clickable span that opens its URL in WebViewActivity through the context it was given. It
     * draws in colour c1 with no underline, so the link looks like tinted plain text.
     */
    public static class LinkSpan extends ClickableSpan {

        private Context mContext;
        private String mUrl;

        public LinkSpan(Context context, String url) {
            mUrl = url;
            mContext = context;
        }

        @Override
        public void onClick(View widget) {
            mContext.startActivity(WebViewActivity.createIntent(mContext, mUrl));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(mContext, R.color.c1));
            ds.setUnderlineText(false);
        }
    }
}
