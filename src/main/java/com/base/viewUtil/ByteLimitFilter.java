/*
 * Limits an EditText's content to a byte count measured in a chosen charset rather than a
 * character count. As an InputFilter, filter builds the text that would result from the edit and
 * encodes it. While that is over the limit, it drops the last character of the inserted text and
 * shows a centred toast. The shortened insertion is then returned for the EditText to use in place
 * of the typed text. If the charset name is unknown, the whole insertion is rejected.
 */
package com.base.viewUtil;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.base.R;
import com.base.log.AppLog;

import java.io.UnsupportedEncodingException;

/**
 * 目前用以限制edittext输入内容长度工具类<br>
 * 如果编码是GBK、GB等编码,中文占两个字节,英文占一个字节<br>
 * UTF-8编码中文占三个字节,英文占一个字节<br>
 * 示例:
 * <pre>
 * <code>
 * //最多允许输入的字节长度,下同
 * int maxLength = 20
 * //如果是GBK编码
 * edittext.setFilters(new InputFilter[] {
 * 		new ByteLimitFilter(context, ByteLimitFilter.ENCODING_GBK, maxLength)});
 * //如果是UTF_8编码
 * edittext.setFilters(new InputFilter[] {
 * 		new ByteLimitFilter(context, HTTP.UTF_8, maxLength)});
 * </code>
 * </pre>
 */
public class ByteLimitFilter implements InputFilter {
	private static final String TAG = "ByteLimitFilter";
	private Context mContext;
	/**
	 * Kept so each new toast can cancel the previous one instead of queueing behind it.
	 */
	private Toast mToast;
	/**
	 * Default encoding, overwritten by whatever the constructor receives, including null.
	 */
	private String mEncoding = ENCODING_GBK;
	private int mMaxByteLength;
	public static final String ENCODING_GBK = "GBK";

	/**
	 * @param encoding
	 *            目前支持GBK(ByteLimitFilter.ENCODING_GBK)与UTF-8(org.apache.http.protocol.HTTP.UTF_8)
	 * @param maxLength
	 */

	public ByteLimitFilter(Context context, String encoding, int maxLength) {
		// encoding must be a charset name that String.getBytes accepts; otherwise every filter
		// call ends in the UnsupportedEncodingException branch.
		mEncoding = encoding;
		mMaxByteLength = maxLength;
		mContext = context;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// 超出字节长度时,逐个删除末尾字符直到不超出
		boolean deleteOneByte;
		try {
			do {
				deleteOneByte = false;
				SpannableStringBuilder builder = new SpannableStringBuilder(dest);
				// Builds the post-edit text: the range dstart..dend of the current content is
				// replaced by the candidate insertion.
				builder.replace(dstart, dend, source.subSequence(start, end));
				String stringAll = builder.toString();
				// Example with GBK and a limit of 4: the field holds "ab" (2 bytes) and "中文" (4
				// bytes) is typed, giving 6 bytes; end drops by one, "ab中" is 4 bytes and the loop
				// stops. The end > start guard ends the loop once the insertion is empty, even if
				// the existing text alone is over the limit.
				if (stringAll.getBytes(mEncoding).length > mMaxByteLength && end > start) {
					deleteOneByte = true;
					end--; // 多删除一个字符
					source = source.subSequence(start, end);
					// A toast is raised for every character removed, but showToast cancels the
					// previous one, so only the last stays visible.
					if (mContext != null) {
						showToast(mContext.getString(R.string.notice_text_length_limit));
					}
				}
			} while (deleteOneByte);
			AppLog.d(TAG, "filter,source:" + source);
			return source;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Returning an empty string discards the whole insertion when the charset is not
			// supported.
			return "";
		}
	}

	/**
	 * @param toastStr
	 */
	private void showToast(String toastStr) {
		if (mToast != null) {
			// 避免Toast多次显示的问题
			mToast.cancel();
		}
		if (mContext != null) {
			mToast = Toast.makeText(mContext, toastStr, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		}
	}
}
