/*
 * Minimal receive hooks for one-to-one chat: text, info and file arrivals.
 */
package com.elberel.funchat.chat.intf;

import com.elberel.funchat.database.msg.MessageDb;

public interface IChatMsgReceiveListener {
	public void onTextReceive(MessageDb dbMsg);

	public void onInfoReceive();

	public void onFileReceive(MessageDb dbMsg);

}
