/*
 * Concrete page of the tag flow. It builds grid items from one parent tag's children and marks the
 * ids already recorded for that parent. On single-choice pages other than the last, a tap advances
 * the activity to the next page at once.
 */
package com.elberel.funchat.login.labelcollect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elberel.funchat.R;
import com.elberel.funchat.net.data.TagInfo;

public class LableFragment extends BaseLabelFragment {
    @Override
    protected View loadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lable_level_fragment, container, false);
    }

    @Override
    protected void onGridItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The next button is hidden on single-choice, non-last pages, so the tap itself moves to
        // the next page.
        if (mIsSingle) {
            if (!mIsLastOne) {
                // 单选的且不是最后一页
                mActivity.onNextBtnClick();
            }
        }
    }

    @Override
    protected void initData() {
        mGridItems.clear();
        // 获取一级标签的信息
        mTagInfo = mActivity.getTagInfo(mIndex);
        // A single value of 0 marks single-choice, matching the activity's getSingleOrNotString.
        mIsSingle = mTagInfo.single == 0 ? true : false;
        // 获取已经选中的二级标签id集合
        mSelectedIndexs = mActivity.getSelectLabByPid(mTagInfo.id);

        // 获取当前一级标签中的二级标签，以备填充页面
        mChildTagInfo = mTagInfo.child;
        for (int i = 0; i < mChildTagInfo.size(); i++) {
            TagInfo childInfo = mChildTagInfo.get(i);
            CommonGridItem gridItem = new CommonGridItem();
            gridItem.id = childInfo.id;
            gridItem.name = childInfo.name;
            gridItem.nor_pic = childInfo.pic;
            gridItem.sel_pic = childInfo.select_pic;
            
            mGridItems.add(gridItem);
        }

        // 将已选中的item设为选中状态
        for (Integer id : mSelectedIndexs) {
            for (CommonGridItem gridItem : mGridItems) {
                // id is unboxed here, so the ints are compared by value.
                if (gridItem.id == id) {
                    gridItem.isSelected = true;
                }
            }
        }
    }

	/**
	 * The grid set up in the base class is the page's only view.
	 */
	@Override
	protected void initView(View rootView) {

	}
}
