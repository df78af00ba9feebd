/*
 * Lists official course sections, and a tapped section opens the official courses screen for that
 * section. The section id is turned into a string and passed together with the section name.
 */
package refactor.business.main.course.view;

import android.view.View;

import refactor.business.main.course.activity.FZOfficialCoursesActivity;
import refactor.business.main.course.contract.FZOfficialCoursesHomeContract;
import refactor.business.main.course.model.bean.FZCourseSection;
import refactor.business.main.course.view.viewHolder.FZOfficialCourseSectionVH;
import refactor.common.base.FZListDateFragment;
import refactor.common.baseUi.FZBaseViewHolder;

public class FZOfficialCoursesHomeFragment extends FZListDateFragment<FZOfficialCoursesHomeContract.IPresenter, FZCourseSection> implements FZOfficialCoursesHomeContract.IView {
    @Override
    protected FZBaseViewHolder<FZCourseSection> createViewHolder() {
        return new FZOfficialCourseSectionVH();
    }

    @Override
    protected void onItemClick(View view, int position) {
        FZCourseSection section = mAdapter.getItem(position);
        if (null == section) {
            return;
        }
        // The empty-string concatenation turns the numeric id into text; for example, id 12
        // becomes "12".
        startActivity(FZOfficialCoursesActivity.createIntent(mActivity, section.id + "", section.name));
    }
}
