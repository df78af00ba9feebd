package com.base.viewUtil;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.base.R;

import java.util.regex.Pattern;

/**
 * Keeps out of an EditText every character that the given regular expression matches, e.g.
 * "[#$%]" drops those three. When something is dropped a toast says special characters are not
 * allowed.
 */
public class SpecialCharacterLimitFilter implements InputFilter {

    private final Context mContext;
    private final Pattern mPattern;
    private Toast mToast;

    public SpecialCharacterLimitFilter(Context context, String regex) {
        mContext = context;
        mPattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        String kept = mPattern.matcher(input).replaceAll("");
        if (kept.equals(input)) {
            // Nothing to drop: keep the source as it is, spans included.
            return null;
        }
        showToast(mContext.getString(R.string.notice_text_special_char_limit));
        return kept;
    }

    private void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        if (mContext != null) {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }
}
