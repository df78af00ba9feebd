/*
 * Shows one search-history entry with an optional rank number in front of it. The first three
 * ranks get fixed background colours and later ranks share one colour. An optional themed touch
 * background is applied once, when the views are found.
 */
package refactor.business.main.course.view.viewHolder;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import com.elberel.funchat.R;

import refactor.common.base.bean.FZSearchHistory;
import refactor.common.baseUi.FZBaseViewHolder;

public class FZSearchWordVH extends FZBaseViewHolder<FZSearchHistory> {


    TextView mTvRank;
    TextView mTvWord;

    /**
     * Holds the background colours for ranks 1, 2 and 3, by position.
     */
    private int[] mRankColorIds = new int[]{R.color.c10, R.color.c11, R.color.yellow};
    private boolean mIsShowRank;
    private boolean mHasBackground;

    public FZSearchWordVH(boolean isShowRank) {
        this.mIsShowRank = isShowRank;
    }

    public FZSearchWordVH(boolean isShowRank, boolean hasBackground) {
        this.mIsShowRank = isShowRank;
        this.mHasBackground = hasBackground;
    }

    @Override
    public void findView(View convertView) {
        super.findView(convertView);
        // The theme's selectableItemBackground is resolved and set as the row background, and the
        // TypedArray is recycled after the drawable is read.
        if (mHasBackground) {
            int[] attrs = new int[]{android.R.attr.selectableItemBackground};
            TypedArray attributes = mContext.getTheme().obtainStyledAttributes(attrs);
            convertView.setBackgroundDrawable(attributes.getDrawable(0));
            attributes.recycle();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fz_item_search_word;
    }

    @Override
    public void updateView(FZSearchHistory item, int position) {
        mTvRank.setVisibility(mIsShowRank ? View.VISIBLE : View.GONE);
        // The rank text is set even when hidden, and is position plus one: position 0 shows "1".
        mTvRank.setText(String.valueOf(position + 1));
        mTvWord.setText(item.searchKey);
        // Positions 0 to 2 take their colour from mRankColorIds; position 3 and beyond (rank "4"
        // onward) use c6.
        if (position < mRankColorIds.length) {
            mTvRank.setBackgroundResource(mRankColorIds[position]);
        } else {
            mTvRank.setBackgroundResource(R.color.c6);
        }
    }
}
