/*
 * Hosts two swipeable course pages, the official course list at index 0 and the original course
 * list at index 1, behind two tab headers and a back button. onCreate must find the views and fill
 * mFragments before building the adapter, because CourseAdapter reads that list directly. Tapping
 * a header moves the ViewPager. The page-change listener then calls setCurrent to update header
 * selection and the edit button, so the headers follow swipes as well as taps.
 */
package com.elberel.funchat.tabmine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragmentActivity;
import com.elberel.funchat.tabmicrocourse.MyCourseFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCourseActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * The tab constants are also ViewPager positions and mFragments indexes, so they must match
	 * the add order in initFragment.
	 */
	private static final int TAB_OFFICIAL = 0;
	private static final int TAB_ORIGINAL = 1;

	private ImageView mImgBack;
	private TextView mTvOfficialCourse;
	private TextView mTvOriginalCourse;
	protected TextView mTvEdit;
	protected ViewPager mViewPager;
	protected List<Fragment> mFragments = new ArrayList<Fragment>();
	private CourseAdapter mAdapter;

	/**
	 * True while the official page is in edit mode; it flips on each edit tap.
	 */
	private boolean mIsEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_course);

		initView();
		initFragment();

		mAdapter = new CourseAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// Sets the header state for page 0 up front rather than waiting for a page change.
		setCurrent(TAB_OFFICIAL);
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mTvOfficialCourse = (TextView) findViewById(R.id.tv_official_course);
		mTvOriginalCourse = (TextView) findViewById(R.id.tv_original_course);
		mTvEdit = (TextView) findViewById(R.id.tv_edit);
		mImgBack = (ImageView) findViewById(R.id.img_back);

		// The edit button starts hidden and this class never shows it, though setCurrent still
		// enables or disables it for each tab.
		mTvEdit.setVisibility(View.GONE);
		mImgBack.setOnClickListener(this);
		mTvOfficialCourse.setOnClickListener(this);
		mTvOriginalCourse.setOnClickListener(this);
		mTvEdit.setOnClickListener(this);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				setCurrent(index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	protected void initFragment() {
		mFragments.add(new MyCourseFragment());
		mFragments.add(new MyOriginalCourseFragment());
	}

	/**
	 * Any index other than the two tab constants leaves the headers and the edit button unchanged.
	 */
	private void setCurrent(int index) {
		if (index == TAB_OFFICIAL) {
			mTvOfficialCourse.setSelected(true);
			mTvOriginalCourse.setSelected(false);
			mTvEdit.setEnabled(true);
		} else if (index == TAB_ORIGINAL) {
			mTvOfficialCourse.setSelected(false);
			mTvOriginalCourse.setSelected(true);
			mTvEdit.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;

			case R.id.tv_edit:
				// The label is picked from the old state before the flip: entering edit mode shows
				// the cancel text, and leaving it restores the edit text.
				if (mIsEdit) {
					mTvEdit.setText(R.string.editor_btn);
				} else {
					mTvEdit.setText(R.string.cancel);
				}
				((MyCourseFragment) mFragments.get(TAB_OFFICIAL)).onEditBtnClick();
				mIsEdit = !mIsEdit;
				break;

			case R.id.tv_official_course:
				mViewPager.setCurrentItem(TAB_OFFICIAL);
				break;

			case R.id.tv_original_course:
				mViewPager.setCurrentItem(TAB_ORIGINAL);
				break;
		}
	}

	/**
	 * Serves the prebuilt fragment instances from mFragments instead of creating new ones, so the
	 * page count is that list's size, two here.
	 */
	class CourseAdapter extends FragmentPagerAdapter {

		public CourseAdapter(FragmentManager fm) {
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
	}
}
