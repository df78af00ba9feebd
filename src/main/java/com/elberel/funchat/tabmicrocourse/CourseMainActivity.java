/*
 * Hosts a single FZCourseFragment that the base activity obtains through createFragment, and sets
 * the title text after super.onCreate.
 */
package com.elberel.funchat.tabmicrocourse;

import android.os.Bundle;

import refactor.business.main.course.view.FZCourseFragment;
import refactor.common.base.FZBaseFragmentActivity;

public class CourseMainActivity extends FZBaseFragmentActivity<FZCourseFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle.setText("选购课程");
    }

    @Override
    protected FZCourseFragment createFragment() {
        return new FZCourseFragment();
    }
}
