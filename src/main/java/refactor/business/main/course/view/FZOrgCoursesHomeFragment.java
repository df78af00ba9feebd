/*
 * Shows a loading state until the presenter delivers course categories, then builds one
 * FZOrgCoursesFragment per category in a ViewPager with a TabLayout. On failure it shows an error
 * view, and the retry button shows loading again and calls mPresenter.subscribe. The page titles
 * are read back from the presenter's category list, so mFragments and that list have to match
 * index for index.
 */
package refactor.business.main.course.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elberel.funchat.R;

import java.util.ArrayList;
import java.util.List;

import refactor.business.main.course.contract.FZTeacherCoursesHomeContract;
import refactor.business.main.course.model.bean.FZCategory;
import refactor.business.main.course.presenter.FZOrgCoursesPresenter;
import refactor.common.base.FZLazyFetchFragment;
import refactor.common.baseUi.FZEmptyView;

public class FZOrgCoursesHomeFragment extends FZLazyFetchFragment<FZTeacherCoursesHomeContract.IPresenter>
        implements FZTeacherCoursesHomeContract.IView {

    @BindView(R.id.tab_course_type)
    TabLayout mTabLayout;
    @BindView(R.id.vp_course_list)
    ViewPager mVpCourseList;
    /**
     * Created in code and attached over the inflated layout instead of being bound by ButterKnife;
     * it covers the loading, error and hidden states before the tabs exist.
     */
    FZEmptyView mEmptyView;

    /**
     * Pages in category order, filled by showCourses and read by TabAdapter.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup groupView = (ViewGroup) inflater.inflate(R.layout.fz_activity_teacher_course, container, false);
        ButterKnife.bind(this, groupView);

        mEmptyView = new FZEmptyView(mActivity);
        mEmptyView.attach(groupView);

        mEmptyView.showLoading();

        //配置重试
        mEmptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyView.showLoading();
                // Retry repeats the initial fetch, and its result comes back through showCourses
                // or showError.
                mPresenter.subscribe();
            }
        });

        return groupView;
    }

    @Override
    public void showError() {
        mEmptyView.showError();
    }

    @Override
    public void showCourses(List<FZCategory> list) {
        mEmptyView.showNothing();
        //配置每个tab
        for (FZCategory category : list) {
            FZOrgCoursesFragment fragment = new FZOrgCoursesFragment();
            // Each page gets its own presenter keyed by category.id, so page i shows the courses
            // of the i-th category in the list.
            new FZOrgCoursesPresenter(fragment, category.id);
            mFragments.add(fragment);
        }

        //配置Tab
        TabAdapter tabAdapter = new TabAdapter(getChildFragmentManager());
        mVpCourseList.setAdapter(tabAdapter);
        // The limit equals the page count, so every category page stays alive once it has been
        // created; with 4 categories, all 4 are kept.
        mVpCourseList.setOffscreenPageLimit(mFragments.size());
        // setupWithViewPager makes one tab per adapter page and takes each tab's text from
        // getPageTitle.
        mTabLayout.setupWithViewPager(mVpCourseList);
    }

    /**
     * Serves the fragments already built in mFragments, so getItem creates nothing new.
     */
    private class TabAdapter extends FragmentPagerAdapter {
        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title at a position comes from mPresenter.getCategorises(), not from the list
            // given to showCourses, so both must list the categories in the same order.
            return mPresenter.getCategorises().get(position).name;
        }
    }
}
