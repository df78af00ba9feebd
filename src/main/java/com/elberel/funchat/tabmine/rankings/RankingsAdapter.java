package com.elberel.funchat.tabmine.rankings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elberel.funchat.tabmicrocourse.CourseTabFragmentPagerAdapter;

import java.util.List;

/**
 * The day and week ranking pages: a pager over the fragments given.
 */
public class RankingsAdapter extends CourseTabFragmentPagerAdapter {

    public RankingsAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
