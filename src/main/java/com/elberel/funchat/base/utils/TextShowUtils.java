/*
 * Shows a title in a TextView with the first case-insensitive occurrence of a fragment coloured,
 * and the second overload also gives that fragment a dp font size. Both overloads match the same
 * way. They lowercase both strings in the English locale, find the fragment, skip its leading
 * whitespace, and fall back to the plain title when there is no usable match.
 */
package com.elberel.funchat.base.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.base.log.AppLog;

import java.util.Locale;

/**
 * 显示文本时不同颜色显示
 */
public class TextShowUtils {
	
	private final static String TAG = "TextShowUtils";
	
	/**
	 * 显示文本，不同部分按照不同颜色显示
	 * 
	 * @param title 控件要显示的完整
	 * @param text 控件要显示的文本中，需要另外处理颜色的片段
	 * @param view 显示文本的控件
	 * @param color 需要着重显示的字符串颜色
	 */
	public static void difColorText(String title,String text,TextView view, String color) {
		// An empty or null title only logs and leaves the view's current text in place. An empty
		// fragment shows the plain title.
		if(title == null || title.length() <= 0) {
			AppLog.e(TAG, "difColorText,param error.");
			return;
		}
		
		if(text == null || text.length() <= 0) {
			view.setText(title);
			return;
		}
		
		// Only the trimmed fragment is coloured, so start moves past its leading whitespace.
		// Example: title "Hello World" with text " world" gives indexOf 5 and one leading space,
		// so start is 6 and the span covers 6 to 11, "World".
		int start = title.toLowerCase(Locale.ENGLISH).indexOf(text.toLowerCase(Locale.ENGLISH));
		if(start > -1) start += text.indexOf(text.trim());
		if(start <= -1 || start >= title.length() || (start + text.trim().length()) > title.length()) {
			view.setText(title);
			return;
		}
		
		SpannableString ss = new SpannableString(title);
		// Color.parseColor throws IllegalArgumentException for a colour string it does not
		// recognise.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
				start, start+text.trim().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		view.setText(ss);
	}
	
	/**
	 * 显示文本，不同部分按照不同颜色，不同字体显示
	 * 
	 * @param title 完整文本
	 * @param text 高亮文本颜色的片段
	 * @param size text的字体大小
	 * @param view 显示文本的控件
	 * @param color 需要着重显示的字符串颜色
	 *  
	 */
	public static void difColorText(String title,String text,int size, TextView view, String color) {
		if(title == null || title.length() <= 0) {
			AppLog.e(TAG, "difColorText,param error.");
			return;
		}
		
		if(text == null || text.length() <= 0) {
			view.setText(title);
			return;
		}
		
		int start = title.toLowerCase(Locale.ENGLISH).indexOf(text.toLowerCase(Locale.ENGLISH));
		if(start > -1) start += text.indexOf(text.trim());
		if(start <= -1 || start >= title.length() || (start + text.trim().length()) > title.length()) {
			view.setText(title);
			return;
		}
		
		SpannableString ss = new SpannableString(title);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
				start, start+text.trim().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		// The true flag makes size a dp value, and it covers the same range as the colour span.
		AbsoluteSizeSpan span  =new AbsoluteSizeSpan(size,true);
		ss.setSpan(span, start, start+text.trim().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		view.setText(ss);
	}
	
}
