/*
 * Loads the official courses of one section a page at a time. The constructor hands the view and a
 * new FZCourseModel to FZListDataPresenter and keeps the section id. loadData requests page
 * mCurPage of mRows rows for that section and keeps the subscription in mSubscriptions. The
 * response goes to the inherited successPage, or the error message to fail.
 */
package refactor.business.main.course.presenter;

import refactor.business.main.course.contract.FZOfficialCoursesContract;
import refactor.business.main.course.model.FZCourseModel;
import refactor.business.main.course.model.bean.FZCourse;
import refactor.common.base.FZListDataPresenter;
import refactor.service.net.FZNetBaseSubscriber;
import refactor.service.net.FZNetBaseSubscription;
import refactor.service.net.FZPageDate;
import refactor.service.net.FZResponse;

public class FZOfficialCoursesPresenter extends FZListDataPresenter<FZOfficialCoursesContract.IView, FZCourseModel, FZCourse>
        implements FZOfficialCoursesContract.IPresenter {

    /**
     * Section id taken from the activity's extra and sent unchanged with every page request; it is
     * null if the extra was absent.
     */
    protected String mCourseSectionId;

    public FZOfficialCoursesPresenter(FZOfficialCoursesContract.IView fzView, String courseSectionId) {
        super(fzView, new FZCourseModel());
        mCourseSectionId = courseSectionId;
        // Set after super returns, so the base constructor runs with the field's earlier value.
        mIsPagesMode = true;
    }

    @Override
    protected void loadData() {
        mSubscriptions.add(FZNetBaseSubscription.subscription(mModel.getOfficialCourses(mCourseSectionId, mCurPage, mRows),
                new FZNetBaseSubscriber<FZResponse<FZPageDate<FZCourse>>>() {
                    @Override
                    public void onSuccess(FZResponse<FZPageDate<FZCourse>> o) {
                        successPage(o);
                    }

                    @Override
                    public void onFail(String fail) {
                        // Qualified so the call reaches the presenter's fail, not any fail method
                        // the subscriber type may declare.
                        FZOfficialCoursesPresenter.this.fail(fail);
                    }
                }));
    }
}
