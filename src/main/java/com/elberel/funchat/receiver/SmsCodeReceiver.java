/*
 * Watches incoming SMS broadcasts. For messages from one fixed sender it pulls out the first
 * stand-alone six-digit code, shows a toast and hands the code to the listener passed to the
 * constructor.
 */
package com.elberel.funchat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.base.utils.UIUtils;
import com.elberel.funchat.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeReceiver extends BroadcastReceiver {

	public static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	public static final String TAG = "SmsCodeReceiver";

	private SmsCodeListener mSmsOnReveivedListener;

	public interface SmsCodeListener {
		public void onReceived(String activeCode);
	}

	public SmsCodeReceiver(SmsCodeListener smsOnReveivedListener) {
		super();
		this.mSmsOnReveivedListener = smsOnReveivedListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (ACTION_SMS_RECEIVED.equals(intent.getAction())) {

			Bundle bundles = intent.getExtras();
			// Each entry in pdus is one raw PDU; every entry is decoded and checked on its own.
			Object[] objs = (Object[]) bundles.get("pdus");
			System.out.println("SMSReceiver...objs.length=" + objs.length);
			for (Object obj : objs) {
				byte[] bytes = (byte[]) obj;
				SmsMessage message = SmsMessage.createFromPdu(bytes);
				String sender = message.getOriginatingAddress();
				String content = message.getMessageBody();

				// Only this exact sender string is accepted; messages from any other sender are
				// ignored.
				if ("10690000000000".equals(sender)) {

					if (!TextUtils.isEmpty(content)) {

						String code = patternCode(content);
						if (!TextUtils.isEmpty(code)) {
							UIUtils.showToast(context, context.getString(R.string.identifying_code_autio_complete));
							// Called once for each matching PDU, so a single broadcast can reach
							// the listener more than once.
							mSmsOnReveivedListener.onReceived(code);
						}
					}
				}
			}
		}
	}

	/**
	 * 直接从短信内容中提取验证码
	 * 
	 * @param content
	 *            短信内容
	 * @return 验证码
	 */
	private String patternCode(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		// Lookbehind and lookahead reject a digit on either side, so "code 123456." yields 123456
		// while "1234567" yields nothing.
		Pattern p = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");
		Matcher matcher = p.matcher(content);
		if (matcher.find())
			return matcher.group();
		return null;
	}

}
