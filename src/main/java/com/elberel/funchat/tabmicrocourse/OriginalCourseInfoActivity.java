/*
 * Hosts OriginalCourseInfoFragment, built from the lesson id and the hide-teacher flag bound from
 * the intent, on a screen whose title bar is hidden.
 */
package com.elberel.funchat.tabmicrocourse;

import android.os.Bundle;
import android.view.View;

import aptintent.lib.AptIntent;

import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragmentActivity;

public class OriginalCourseInfoActivity extends BaseFragmentActivity {

    String mLessonId;
    boolean mIsHideTeacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AptIntent.bind(this);
        setContentView(R.layout.activity_base_fragment);
        findViewById(R.id.layout_title).setVisibility(View.GONE);

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content, OriginalCourseInfoFragment.newInstance(mLessonId, mIsHideTeacher)).commit();
        }

    }


}
