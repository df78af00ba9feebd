/*
 * Callback contract for one-to-one chat: adds send lifecycle (start, progress, fail, ok), download
 * lifecycle with direction and progress, and video-call start and end to the basic receive hooks.
 */
package com.elberel.funchat.chat.intf;

import com.elberel.funchat.database.msg.MessageDb;

public interface IChatMsgListener extends IChatMsgReceiveListener{
	public void onSendStart(MessageDb dbMsg);

	public void onSending(MessageDb dbMsg, int progress);

	public void onSendFail(MessageDb dbMsg);
	
	public void onSendOk(MessageDb dbMsg);

	public void onDownloading(boolean isSend, MessageDb dbMsg, int progress);

	public void onDownloadOk(boolean isSend, MessageDb dbMsg);

	public void onDownloadFail(boolean isSend, MessageDb dbMsg);

	public void onVideoCall(MessageDb dbMsg);
	public void onCallEnd();
}
