/*
 * Generic wrapper that pairs a numeric message type with its typed payload.
 */
package com.elberel.funchat.push.data;

public class TxSelfMessage<T> {
	
	/**
	 * 消息类型
	 */
	public int type;
	
	/**
	 * 消息内容
	 */
	public T data;

	@Override
	public String toString() {
		return "TxSelfMessage [type=" + type + ", data=" + data + "]";
	}

}
