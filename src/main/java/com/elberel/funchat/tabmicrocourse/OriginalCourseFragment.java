/*
 * Shows a section's lesson categories as swipeable tabs with one list page per category, or an
 * empty-state view when there are none. newInstance stores the section id in the arguments.
 * onCreateView inflates the tabs and pager and lays a placeholder over them. onViewCreated reads
 * the id back and requests the categories. A non-empty reply fills mTitles and mFragments in step
 * and hands both to the tab layout, while an empty reply or any error calls showEmpty.
 */
package com.elberel.funchat.tabmicrocourse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.log.AppLog;
import com.flyco.tablayout.SlidingTabLayout;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragment;
import com.elberel.funchat.base.view.PlaceHolderView;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;

import java.util.ArrayList;
import java.util.List;

public class OriginalCourseFragment extends BaseFragment {

    private SlidingTabLayout mSlidingTabLayout;// tab层
    private ViewPager mViewPager;
    private View mViewLine;
    private PlaceHolderView mPlaceHolderView;

    private List<String> mTitles = new ArrayList<>();
    /**
     * Kept index-aligned with mTitles: the fragment at index i lists the lessons of the category
     * whose title is at index i.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    public static OriginalCourseFragment newInstance(String sectionId) {
        Bundle bundle = new Bundle();
        bundle.putString("section_id", sectionId);
        OriginalCourseFragment instance = new OriginalCourseFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_original_course, container, false);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mViewLine = view.findViewById(R.id.view_line);

        mPlaceHolderView = new PlaceHolderView(mActivity);
        mPlaceHolderView.setEmptyText(mActivity.getString(R.string.empty_original_course));
        mPlaceHolderView.setImgEmptyResId(R.drawable.no_course);
        // Starts out showing nothing. It is then added last to the root view, which must be a
        // ViewGroup, at full size, so it covers the tabs and pager once showEmpty reveals it.
        mPlaceHolderView.showNothing();
        ((ViewGroup) view).addView(mPlaceHolderView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String sectionId;

        Bundle bundle = getArguments();
        // Without arguments no request is made and the placeholder stays blank.
        if (bundle != null) {
            sectionId = bundle.getString("section_id");
            AppLog.i("OriginalCourseFragment", sectionId);

            NetInterface.getInstance().getOriginalCourseCategories(sectionId, new NetCallback.ICommonCallback<List<OriginalCourseCategory>, List<OriginalCourseCategory>>() {


                @Override
                public void onSuccess(List<OriginalCourseCategory> result) {

                    if (result != null && !result.isEmpty()) {
                        // Clearing first keeps a second reply from doubling the tabs.
                        mTitles.clear();
                        mFragments.clear();
                        for (int i = 0; i < result.size(); i++) {
                            mTitles.add(result.get(i).name);
                            // Each list fragment receives its category id together with the
                            // section id.
                            mFragments.add(OriginalCourseListFragment.newInstance(result.get(i).id, sectionId));

                        }
                        // Sized exactly to the list, so toArray fills this array rather than
                        // allocating a new one.
                        String[] mTitlesArray = new String[mTitles.size()];
                        mSlidingTabLayout.setViewPager(mViewPager, mTitles.toArray(mTitlesArray), getActivity(), mFragments);
                    } else {
                        showEmpty();
                    }
                }

                @Override
                public void onResponseError(boolean isServerError, int errorCode, String message) {
                    showEmpty();
                }

                @Override
                public void onRequestFail(int code) {
                    showEmpty();
                }
            });

        }

    }

    /**
     * Hides the tab strip, pager and divider so that only the placeholder's empty message and
     * image remain.
     */
    private void showEmpty() {
        mViewLine.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mSlidingTabLayout.setVisibility(View.GONE);
        mPlaceHolderView.showEmpty();
    }
}
