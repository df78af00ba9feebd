package com.elberel.funchat.database.msg;

import java.util.List;

/**
 * 用户消息的增删改查，按用户类型分（目前助手和教练）
 */
public interface IUserMsgDbHelper {
	/**
	 * 保存或更新指定用户消息
	 * @param msg
	 * @return
	 */	
	public boolean saveOrUpdateUserMsg(final MessageDb msg);
	
	/**
	 * 根据msgid删除一则消息
	 */
	public boolean deleteUserMsg(String msgid);
	
	/**
	 * 获取助手用户的消息。
	 * 使用于消息首页
	 * @param selfUid 登录用户id
	 * @return
	 */
	public List<MessageDb> getRecentUserHelpMessageList(int selfUid,int tType,int limit) ;	
	
	/**
	 * 获取最近的用户消息。包含助手和教练
	 * @param selfUid 登录用户id
	 * @return
	 */
	public List<MessageDb> getRecentUserMessageList(int selfUid,int tType,int limit) ;
	
	/**
	 * 根据消息id获取指定消息
	 */
	public MessageDb getMessageDb(String msgid);
	
	/**
	 * 获取指定用户的所有消息项(时间要小于某个时间，如果为0则获取当前）。
	 * 用于：聊天页面获取用户和用户之间的聊天记录
	 * @param selfUid 登录用户id
	 * @param tType 对方用户id
	 * @return
	 */
	public List<MessageDb> getUserMessageList(int selfUid,int tType,int limit,long createTime);
	
	/**
	 * 
	 * @description: 获取编辑数据
	 * @param selfUid
	 * @param tType
	 * @return
	 */
	public MessageDb getEditMsg(int selfUid,int tType);
	
	/**
	 * 设置指定用户的未读消息变成已读
	 */
	public boolean setUserMsgReaded(int selfUid,int tType);	
	
	/**修改状态，直接更新或者添加*/
	public boolean updateUserMsgState(String msgId,int newStata);
	
	
	/**
	 * 获取表所有数据数量
	 * */
	public long getMsgCount(Class<?> obj);
}
