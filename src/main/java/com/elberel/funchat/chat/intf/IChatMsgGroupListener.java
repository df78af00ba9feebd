/*
 * Callback contract for group-chat message events: separate hooks for text, edited text, info,
 * file and video-call messages, each told the direction, the stored group message and a status
 * code.
 */
package com.elberel.funchat.chat.intf;

import com.elberel.funchat.database.msg.MessageGroupDb;

public interface IChatMsgGroupListener {

	public void onTextReceive(boolean isSend, MessageGroupDb dbMsg, int status);
	
	public void onEditTextReceive(boolean isSend, MessageGroupDb dbMsg, int status);

	public void onInfoReceive(boolean isSend, MessageGroupDb dbMsg, int status);

	public void onFileReceive(boolean isSend, MessageGroupDb dbMsg, int status);

	public void onVideoCallReceive(boolean isSend, MessageGroupDb dbMsg, int status);

}
