/*
 * Base for one page of the tag-collection flow: it shows a grid of selectable child tags and keeps
 * a list of selected ids in step with each tap. onCreateView calls the subclass's initData before
 * the view exists, so mGridItems and mSelectedIndexs must be filled before the adapter is built
 * from them. A tap either replaces the selection (single-choice) or toggles it (multi-choice),
 * then runs the subclass hook, refreshes the grid and asks the host activity to recompute its next
 * button. The host activity is the LableCollectActivity cast in onAttach.
 */
package com.elberel.funchat.login.labelcollect;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.base.log.AppLog;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragment;
import com.elberel.funchat.net.data.TagInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLabelFragment extends BaseFragment {
    protected GridView mGridView;
    protected List<CommonGridItem> mGridItems;
    protected LableItemAdapter mAdapter;
    /**
     * Position of this page's parent tag in the activity's tag list; it stays 0 when no arguments
     * were given.
     */
    protected int mIndex;
    protected boolean mIsSingle = false;
    protected boolean mIsLastOne;
    protected TagInfo mTagInfo;

    // 选中的二级标签
    protected List<Integer> mSelectedIndexs;
    protected List<TagInfo> mChildTagInfo;

    /**
     * Set in onAttach by casting, so a fragment hosted by any other activity throws
     * ClassCastException there.
     */
    protected LableCollectActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d(TAG, TAG + "...onCreate");

        mGridItems = new ArrayList<CommonGridItem>();
        if (getArguments() != null) {
            // These keys match LableCollectActivity's KEY_PAGE_INDEX and KEY_LAST_PAGE.
            mIndex = getArguments().getInt("page_index", 0);
            mIsLastOne = getArguments().getBoolean("last_page", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d(TAG, TAG + "...onCreateView");
        // initData must run first, because setUpView builds the adapter from mGridItems.
        initData();
        View rootView = loadView(inflater, container, savedInstanceState);
        setUpView(rootView);
        return rootView;
    }

    private void setUpView(View rootView) {
        // 初始化自定义view
        initView(rootView);
        mGridView = (GridView) rootView.findViewById(R.id.lable_gridview);
        mAdapter = new LableItemAdapter(getActivity());
        // Passes the items built in initData to the adapter, including their restored isSelected
        // flags.
        mAdapter.restoreItems(mGridItems);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // 当前选中的item
                CommonGridItem currentItem = mAdapter.getItem(position);
                // Single-choice: clears every flag, then selects the tapped item. Tapping the
                // already selected item keeps it selected, so the list always holds exactly one
                // id.
                if (mIsSingle) {
                    mAdapter.clearSelect();
                    currentItem.isSelected = true;
                    // mSelectedIndexs must be non-null here; the subclass sets it in initData.
                    mSelectedIndexs.clear();
                    mSelectedIndexs.add(currentItem.id);
                } else {
                    currentItem.isSelected = !currentItem.isSelected;
                    if (currentItem.isSelected) {
                        mSelectedIndexs.add(currentItem.id);
                    } else {
                        // The cast makes List.remove(Object) remove the id value. For example, id
                        // 5 removes the element equal to 5, not the element at position 5.
                        mSelectedIndexs.remove((Integer)currentItem.id);
                    }
                }

                // 点击之后的操作
                onGridItemClick(parent, view, position, id);

                mAdapter.notifyDataSetChanged();

                // Refreshes the activity's title and next button, which is enabled only while this
                // page's selection list is non-empty.
                mActivity.upDateNextState();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.d(TAG, TAG + "...onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.d(TAG, TAG + "...onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.d(TAG, TAG + "...onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.d(TAG, TAG + "...onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, TAG + "...onDestroy");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLog.d(TAG, TAG + "...onAttach");
        mActivity = (LableCollectActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLog.d(TAG, TAG + "...onDetach");
    }

    protected abstract View loadView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View rootView);

    protected abstract void initData();

    /**
     * 点击gridview中的某一项
     */
    protected abstract void onGridItemClick(AdapterView<?> parent, View view, int position,
            long id);
}
