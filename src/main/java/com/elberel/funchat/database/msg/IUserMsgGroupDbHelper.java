package com.elberel.funchat.database.msg;

import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 根据登录用户id而不同的用户组消息，目前根据助手还是教练来区分
 */
public interface IUserMsgGroupDbHelper {
	
	/**
	 * 删除一条用户消息组
	 */
	public boolean deleteUserMsgGroup(String msgGroup);
	
	/**
	 * 删除整个表
	 */
	public void deleteTable(Class<?>  obj) throws DbException;
	
	/**
	 * 获取所有的用户消息组。目前分为助手和教练
	 * @param selfUid 登录用户id
	 * @return
	 */
	public List<MessageGroupDb> getRecentUserMsgGroupList(int selfUid,int limit) ;
	
	/**
	 * 获取指定用户类型未读消息的数量，按登录用户id区分。
	 */
	public int getUnreadUserMsgCount(int selfUid,int type) ;
	
	
	/**
	 * 获取助手、教练的未读信息的数量
	 * @param selfUid 登录用户id
	 * @return
	 */	
	public int getAllUnreadUserMsgCount(int selfUid) ;
		
	/**
	 * 保存或更新最近的用户消息。
	 * 包含助手和教练
	 * @param msg
	 */
	public boolean saveOrUpdateUserMsgGroup(final MessageDb msg);
	
	/**
	 * 获取所有用户消息组(时间要小于某个时间)。包含助手和教练
	 * @param selfUid 登录用户id
	 * @param limit 数量
	 * @param createTime 时间上限
	 * @return
	 */
	public List<MessageGroupDb> getUserMsgGroupList(int selfUid,int limit,long createTime);
	
	/**
	 * 获取指定用户的消息组
	 */
	public MessageGroupDb getUserMsgGroupDb(int selfUid,int userId);
	
	/*
	 * 获取消息组条数
	 * */
	public int getUserMsgGroupNum(int selfUid);
	
	
	/*
	 * 获取消息总数
	 * */
	public int getUserMsgNum(int selfUid);
	
	/**
	 * Same signature as IUserMsgDbHelper.getMsgCount, so one method in a class implementing both
	 * interfaces satisfies both. It takes a Class, like deleteTable, and returns long, while the
	 * other counts in this interface return int.
	 */
	public long getMsgCount(Class<?> obj);	
	
	/**清空所有数据库*/
	public boolean clearAllMsgsAndGroup(int selfId);
}
