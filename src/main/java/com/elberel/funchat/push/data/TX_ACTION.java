package com.elberel.funchat.push.data;

/**
 * Holds a single step of the Tencent login session at a time.
 */
public enum TX_ACTION {
	NONE,// 不在操作腾讯
	LOGINING_TX, // 正在建立腾讯
	LOGINED_TX, // 建立成功
	LOGOUTING_TX // 正在登出
}
