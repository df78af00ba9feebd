/*
 * Holds app-wide constants: broadcast action names, intent extra keys, login and share channel
 * codes, and share texts. The share title, text and notice are read from string resources when the
 * class is first initialised. FunChatApplication.getInstance must therefore already return the
 * application by then.
 */
package com.elberel.funchat.base.constants;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;

public class BaseConstant {
	public static final int INVALID_PEERID = -1;
	public static final String APPLICATION_NAME = "NiceTalk";
	public static final String INTENT_ACTION_HEAD = "com.elberel.funchat.intent.action";
	public static final String PACKAGE_NAME = "com.elberel.funchat";
	public static final String KEY_BONUS_CAN_WITHDRAW = "key_bonus_can_withdraw";
	/**
	 * Actions are the package prefix plus a suffix, for example
	 * "com.elberel.funchat.action.CLOASE_FLOAT_WINDOW".
	 */
	public static final String ACTION_CLOASE_FLOAT_WINDOW = PACKAGE_NAME
			+ ".action.CLOASE_FLOAT_WINDOW";

	/**
	 * Resolves to com.elberel.funchat.action.DOODLE_ACTIVITY; senders and receivers must both use
	 * this constant.
	 */
	public static final String ACTION_CLOASE_DOODLE_ACTIVITY = PACKAGE_NAME
			+ ".action.DOODLE_ACTIVITY";
	/**
	 * These two values carry no package prefix, unlike the other action strings.
	 */
	public static final String ACTION_WX_PAY_RESULT = "action_wx_pay_result";
	public static final String WX_PAY_RESULT = "wx_pay_result";
	public static final String ACTION_NETWORK_CONNECTED = PACKAGE_NAME + ".action.network_connected";
	public static final String ACTION_NETWORK_DISCONNECTED = PACKAGE_NAME + ".action.network_disconnected";

	public static final String TEACHER_TYPE_ID = "match_teacher_type";

	/**
	 * The key strings must stay as written so that senders and readers of the same extras keep
	 * matching.
	 */
	public static final String KEY_CHAT_PEER_UID = "chat_pear_uid";
	public static final String KEY_CHAT_PEER_JUSTALKID = "chat_pear_cyvabexId";
	public static final String KEY_CHAT_PEER_NICKNAME = "chat_pear_nickname";
	public static final String KEY_CHAT_PEER_AVATAR = "chat_pear_avatar";
	public static final String KEY_CHAT_EDIT_MESSAGE = "chat_pear_nitoce_teacher";

	public static final String ACTION_HAVE_TALK_ALREADY = PACKAGE_NAME
			+ ".action.HAVE_TALK_ALREADY";

	/**
	 * Login channel codes 1 to 3, with Weibo lowest and QQ highest.
	 */
	public static final int KEY_THIRD_LOGIN_QQ = 3;
	public static final int KEY_THIRD_LOGIN_WECHAT = 2;
	public static final int KEY_THIRD_LOGIN_WEIBO = 1;

	/**
	 * Share channel codes 1 to 5; the WeChat and Weibo values equal their login codes.
	 */
	public static final int KEY_THIRD_SHARE_QQ = 4;
	public static final int KEY_THIRD_SHARE_QZONE = 5;
	public static final int KEY_THIRD_SHARE_WECHAT_ZONE = 3;
	public static final int KEY_THIRD_SHARE_WECHAT = 2;
	public static final int KEY_THIRD_SHARE_WEIBO = 1; 
	public static final String SHARE_URL = "http://share.example/index.php?m=&c=index&a=student_pc";
	/**
	 * Resolved once at class load, so these strings follow the locale in effect then and do not
	 * change later.
	 */
	public static final String SHARE_TITLE = FunChatApplication.getInstance()
			.getString(R.string.SHARE_TITLE);

	public static final String SHARE_TEXT = FunChatApplication.getInstance()
			.getString(R.string.SHARE_TEXT);
	public static final String SHARE_NOTICE = FunChatApplication.getInstance()
			.getString(R.string.SHARE_NOTICEv);

	public static final String ACTION_FORCE_LOGIN_CYVABEX = PACKAGE_NAME + ".action.loginCyvabex";
}
