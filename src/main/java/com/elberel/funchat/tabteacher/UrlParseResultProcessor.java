/*
 * Turns a parsed in-app URL into navigation. onSuccess matches the action string against a fixed
 * set of routes, casts the result to that route's data type and starts the matching activity from
 * the activity given at construction; an action that matches no route starts nothing. onFail opens
 * the raw URL in WebViewActivity only when the error code is -1, and otherwise only logs.
 */
package com.elberel.funchat.tabteacher;

import android.app.Activity;
import android.content.Intent;

import aptintent.lib.AptIntent;

import com.base.log.AppLog;
import com.elberel.funchat.IntentCreator;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.tabmicrocourse.CourseByCategoryActivity;
import com.elberel.funchat.tabmicrocourse.coursedetail.MicroCourseDetailActivity;
import com.elberel.funchat.tabmicrocourse.lessondetail.LessonDetailActivity;
import com.elberel.funchat.tabmine.account.RechargeActivity;
import com.elberel.funchat.tabmine.feedback.FeedbackActivity;
import com.elberel.funchat.tabmine.msgcenter.SystemMsgActivity;
import com.elberel.funchat.tabmine.packageDeal.MorePackageDealsActivity;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;
import com.elberel.funchat.url.data.UrlCourseListInfo;
import com.elberel.funchat.url.data.UrlCourseSchoolInfo;
import com.elberel.funchat.url.data.UrlLessonInfo;
import com.elberel.funchat.url.data.UrlOriginalInfo;
import com.elberel.funchat.url.data.UrlTeacherInfo;
import com.elberel.funchat.url.parse.IUrlParseCallback;

public class UrlParseResultProcessor implements IUrlParseCallback {

	private static final String TAG = UrlParseResultProcessor.class.getSimpleName();
	
	private Activity mActivity;
	
	public UrlParseResultProcessor(Activity activity){
		mActivity = activity;
	}
	
	@Override
	public void onSuccess(String action, Object result) {
		// result must be non-null, because toString is called before any action is matched. For
		// each action it must also be the type cast below, or a ClassCastException follows.
		AppLog.d(TAG, "action:" + action + ",param:" + result.toString());
		if("foreign/teacherInfo".equals(action)){          //老师信息
			UrlTeacherInfo teacherInfo = (UrlTeacherInfo) result;
			TeacherItem item = new TeacherItem();
			// Only the id is set on the new TeacherItem, so the detail screen receives an item
			// that carries just this id. Integer.parseInt throws NumberFormatException if tch_id
			// is not a whole number.
			item.setTeacherId(Integer.parseInt(teacherInfo.tch_id));
			Intent intent = new Intent(mActivity, TeacherDetailInfoActivity.class);
			intent.putExtra("teacherInfo", item);
			mActivity.startActivity(intent);
		}else if("course/courselist".equals(action)){//课程列表
			UrlCourseListInfo courseInfo = (UrlCourseListInfo) result;
			Intent intent = new Intent(mActivity, MicroCourseDetailActivity.class);
			// course_id, sch_id and lesson_id are parsed the same way, so each must be numeric
			// text.
			intent.putExtra("course_id", Integer.parseInt(courseInfo.course_id));
			intent.putExtra("is_added", true);
			mActivity.startActivity(intent);
		}else if("course/courseSchool".equals(action)){//学校信息
			UrlCourseSchoolInfo schoolInfo = (UrlCourseSchoolInfo) result;
			Intent intent = new Intent(mActivity, CourseByCategoryActivity.class);
			intent.putExtra("key_is_prefecture", true);
			intent.putExtra("key_select_schid", Integer.parseInt(schoolInfo.sch_id));
			intent.putExtra("key_select_title", schoolInfo.name);
			mActivity.startActivity(intent);
		}else if("course/courseInfo".equals(action)){          //课程信息
			UrlLessonInfo lessonInfo = (UrlLessonInfo) result;
			Intent intent = new Intent(mActivity, LessonDetailActivity.class);
			intent.putExtra("lesson_id", Integer.parseInt(lessonInfo.lesson_id));
			intent.putExtra("course_title", lessonInfo.course_name);
			intent.putExtra("course_title_en", lessonInfo.course_name_en);
			mActivity.startActivity(intent);
		}else if("course/lessonInfo".equals(action)){     //原创课程信息
			UrlOriginalInfo originalInfo = (UrlOriginalInfo) result;
			// Unlike the other routes, lesson_id is passed to the generated intent creator
			// unparsed.
			mActivity.startActivity(AptIntent.create(IntentCreator.class).originalCourseInfoActivity(mActivity, originalInfo.lesson_id));
		}else if ("message/funchatteam".equals(action)) {     //系统消息
			// The message, recharge, package and feedback routes use no data from result and only
			// open their screen.
			Intent intent = new Intent(mActivity, SystemMsgActivity.class);
			mActivity.startActivity(intent);
		}else if ("mycenter/rechargeInfo".equals(action)) {//充值
			Intent intent = new Intent(mActivity, RechargeActivity.class);
			mActivity.startActivity(intent);
		}else if ("mycenter/packageInfo".equals(action)) { //套餐
			Intent intent = new Intent(mActivity, MorePackageDealsActivity.class);
			mActivity.startActivity(intent);
		}else if ("mycenter/feedbackInfo".equals(action)) { //反馈
			Intent intent = new Intent(mActivity, FeedbackActivity.class);
			mActivity.startActivity(intent);
		}
}

	@Override
	public void onFail(int errorCode, String url) {
		AppLog.d(TAG, "errorCode:" + errorCode + ",url:" + url);
		// Only code -1 falls back to the web view. Any other code only logs, and the user is not
		// navigated anywhere.
		if(errorCode == -1){//浏览器
			AppLog.d(TAG, "errorCode:" + errorCode + ",jump webview...");
			Intent intent = WebViewActivity.createIntent(mActivity, url);
		      mActivity.startActivity(intent);
		}
	}

}
