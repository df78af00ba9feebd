/*
 * Shows courseware image URLs passed in the launching Intent as a four-column grid; tapping a cell
 * opens ImageViewerActivity at that position with the whole list and the image save path.
 * AptIntent.bind fills mCoursewareList from the extras before the adapter is built on it.
 */
package com.elberel.funchat.tabmicrocourse;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import aptintent.lib.AptIntent;

import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragmentActivity;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.xzh.imageviewer.ImageViewerActivity;
import com.zhl.baserefreshview.refreshView.SwipeRefreshLayout.SwipeRefreshRecyclerView;
import com.zhl.commonadapter.BaseViewHolder;
import com.zhl.commonadapter.CommonRecyclerAdapter;

import java.util.ArrayList;

public class CoursewareActivity extends BaseFragmentActivity {

    /**
     * Package-private so the binder in this package can assign it; it stays null when the Intent
     * carries no courseware extra.
     */
    ArrayList<String> mCoursewareList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseware);
        // Must come before the list is read below, since this is what copies the courseware extra
        // into mCoursewareList.
        AptIntent.bind(this);

        TextView title = (TextView) findViewById(R.id.base_center_title);
        SwipeRefreshRecyclerView coursewareRv  =(SwipeRefreshRecyclerView) findViewById(R.id.sr_courseware);

        findViewById(R.id.base_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoursewareActivity.this.finish();
            }
        });

        title.setText(R.string.courseware);

        // Without the extra the grid is simply empty instead of failing on a null list.
        if (mCoursewareList == null) {
            mCoursewareList = new ArrayList<>();
        }

        CommonRecyclerAdapter<String> adapter = new CommonRecyclerAdapter<String>(mCoursewareList) {

            @Override
            public BaseViewHolder<String> createViewHolder(int defType) {
                return new CoursewareVH();
            }
        };

        adapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position and the same list shown in the grid go to the viewer, so it
                // opens on that image and can page through the rest.
                startActivity(ImageViewerActivity.createIntent(CoursewareActivity.this, position, mCoursewareList, FilePathHelper.getImageSavePath()));
            }
        });

        // Pull-to-refresh is turned off; the content comes only from the Intent and nothing here
        // reloads it.
        coursewareRv.setRefreshEnable(false);

        // Lays the images out four per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        coursewareRv.setLayoutManager(layoutManager);
        coursewareRv.setAdapter(adapter);
    }


}
