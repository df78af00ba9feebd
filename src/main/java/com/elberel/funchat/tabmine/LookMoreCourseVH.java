package com.elberel.funchat.tabmine;

import android.view.View;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.main.MainActivity;
import com.zhl.commonadapter.BaseViewHolder;

/**
 * The row after the user's own courses: a tap leads to the course tab to find more courses. It
 * has no data of its own.
 */
public class LookMoreCourseVH extends BaseViewHolder<Object> {

    private TextView mTvContent;

    @Override
    public void findView(View view) {
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        view.findViewById(R.id.pb_loading).setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.goMain(v.getContext(), MainActivity.TAB_COURSE);
            }
        });
    }

    @Override
    public void updateView(Object data, int position) {
        mTvContent.setText(R.string.look_more_course);
        mTvContent.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutResId() {
        // The footer row of the paged lists: a text and a spinner, which stays hidden here.
        return R.layout.item_load_more;
    }
}
