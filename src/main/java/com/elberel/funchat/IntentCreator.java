/*
 * Declares factory methods that build Intents for the course screens, along with the string keys
 * under which their extras travel. Keeping the keys as interface constants lets an implementation
 * and the receiving activity read and write the same names. The two originalCourseInfoActivity
 * overloads differ only by the hide flag.
 */
package com.elberel.funchat;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public interface IntentCreator {
    String KEY_SECTION_ID = "section_id";
    String KEY_TEACHER_ID = "teacher_id";
    String KEY_TEACHER_NAME = "teacher_name";
    String KEY_LESSON_ID = "lesson_id";
    String KEY_IS_HIDE = "is_hide";
    String KEY_COURSEWARE = "courseware";
    String KEY_TYPE = "type";
    String KEY_WITCH_TAB = "witch_tab";
    String KEY_CATEGORY_ID = "category_id";

    Intent courseSortActivity(Context context, int sectionId);

    Intent courseMainActivity(Context context);

    Intent teacherCourseActivity(Context context, String teacherId, String teacherName);

    Intent originalCourseInfoActivity(Context context, String lessonId);

    Intent originalCourseInfoActivity(Context context, String lessonId, boolean isHide);

    Intent coursewareActivity(Context context, ArrayList<String> images);

    Intent originalCourseBuyerActivity(Context context, String lessonId);

}
