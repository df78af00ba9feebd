/*
 * Binds the org course list view and presenter to the generic list contract, typed to FZOrgCourse
 * items.
 */
package refactor.business.main.course.contract;

import refactor.business.main.course.model.bean.FZOrgCourse;
import refactor.common.base.FZListDataContract;

public interface FZOrgCoursesContract {
    public interface IView extends FZListDataContract.View<IPresenter> {
    }

    public interface IPresenter extends FZListDataContract.Presenter<FZOrgCourse> {
    }
}
