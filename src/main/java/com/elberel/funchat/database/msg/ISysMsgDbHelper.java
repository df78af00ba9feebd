package com.elberel.funchat.database.msg;

import java.util.List;

/**
 * 系统数据的增删改查操作
 */
public interface ISysMsgDbHelper {
	/**
	 * 保存或更新指定系统消息
	 * @param msg
	 * @return
	 */
	public boolean saveOrUpdateSysMsg(final MessageDb msg);
	/**
	 * 获取最近的系统消息。
	 * 使用于消息首页
	 * @param selfUid 登录用户id
	 * @return
	 */
	public List<MessageDb> getRecentSysMessageList(int selfUid,int limit) ;
	
	/**
	 * 	删除一则系统消息
	 * @param id
	 * @return 
	 */
	public boolean deleteSysMsg(String id);	
	
	/**
	 * 获取所有的系统消息。
	 * 用于消息中心
	 * @param selfUid 登录用户id
	 * @return
	 */
	public List<MessageDb> getSysMessageList(int selfUid,int limit,long createTime);
	
	/**
	 * 功能描述：设置所有的系统消息已读
	 */
	public boolean setSysMsgReaded(int selfUid) ;	
	
	/**
	 * 获取未读的系统消息的数量
	 */	
	public int getSysMsgNum(int selfUid) ;
}
