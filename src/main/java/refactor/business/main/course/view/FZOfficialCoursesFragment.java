/*
 * Lists official courses as FZCourse rows through the shared list base class. A tapped row opens
 * the micro-course detail screen, passing the course id and an is_added flag of false, and the
 * result comes back with request code 100.
 */
package refactor.business.main.course.view;

import android.content.Intent;
import android.view.View;

import com.elberel.funchat.tabmicrocourse.coursedetail.MicroCourseDetailActivity;

import refactor.business.main.course.contract.FZOfficialCoursesContract;
import refactor.business.main.course.model.bean.FZCourse;
import refactor.business.main.course.view.viewHolder.FZOfficialCoursesVH;
import refactor.common.base.FZListDateFragment;
import refactor.common.baseUi.FZBaseViewHolder;

public class FZOfficialCoursesFragment extends FZListDateFragment<FZOfficialCoursesContract.IPresenter, FZCourse> implements FZOfficialCoursesContract.IView {
    @Override
    protected FZBaseViewHolder<FZCourse> createViewHolder() {
        return new FZOfficialCoursesVH(false);
    }

    @Override
    protected void onItemClick(View view, int position) {
        // getItem can yield null for the position, and in that case the tap is ignored.
        FZCourse bean = mAdapter.getItem(position);
        if (bean == null) {
            return;
        }
        Intent intent = new Intent(mActivity, MicroCourseDetailActivity.class);
        intent.putExtra("course_id", bean.course_id);
        intent.putExtra("is_added", false);
        startActivityForResult(intent, 100);
    }
}
