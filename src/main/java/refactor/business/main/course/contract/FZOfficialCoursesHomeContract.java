/*
 * Binds the official course home list view and presenter to the generic list contract, typed to
 * FZCourseSection items.
 */
package refactor.business.main.course.contract;

import refactor.business.main.course.model.bean.FZCourseSection;
import refactor.common.base.FZListDataContract;

public interface FZOfficialCoursesHomeContract {
    public interface IView extends FZListDataContract.View<IPresenter> {
    }

    public interface IPresenter extends FZListDataContract.Presenter<FZCourseSection> {
    }
}
