/*
 * Caps an EditText's content by encoded byte length and restores the last accepted text whenever
 * an edit exceeds the limit.
 */
package com.elberel.funchat.base.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

public class MaxLengthWatcher implements TextWatcher {

	private int mMaxLen = 1;
	private EditText mEditText = null;
	private String mOldText = "";
	private int mOldFoucs = 0;

	public MaxLengthWatcher(int maxLen, EditText editText) {
		this.mMaxLen = maxLen;
		this.mEditText = editText;
	}

	public void afterTextChanged(Editable arg0) {

	}

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	/**
	 * oldFoucs is the start offset of the change and is used to put the cursor back after a
	 * rejected edit.
	 */
	public void onTextChanged(CharSequence s, int oldFoucs, int before, int count) {
		if (mEditText == null) {
			return;
		}
		
		String newText = mEditText.getText().toString();
		
		if (newText == null) {
			return;
		}
		
		try {
			// length is measured in GB2312 bytes, so CJK characters count double
			byte[] bytes = newText.getBytes("GB2312");
			
			if (bytes == null || bytes.length == 0) {
				mOldText = "";
				return;
			}
			
			if (bytes.length <= mMaxLen) {
				mOldText = newText;
			} else {
				mOldFoucs = oldFoucs;
				// setText re-enters this method with the old text, which fits and is accepted
				// again. Example: with limit 4, "ab中" is 4 bytes and kept; inserting 文 at offset 3
				// gives 6 bytes, so "ab中" is restored and the cursor goes to 3.
				mEditText.setText(mOldText);
				// The start offset can exceed the restored text's length, so it is clamped to keep
				// the selection in range.
				if (mOldFoucs > mEditText.length()){
					mOldFoucs = mEditText.length();
				}
				mEditText.setSelection(mOldFoucs);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
