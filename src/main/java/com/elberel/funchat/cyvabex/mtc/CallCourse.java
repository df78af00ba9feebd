/*
 * Serializable description of the lesson attached to a call: page, lesson id, lesson and course
 * titles in two language variants, courseware URLs and a call length. The constructor fills most
 * fields and scales the length. mPage, mDownloadUrl and isOriginalCourse keep their defaults (0,
 * null, false) until assigned.
 */
package com.elberel.funchat.cyvabex.mtc;

import java.io.Serializable;

public class CallCourse implements Serializable{
	// 页面
	public int mPage;
	
	// 课节id
	public int mLid;
	
	public String mLessonTitle;
	/**
	 * The _en titles have no accessors and are read through the public fields.
	 */
	public String mLessonTitle_en;

	// 课程标题
	public String mCourseTitle;
	public String mCourseTitle_en;
	
	// 课件Url
	public String mZipUrl;

	public String mFileUrl;
	
	public String mDownloadUrl;
	
	//课程通话时间
	public int courseTime;
	
	public boolean isOriginalCourse;
	
	@Override
	public String toString() {
		return "CallCourse{" +
				"mPage=" + mPage +
				", mLid=" + mLid +
				", mLessonTitle='" + mLessonTitle + '\'' +
				", mLessonTitle_en='" + mLessonTitle_en + '\'' +
				", mCourseTitle='" + mCourseTitle + '\'' +
				", mCourseTitle_en='" + mCourseTitle_en + '\'' +
				", mZipUrl='" + mZipUrl + '\'' +
				", mFileUrl='" + mFileUrl + '\'' +
				", mDownloadUrl='" + mDownloadUrl + '\'' +
				", courseTime=" + courseTime +
				'}';
	}

	public CallCourse(int mLid, String mLessonTitle, String mCourseTitle, String mLessonTitle_en, String mCourseTitle_en, String mZipUrl, String mFileUrl, int mCourseTime) {
		this.mLid = mLid;
		this.mLessonTitle = mLessonTitle;
		this.mCourseTitle = mCourseTitle;
		this.mLessonTitle_en = mLessonTitle_en;
		this.mCourseTitle_en = mCourseTitle_en;
		this.mZipUrl = mZipUrl;
		this.mFileUrl = mFileUrl;
		// Stores 60 times the argument, so 25 gives 1500. There is no setter, so later changes go
		// through the public field.
		courseTime = 60 * mCourseTime;
	}
	
	public String getCourseTitle() {
		return mCourseTitle;
	}
	
	public int getLid() {
		return mLid;
	}

	public void setLid(int mLid) {
		this.mLid = mLid;
	}

	public String getLessonTitle() {
		return mLessonTitle;
	}

	public void setLessonTitle(String mLessonTitle) {
		this.mLessonTitle = mLessonTitle;
	}

	public String getZipUrl() {
		return mZipUrl;
	}

	public void setZipUrl(String mZipUrl) {
		this.mZipUrl = mZipUrl;
	}

	public String getFileUrl() {
		return mFileUrl;
	}

	public void setFileUrl(String mFileUrl) {
		this.mFileUrl = mFileUrl;
	}
	
	public int getPage() {
		return mPage;
	}

	public void setPage(int mPage) {
		this.mPage = mPage;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public void setDownloadUrl(String mDownloadUrl) {
		this.mDownloadUrl = mDownloadUrl;
	}

	
}
