/*
 * Reuses MyCourseActivity's tabbed pager for one section: a category tab and an
 * OriginalCourseFragment for the section id, opening on the tab index given in the intent.
 */
package com.elberel.funchat.tabmicrocourse;

import android.os.Bundle;
import android.view.View;

import aptintent.lib.AptIntent;

import com.elberel.funchat.tabmine.MyCourseActivity;

public class CourseSortActivity extends MyCourseActivity {


    int mSectionId;
    int mWitchTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding runs first so mSectionId and mWitchTab are filled from the intent before the
        // base setup runs.
        AptIntent.bind(this);
        super.onCreate(savedInstanceState);
        mTvEdit.setVisibility(View.GONE);
        mViewPager.setCurrentItem(mWitchTab);
    }

    @Override
    protected void initFragment() {
        mFragments.add(new CourseByCategoryFragment());
        mFragments.add(OriginalCourseFragment.newInstance(mSectionId + ""));
    }
}
