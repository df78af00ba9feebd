/*
 * Holds one call's contact, with matching accessors over public fields: the number, own name, peer
 * name, peer avatar string and the lesson as a CallCourse.
 */
package com.elberel.funchat.cyvabex.mtc;

/**
 *联系人对象.
 */
public class CallContacter {

	// 联系人的名字
	public String mName;
	
	// 对端的名字
	public String mPeerName;
	
	//对端的头像
	public String mPeerAvar;

	// 联系人的号码
	public String mNumber;

	// 呼叫课程
	public CallCourse mCourse;
	
	CallContacter() {}
	
	/**
	 * The third argument becomes mPeerName. Neither constructor sets mPeerAvar, which stays null
	 * until setmPeerAvar.
	 */
	CallContacter(String number, String name, String string, CallCourse callCourse) {
		this.mNumber = number;
		this.mName = name;
		this.mPeerName = string;
		this.mCourse = callCourse;
	}
	
	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}
	
	public String getmPeerName() {
		return mPeerName;
	}

	public void setmPeerName(String mPeerName) {
		this.mPeerName = mPeerName;
	}
	
	public String getmPeerAvar() {
		return mPeerAvar;
	}

	public void setmPeerAvar(String mPeerAvar) {
		this.mPeerAvar = mPeerAvar;
	}

	public CallCourse getmCallCourse() {
		return mCourse;
	}
	
	public void setCallCourse(CallCourse callCourse) {
		this.mCourse = callCourse;
	}

	public String getmNumber() {
		return mNumber;
	}

	public void setmNumber(String mNumber) {
		this.mNumber = mNumber;
	}

}
