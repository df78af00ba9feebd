/*
 * Shows a privacy page that the user cannot back out of: the left controls are hidden and the back
 * key is swallowed. The right close icon quits the whole application. The page's JavaScript finish
 * call records agreement and returns RESULT_OK to the caller.
 */
package com.elberel.funchat.base.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;

public class PrivacyWebViewActivity extends WebViewActivity {

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, PrivacyWebViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLeftBtn.setVisibility(View.GONE);
        mLeftIv.setVisibility(View.GONE);

        mRightIv.setVisibility(View.VISIBLE);
        mRightIv.setImageResource(R.drawable.filtrate_delate);
        mRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunChatApplication.getInstance().exitApp();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, so the superclass never
        // handles them; onBackPressed runs on the up event only and does nothing.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onJsFinish() {
        super.onJsFinish();
        // Agreement is saved before finishing, so it is stored even if the caller ignores the
        // result.
        Prefs.getInstance().setIsAgreePrivacy(true);
        setResult(RESULT_OK);
        finish();
    }
}
