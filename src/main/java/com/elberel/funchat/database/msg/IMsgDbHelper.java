package com.elberel.funchat.database.msg;

import com.elberel.funchat.tabmine.msgcenter.data.MessageItem;

import java.util.List;

/**
 * 所有消息的统一管理增删除改查
 * @title IMsgDbHelper.java
 */
public interface IMsgDbHelper {
	/**
	 * 
	 * @description: 逐条删除列表项
	 * @param selfID
	 * @param list
	 * @return
	 */
	public boolean deleteSelectedMsgs(int selfID,List<MessageItem> list);
	
	/**
	 * 
	 * @description: 删除所有项
	 * @param msgType
	 * @param selfID
	 * @return
	 */
	public boolean deleteAllMsgs(int msgType,int selfID);
		
	/**
	 * 功能描述：获取所有类型的未读数量，如果编辑消息未读，将增加一条
	 * @param selfID 登录用户id
	 */	
	public int getUnreadMsgCount(int selfID);

	/**
	 * 功能描述：获取指定类型未读的数量
	 * 如果编辑消息未读，将重新计算
	 * @param selfID 登录用户id
	 */
	public int getUnreadMsgCount(int selfID,int userid);

	/**
	 * 
	 * @description: 获取当前列表
	 * @param selfID
	 * @param msgType
	 * @param createTime
	 * @return
	 */
	public List<MessageDb> getAllMessageList(int selfID,int msgType,long createTime);
	
	/**
	 * 设置所有列表数据中ListType为messageType的项未读或已读
	 * 如果messageType为-1,将把所有type的设置已读或未读
	 */
	public boolean setAllListReaded(int selfID,int messageType,boolean isReaded);
}
