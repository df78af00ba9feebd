/*
 * Binds the official course list view and presenter to the generic list contract, typed to
 * FZCourse items.
 */
package refactor.business.main.course.contract;

import refactor.business.main.course.model.bean.FZCourse;
import refactor.common.base.FZListDataContract;

public interface FZOfficialCoursesContract {
    public interface IView extends FZListDataContract.View<IPresenter> {
    }

    public interface IPresenter extends FZListDataContract.Presenter<FZCourse> {
    }
}
