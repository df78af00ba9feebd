/*
 * Receives the "action.newMsg" broadcast and hands its message type and new-group flag to a
 * registered refresh runnable. It then posts that runnable to the application's handler. The
 * handler is taken in the constructor. setReflashWhenReeceiveNewMsgRunnable must be called before
 * a broadcast arrives; until then, and for any other action, nothing happens.
 */
package com.elberel.funchat.tabmine.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.base.log.AppLog;
import com.elberel.funchat.FunChatApplication;

/**
 *收到新消息的广播
 */
public class NewMessageReceiver extends BroadcastReceiver {
	/**收到新消息的广播*/
	public static final String ACTION_NEW_MSG = "action.newMsg";
	/**新消息类型的Key*/
	public static final String MSG_TYPE = "newMsgType";
	public static final String KEY_IS_NEWGROUP = "is_newgroup";
	private static final String TAG = "NewMessageReceiver";
	
	/**
	 * The values are set through these setters before posting, so run() can read them.
	 */
	public interface IReflashMsgRunnable extends Runnable {
		public void setMsgType(int msgType);
		public void isNewGroup(boolean isnew);
	}
	
	private Handler mMainHandler;
	private IReflashMsgRunnable mReflashMsgRunnable;
	
	public NewMessageReceiver(){
		mMainHandler = FunChatApplication.getInstance().getHandler();
	}
	
	/**
	 * 收到新消息后刷新操作
	 * @param r 需要实现IReflashMsgRunnable接口。
	 */
	public void setReflashWhenReeceiveNewMsgRunnable(IReflashMsgRunnable r){
		mReflashMsgRunnable = r;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		AppLog.d(TAG, "onReceive action:"+action);
		if (action.equals(ACTION_NEW_MSG)) {
			if (mMainHandler != null && mReflashMsgRunnable != null) {
				// The type defaults to -1 when the extra is missing, and the group flag defaults
				// to false.
				final int msgType = intent.getIntExtra(MSG_TYPE, -1);
				final boolean isnew = intent.getBooleanExtra(KEY_IS_NEWGROUP,
						false);
				AppLog.d(TAG, "onReceive,msgType:" + msgType);
				mReflashMsgRunnable.setMsgType(msgType);
				mReflashMsgRunnable.isNewGroup(isnew);
				// run() executes later on the handler's thread, not inside onReceive.
				mMainHandler.post(mReflashMsgRunnable);
			}
		}
	}
}
