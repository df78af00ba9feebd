/*
 * Pairs a search view, which adds refreshHistory to the list callbacks, with a presenter that
 * pages keyword results and exposes the history and result lists.
 */
package refactor.business.main.course.contract;

import java.util.List;

import refactor.business.main.course.model.bean.FZOrgCourse;
import refactor.common.base.FZIBasePresenter;
import refactor.common.base.FZListDataContract;
import refactor.common.base.bean.FZSearchHistory;

public interface FZSearchCoursesContract {
    interface IView extends FZListDataContract.View<IPresenter> {
        void refreshHistory();
    }

    interface IPresenter extends FZIBasePresenter {
        /**
         * loadMore true asks for the next page; false restarts at page 1.
         */
        void search(String keyword, boolean loadMore);

        List<FZSearchHistory> getHistories();

        List<FZOrgCourse> getSearchCoures();
    }
}
