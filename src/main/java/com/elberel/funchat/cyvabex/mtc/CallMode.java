package com.elberel.funchat.cyvabex.mtc;

/**
 * 呼叫方式：普通和课程
 */
public enum CallMode {
	/**
	 * Constant order fixes ordinal(); add new values at the end to keep existing ordinals.
	 */
	COMMON,	// 普通
	COURSE	// 课程
}
