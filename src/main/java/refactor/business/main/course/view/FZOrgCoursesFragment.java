/*
 * Lists the courses of one organisation category. It uses the lazy-fetch list base, so loading is
 * left to that base and to the presenter attached from outside. It sets its own empty-state text
 * and icon, and a tapped course opens the original course info screen through the
 * AptIntent-generated IntentCreator.
 */
package refactor.business.main.course.view;

import android.content.Intent;
import android.view.View;

import aptintent.lib.AptIntent;

import com.elberel.funchat.IntentCreator;
import com.elberel.funchat.R;

import refactor.business.main.course.contract.FZOrgCoursesContract;
import refactor.business.main.course.model.bean.FZOrgCourse;
import refactor.business.main.course.view.viewHolder.FZOrgCourseVH;
import refactor.common.base.FZLazyFetchListDataFragment;
import refactor.common.baseUi.FZBaseViewHolder;

public class FZOrgCoursesFragment extends FZLazyFetchListDataFragment<FZOrgCoursesContract.IPresenter, FZOrgCourse>
        implements FZOrgCoursesContract.IView {

    @Override
    protected FZBaseViewHolder<FZOrgCourse> createViewHolder() {
        return new FZOrgCourseVH();
    }

    @Override
    protected void init() {
        // super.init runs first so that the base set-up is in place before the empty view text and
        // icon are changed.
        super.init();
        mRefreshRecyclerView.getEmptyView().setEmptyText(getString(R.string.empty_original_course));
        mRefreshRecyclerView.getEmptyView().setEmptyIcon(R.drawable.no_course);
    }

    @Override
    protected void onItemClick(View view, int position) {
        FZOrgCourse bean = mAdapter.getItem(position);
        if (bean == null) {
            return;
        }
        // The course id goes in as a string, and false is passed for the flag argument of
        // originalCourseInfoActivity.
        Intent intent = AptIntent.create(IntentCreator.class).originalCourseInfoActivity(mActivity, bean.id + "", false);
        startActivity(intent);
    }
}
