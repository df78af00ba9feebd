package com.elberel.funchat.database.msg;

/**
 * 系统消息组的增删改查操作
 */
public interface ISysMsgGroupDbHelper {
	/**
	 * 
	 * @description: 插入或保存新的系统消息组
	 * @param msg
	 * @return
	 */
	public boolean saveOrUpdateSysMsgGroup(final MessageDb msg);
	
	/**
	 * 
	 * @description: 获取指定message的组容器
	 * @param selfUid
	 * @param style
	 * @return
	 */
	public MessageGroupDb getSysMsgGroupDb(int selfUid, int style);
	
	/**
	 * 获取未读的系统消息组的数量
	 */	
	public int getAllUnreadSysMsgCount(int selfUid) ;
}
