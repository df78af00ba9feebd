/*
 * Loads official course sections one page at a time for the home list. The constructor hands the
 * view and a new FZCourseModel to FZListDataPresenter. loadData requests page mCurPage of mRows
 * rows and keeps the subscription in mSubscriptions. The response goes to the inherited
 * successPage, or the error message to fail.
 */
package refactor.business.main.course.presenter;

import refactor.business.main.course.contract.FZOfficialCoursesHomeContract;
import refactor.business.main.course.model.FZCourseModel;
import refactor.business.main.course.model.bean.FZCourseSection;
import refactor.common.base.FZListDataPresenter;
import refactor.service.net.FZNetBaseSubscriber;
import refactor.service.net.FZNetBaseSubscription;
import refactor.service.net.FZPageDate;
import refactor.service.net.FZResponse;

public class FZOfficialCoursesHomePresenter extends FZListDataPresenter<FZOfficialCoursesHomeContract.IView, FZCourseModel,FZCourseSection>
        implements FZOfficialCoursesHomeContract.IPresenter {

    public FZOfficialCoursesHomePresenter(FZOfficialCoursesHomeContract.IView fzView) {
        super(fzView, new FZCourseModel());
        // Set after super returns, so the base constructor runs with the field's earlier value.
        mIsPagesMode = true;
    }

    @Override
    protected void loadData() {
        mSubscriptions.add(FZNetBaseSubscription.subscription(mModel.getOfficialCourseSections(mCurPage, mRows),
                new FZNetBaseSubscriber<FZResponse<FZPageDate<FZCourseSection>>>() {
                    @Override
                    public void onSuccess(FZResponse<FZPageDate<FZCourseSection>> o) {
                        successPage(o);
                    }

                    @Override
                    public void onFail(String fail) {
                        // Qualified so the call reaches the presenter's fail, not any fail method
                        // the subscriber type may declare.
                        FZOfficialCoursesHomePresenter.this.fail(fail);
                    }
                }));
    }
}
