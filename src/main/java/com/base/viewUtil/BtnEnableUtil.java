/*
 * Keeps a button disabled until every given EditText holds non-blank text. setBtnClickableListener
 * greys the button out at once, then attaches one shared TextWatcher to all the fields, so each
 * edit re-reads every field and calls setViewClickable, which switches clickability and opacity
 * together.
 */
package com.base.viewUtil;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class BtnEnableUtil {

	private static final float BUTTON_DISABLE_ALPHA = 0.5f;
	private static final float BUTTON_ENABLE_ALPHA = 1.0f;

	/**
	 * 按钮监听可单击状态
	 * @param btnEn
	 * @param edittextArray
	 */
	public static void setBtnClickableListener(final View btnEn,
			final EditText... edittextArray) {
		// 默认是灰色的按钮
		setViewClickable(btnEn,false);

		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence s, final int start,
					final int count, final int after) {
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start,
					final int before, final int count) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// The watcher ignores which field changed and re-checks all of them. Text is
				// trimmed first, so a field holding only spaces counts as empty and keeps the
				// button disabled.
				int count = edittextArray.length;
				String[] textStr = new String[count];
				for (int i = 0; i < edittextArray.length; i++) {
					textStr[i] = (edittextArray[i].getText().toString().trim());
				}
				boolean isClickable = true;
				for (int i = 0; i < count; i++) {
					if (TextUtils.isEmpty(textStr[i])) {
						isClickable = false;
						break;
					}
				}
				if (isClickable) {
					setViewClickable(btnEn, true);
				} else {
					setViewClickable(btnEn,false);
				}
			}
		};
		// With an empty varargs array no watcher is attached, so the button stays in the disabled
		// state set above.
		for (EditText aEdittextArray : edittextArray) {
			aEdittextArray.addTextChangedListener(textWatcher);
		}

	}
	/**
	 * Only clickability and alpha change (0.5 when off, 1.0 when on); the view's enabled state is
	 * left as it was.
	 */
	public static void setViewClickable(View view,boolean clickable){
		if (clickable){
			view.setClickable(true);
			view.setAlpha(BUTTON_ENABLE_ALPHA);
		}else{
			view.setClickable(false);
			view.setAlpha(BUTTON_DISABLE_ALPHA);
		}
	}


}
