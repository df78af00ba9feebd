/*
 * Shows every course of one teacher. AptIntent.bind fills mTeacherName and mTeacherId from the
 * intent extras. The title uses the name, and an OriginalCourseListFragment built from the id
 * fills layout_content.
 */
package com.elberel.funchat.tabmicrocourse;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import aptintent.lib.AptIntent;

import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragmentActivity;

/** 老师所有的课程列表 */
public class TeacherCourseActivity extends BaseFragmentActivity {

    /**
     * Filled by the binder from the "teacher_name" extra; it stays null if that extra is absent.
     */
    String mTeacherName;
    String mTeacherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the fields are read for the title and the fragment below.
        AptIntent.bind(this);
        setContentView(R.layout.activity_base_fragment);

        findViewById(R.id.base_left_iv).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        ((TextView) findViewById(R.id.base_center_title)).setText(getString(
                R.string.teacher_course, mTeacherName));

        // Adds the fragment only on first creation. On recreation the fragment manager restores
        // the existing one, and adding again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_content, OriginalCourseListFragment.
                            newInstance(mTeacherId, true)).commit();
        }
    }
}
