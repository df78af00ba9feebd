/*
 * Pairs a category screen with its presenter. The presenter exposes the fetched FZCategory list,
 * and the view shows that list through showCourses or calls showError.
 */
package refactor.business.main.course.contract;

import java.util.List;

import refactor.business.main.course.model.bean.FZCategory;
import refactor.common.base.FZIBasePresenter;
import refactor.common.base.FZIBaseView;

public interface FZTeacherCoursesHomeContract {
    interface IView extends FZIBaseView<IPresenter> {
        void showCourses(List<FZCategory> fzCategories);

        void showError();
    }

    interface IPresenter extends FZIBasePresenter {
        List<FZCategory> getCategorises();
    }
}
