/*
 * Handles an incoming link whose data string names an action, sending the user to a course,
 * original-course or teacher screen and then closing itself. onCreate parses the link and drops it
 * if it cannot be parsed or has no action. It sends users with no stored UID, UCID or access token
 * to login, and ignores actions other than the three ACTION_ constants. For a known action the
 * full link goes to JumpUrlInterface with an empty info object of the matching type, and the
 * callback starts the target screen from the filled data. Each branch calls finish(), directly or
 * inside the callbacks.
 */
package com.elberel.funchat.tabmine.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import aptintent.lib.AptIntent;

import com.base.log.AppLog;
import com.elberel.funchat.IntentCreator;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.login.LoginActivity;
import com.elberel.funchat.net.data.LessonDetail;
import com.elberel.funchat.tabmicrocourse.lessondetail.LessonDetailActivity;
import com.elberel.funchat.tabteacher.TeacherItem;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;
import com.elberel.funchat.url.IUrlParser;
import com.elberel.funchat.url.JumpUrlInterface;
import com.elberel.funchat.url.UrlCallback;
import com.elberel.funchat.url.UrlData;
import com.elberel.funchat.url.UrlParser;
import com.elberel.funchat.url.data.UrlLessonInfo;
import com.elberel.funchat.url.data.UrlOriginalInfo;
import com.elberel.funchat.url.data.UrlTeacherInfo;

public class JumpActivity extends TitleActivity {
	private static final String TAG = "JumpActivity";
	public static final String INTERNAL = "internal";
	public static final String APP = "app";
	public static final String INWEB = "inweb";
	public static final String ACTION_COURSE_INFO = "/courseInfo";
	public static final String ACTION_ORIGINAL_COURSE_INFO = "/lessonInfo";
	public static final String ACTION_TEACHER_INFO = "/teacherInfo";

	public static final String OUTWEB = "outweb";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = getIntent();
		// The whole link is kept as urlPath; it is parsed here only for its action and is passed
		// unchanged to JumpUrlInterface below.
		String urlPath = data.getDataString();
		AppLog.d(TAG, urlPath);
		IUrlParser parser = new UrlParser();
		UrlData urlData = null;
		try {
			// Any exception from the parser closes the activity without opening anything.
			urlData = parser.simpleParse(urlPath);
		} catch (Exception e1) {
			e1.printStackTrace();
			finish();
			return;
		}

		if (TextUtils.isEmpty(urlData.action)) {
			finish();
			return;
		}
		String access_token = Prefs.getInstance().getAccessToken();
		// Login is checked only after the action is known to be non-empty; a UID or UCID of 0 or
		// an empty token counts as logged out, and the link is not passed on to the login screen.
		if (Prefs.getInstance().getUID() == 0
				|| TextUtils.isEmpty(access_token)
				|| Prefs.getInstance().getUCID() == 0) {
			gotoLoginActivity();
			return;
		}

		// Example: an action of /courseInfo passes this check, and only the first of the three
		// branches below runs, since the action can equal at most one constant.
		if (!ACTION_COURSE_INFO.equals(urlData.action)
				&& !ACTION_ORIGINAL_COURSE_INFO.equals(urlData.action)
				&& !ACTION_TEACHER_INFO.equals(urlData.action)) {
			finish();
			return;
		}
		if (ACTION_COURSE_INFO.equals(urlData.action)) {
			JumpUrlInterface.getInstance().parseCourseOnclick(urlPath,
					new UrlLessonInfo(),
					new UrlCallback.ICommonCallback<UrlLessonInfo>() {

						@Override
						public void onSuccess(UrlLessonInfo data) {
							// Only a src_type of outweb opens the lesson detail; any other value
							// just closes this screen.
							if (OUTWEB.equals(data.src_type)) {
								Intent intent = new Intent(JumpActivity.this,
										LessonDetailActivity.class);
								try {
									// lesson_id arrives as a string; a non-numeric value such as
									// abc closes the screen without starting anything.
									intent.putExtra("lesson_id",
											Integer.parseInt(data.lesson_id));
								} catch (NumberFormatException e) {
									finish();
									return;
								}
								intent.putExtra(
										"course_title",
										data.course_name);
								intent.putExtra(
										"course_title_en",
										data.course_name_en);
								startActivity(intent);
							}
							finish();
						}

						@Override
						public void onParseError() {
							finish();
						}
					});
		}
		if (ACTION_ORIGINAL_COURSE_INFO.equals(urlData.action)) {
			JumpUrlInterface.getInstance().parseCourseOnclick(urlPath,
					new UrlOriginalInfo(),
					new UrlCallback.ICommonCallback<UrlOriginalInfo>() {

						@Override
						public void onSuccess(UrlOriginalInfo data) {
							// Unlike the other two actions, there is no src_type check here, and
							// lesson_id is passed on as it is.
							Intent intent = AptIntent.create(IntentCreator.class)
									.originalCourseInfoActivity(
											JumpActivity.this,
											data.lesson_id);
							startActivity(intent);
							finish();
						}

						@Override
						public void onParseError() {
							finish();
						}
					});
		}
		if (ACTION_TEACHER_INFO.equals(urlData.action)) {
			JumpUrlInterface.getInstance().parseCourseOnclick(urlPath,
					new UrlTeacherInfo(),
					new UrlCallback.ICommonCallback<UrlTeacherInfo>() {

						@Override
						public void onSuccess(UrlTeacherInfo data) {
							if (OUTWEB.equals(data.src_type)) {
								Intent intent = new Intent(JumpActivity.this,
										TeacherDetailInfoActivity.class);
								TeacherItem teacherItem = new TeacherItem();
								LessonDetail lessonDetail = new LessonDetail();
								// Both ids must parse as integers before anything is started; if
								// either fails, the screen closes.
								try {
									teacherItem.setTeacherId(Integer
											.parseInt(data.tch_id));
									lessonDetail.lid = Integer
											.parseInt(data.lesson_id);
								} catch (NumberFormatException e) {
									finish();
									return;
								}
								lessonDetail.file = data.download_url;
								lessonDetail.title = data.lesson_name;
								intent.putExtra(
										"teacherInfo",
										teacherItem);
								intent.putExtra(
										"mode",
										1);
								intent.putExtra("lesson", lessonDetail);
								intent.putExtra(
										"course_title",
										data.course_name);
								intent.putExtra(
										"course_title_en",
										data.course_name_en);
								startActivity(intent);
							}
							finish();
						}

						@Override
						public void onParseError() {
							finish();
						}
					});

		}
	}

	/**
	 * Finishing here removes this screen, so leaving the login screen does not come back to it.
	 */
	private void gotoLoginActivity() {
		// 登录界面
		Intent intent = new Intent(JumpActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

}
