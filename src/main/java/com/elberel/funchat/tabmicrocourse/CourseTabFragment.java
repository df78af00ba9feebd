/*
 * Hosts the micro-course tab: a two-page ViewPager with the course square at index 0 and the
 * user's courses at index 1. Above it is a header whose two tab buttons and edit button follow the
 * selected page. onCreateView inflates the layout, wires the header, then builds the pager; swipes
 * and tab clicks both end in updateTabTitle, which shows the edit button only on page 1. Edit
 * clicks are forwarded to the MyCourseFragment page, which calls back through enableRightBtn and
 * changeEditState to set the button's state and label. Activity results go to the visible page.
 */
package com.elberel.funchat.tabmicrocourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.utils.ViewUtils;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课
 */
public class CourseTabFragment extends BaseFragment implements View.OnClickListener, MyCourseFragment.IUpdateRightBtnListener {

    private View mRootView;

    private FragmentActivity mActivity;
    private ViewPager        mViewPager;

    private FragmentPagerAdapter mAdapter;
    private Button               mEditBtn;

    private TextView         mCourseSquareBtn;
    private RelativeLayout   mMyCourseBtn;

    /**
     * Called by MyCourseFragment through the listener set in initViewPager; mEditBtn is assigned
     * in initTitle, so this must not run before onCreateView has built the header.
     */
    @Override
    public void enableRightBtn(boolean enable) {
        mEditBtn.setEnabled(enable);
    }
    
    /**
     * Switches the label to the finish text while editing and back to the edit text otherwise;
     * initTitle starts it on the edit text.
     */
    @Override
    public void changeEditState(boolean isEditing) {
        if (isEditing) {
            mEditBtn.setText(R.string.course_finish);
        } else {
            mEditBtn.setText(R.string.course_edite);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreateView..");
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.course_tab_layout, container, false);

        // initTitle has to run first because it assigns mEditBtn and the tab buttons that the page
        // listener and MyCourseFragment's callbacks use.
        initTitle();
        initViewPager();

        return mRootView;
    }

    private void initViewPager() {
        mViewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);
        List<Fragment> fragmentsList = new ArrayList<Fragment>();
        // The list order fixes the page indices: index 0 is the course square and index 1 this
        // MyCourseFragment, matching the positions passed to findPage and the getItem(1) cast in
        // onClick.
        MyCourseFragment myCourseFragment = (MyCourseFragment) findPage(1, new MyCourseFragment());
        myCourseFragment.setRightBtnListener(this);
        fragmentsList.add(findPage(0, new CourseSectionFragment())); //课程广场
        fragmentsList.add(myCourseFragment); //我的课程
        
        mAdapter = new CourseTabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
        mViewPager.setAdapter(mAdapter);

        // Swipes land here, so the header follows the page even when no tab button was pressed.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                updateTabTitle(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Looks up a page the child fragment manager already holds under the tag FragmentPagerAdapter
     * gives item N of this pager. After the fragment is recreated, the restored page is reused and
     * receives the listener, rather than a fresh instance that would never be shown; if nothing is
     * found the fallback is returned.
     */
    private Fragment findPage(int position, Fragment fallback) {
        Fragment restored = getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewpager + ":" + position);
        return restored != null ? restored : fallback;
    }

    private void initTitle() {
        ImageView leftIv = (ImageView) mRootView.findViewById(R.id.base_left_iv);
        leftIv.setVisibility(View.GONE);
        View imageRightIv = mRootView.findViewById(R.id.base_right_iv);
        imageRightIv.setVisibility(View.GONE);
        mEditBtn = (Button) mRootView.findViewById(R.id.base_right_btn);
        mEditBtn.setText(R.string.course_edite);
        mEditBtn.setVisibility(View.GONE);
        mEditBtn.setOnClickListener(this);
        mCourseSquareBtn = (TextView) mRootView.findViewById(R.id.teacher_tag_all);
        mCourseSquareBtn.setText(R.string.course_square);
        mMyCourseBtn = (RelativeLayout) mRootView.findViewById(R.id.teacher_tag_collect);
        TextView rText = (TextView) mRootView.findViewById(R.id.right_text);
        rText.setText(R.string.my_course);

        mCourseSquareBtn.setOnClickListener(this);
        mMyCourseBtn.setOnClickListener(this);
        updateTabTitle(0);
    }

    /**
     * Index 0 selects the square tab and hides the edit button; any other index selects the
     * my-course tab and shows it.
     */
    private void updateTabTitle(int pos) {
        if (pos == 0 ) {
            mCourseSquareBtn.setSelected(true);
            mMyCourseBtn.setSelected(false);
            mEditBtn.setVisibility(View.GONE);
        } else {
            mCourseSquareBtn.setSelected(false);
            mMyCourseBtn.setSelected(true);
            mEditBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click that ViewUtils judges too soon after the previous one is dropped entirely.
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
        // The edit action belongs to the page at index 1, which is the MyCourseFragment because of
        // the list order built in initViewPager.
        case R.id.base_right_btn:
            ((MyCourseFragment)mAdapter.getItem(1)).onEditBtnClick();
            break;
        case R.id.teacher_tag_all:
            // The header is updated at once instead of waiting for onPageSelected; applying the
            // same state twice is harmless because updateTabTitle only sets selection and
            // visibility.
            mViewPager.setCurrentItem(0);
            updateTabTitle(0);
            break;
        case R.id.teacher_tag_collect:
            mViewPager.setCurrentItem(1);
            updateTabTitle(1);
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroyView() {
        AppLog.d(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        AppLog.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the page at the current index receives the result; the other page never sees it.
        mAdapter.getItem(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }
}
