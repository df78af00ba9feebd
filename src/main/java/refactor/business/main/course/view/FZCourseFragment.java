/*
 * Builds a two-page course screen: page 0 lists official course sections and page 1 the
 * organisation course categories, and both pages are created here with their presenters and added
 * to a FZBaseFragmentAdapter on the child fragment manager. Two header buttons show the current
 * page through their selected state, and the search button is visible only while page 1 is
 * current. Button taps and selectToOfficial only move the pager, and the page-change listener then
 * brings the buttons in line.
 */
package refactor.business.main.course.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elberel.funchat.R;

import refactor.business.main.course.activity.FZSearchCoursesActivity;
import refactor.business.main.course.presenter.FZOfficialCoursesHomePresenter;
import refactor.business.main.course.presenter.FZOrgCoursesHomePresenter;
import refactor.common.base.FZBaseFragment;
import refactor.common.baseUi.FZBaseFragmentAdapter;

public class FZCourseFragment extends FZBaseFragment {
    @BindView(R.id.btnOfficial)
    TextView btnOfficial;
    @BindView(R.id.btnSelf)
    TextView btnSelf;
    @BindView(R.id.btnSearch)
    ImageView btnSearch;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Holds both tab fragments in the order they are added, and that order fixes the page indexes
     * 0 and 1 that the listener and onClick rely on.
     */
    FZBaseFragmentAdapter mFragmentAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fz_fragment_courses, container, false);
        ButterKnife.bind(this, fragView);

        mFragmentAdapter = new FZBaseFragmentAdapter(getChildFragmentManager());
        //tab 1 官方课程
        FZOfficialCoursesHomeFragment fragLvXiang = new FZOfficialCoursesHomeFragment();
        // The presenter object is not kept here; whatever ties it to the fragment is done by its
        // constructor.
        new FZOfficialCoursesHomePresenter(fragLvXiang);
        mFragmentAdapter.addPager(fragLvXiang);

        //tab2 我的课程
        FZOrgCoursesHomeFragment grouMedia = new FZOrgCoursesHomeFragment();
        new FZOrgCoursesHomePresenter(grouMedia);
        mFragmentAdapter.addPager(grouMedia);

        viewPager.setAdapter(mFragmentAdapter);
        // With only two pages, a limit of 2 keeps both tab fragments alive while the other is
        // shown, so switching tabs does not rebuild either one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: moving to position 1 selects btnSelf, clears btnOfficial and shows
                // btnSearch, and moving back to 0 reverses all three.
                btnSelf.setSelected(position == 1);
                btnOfficial.setSelected(position == 0);
                btnSearch.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager does not report its starting page through onPageSelected, so the first tab's
        // button has to be marked here.
        btnOfficial.setSelected(true);
        return fragView;
    }

    public void selectToOfficial() {
        // viewPager stays null until onCreateView binds the views, and the hint check skips the
        // switch while this fragment is not the one shown to the user.
        if (getUserVisibleHint() && viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOfficial:
                if (viewPager.getCurrentItem() == 0) {
                    return;
                }
                // Only the pager is moved here; the button states then follow through
                // onPageSelected.
                viewPager.setCurrentItem(0);
                break;
            case R.id.btnSelf:
                if (viewPager.getCurrentItem() == 1) {
                    return;
                }
                viewPager.setCurrentItem(1);
                break;
            case R.id.btnSearch:
                startActivity(FZSearchCoursesActivity.createIntent(mActivity));
                break;
        }
    }


}
