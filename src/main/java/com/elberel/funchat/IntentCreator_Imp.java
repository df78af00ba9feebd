/*
 * Builds each course-screen Intent by pointing it at the matching activity class and copying the
 * arguments into extras under the IntentCreator keys. Nothing is cached or validated: each call
 * returns a new Intent, and null strings or lists are stored as given.
 */
package com.elberel.funchat;

import android.content.Context;
import android.content.Intent;

import com.elberel.funchat.tabmicrocourse.CourseMainActivity;
import com.elberel.funchat.tabmicrocourse.CourseSortActivity;
import com.elberel.funchat.tabmicrocourse.CoursewareActivity;
import com.elberel.funchat.tabmicrocourse.OriginalCourseBuyerActivity;
import com.elberel.funchat.tabmicrocourse.OriginalCourseInfoActivity;
import com.elberel.funchat.tabmicrocourse.TeacherCourseActivity;

import java.util.ArrayList;

public final class IntentCreator_Imp implements IntentCreator {


    /**
     * Holds no state, so any number of instances behave the same.
     */
    public IntentCreator_Imp() {
    }

    @Override
    public Intent courseSortActivity(Context context, int sectionId) {

        Intent intent = new Intent(context, CourseSortActivity.class);
        // The id is stored as an int extra under section_id.
        intent.putExtra(KEY_SECTION_ID, sectionId);

        return intent;
    }

    @Override
    public Intent courseMainActivity(Context context) {
        // Carries no extras.
        return new Intent(context, CourseMainActivity.class);
    }

    @Override
    public Intent teacherCourseActivity(Context context, String teacherId, String teacherName) {
        Intent intent = new Intent(context, TeacherCourseActivity.class);
        intent.putExtra(IntentCreator.KEY_TEACHER_ID, teacherId);
        intent.putExtra(IntentCreator.KEY_TEACHER_NAME, teacherName);
        return intent;
    }

    @Override
    public Intent originalCourseInfoActivity(Context context, String lessonId) {
        Intent intent = new Intent(context, OriginalCourseInfoActivity.class);
        intent.putExtra(KEY_LESSON_ID, lessonId);
        return intent;
    }

    @Override
    public Intent originalCourseInfoActivity(Context context, String lessonId, boolean isHide) {
        Intent intent = new Intent(context, OriginalCourseInfoActivity.class);
        intent.putExtra(KEY_LESSON_ID, lessonId);
        // The hide flag is stored as a boolean; the two-argument overload leaves it out, so the
        // receiver then gets whatever default it reads with.
        intent.putExtra(KEY_IS_HIDE, isHide);
        return intent;
    }

    @Override
    public Intent coursewareActivity(Context context, ArrayList<String> images) {
        Intent intent = new Intent(context, CoursewareActivity.class);
        // Goes through the Serializable overload of putExtra, since ArrayList implements
        // Serializable.
        intent.putExtra(KEY_COURSEWARE, images);
        return intent;
    }

    @Override
    public Intent originalCourseBuyerActivity(Context context, String lessonId) {
        Intent intent = new Intent(context, OriginalCourseBuyerActivity.class);
        intent.putExtra(KEY_LESSON_ID, lessonId);
        // Uses the same lesson_id key as the course info screen, so a lesson id is passed the same
        // way to both.
        return intent;
    }



}
