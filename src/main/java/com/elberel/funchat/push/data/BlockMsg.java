/*
 * Payload of a block push: a block or unblock flag plus an id.
 */
package com.elberel.funchat.push.data;

public class BlockMsg {
	
	public final static int TYPE_BLOCKED = 1;
	public final static int TYPE_UN_BLOCKED = 2;
	
	public int type;
	
	public int tch_id;

}
