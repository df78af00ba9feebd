/*
 * Loads the org courses of one category a page at a time. The constructor hands the view and a new
 * FZCourseModel to FZListDataPresenter and keeps the category id. loadData requests page mCurPage
 * of mRows rows for that category. The response goes to the inherited successPage, or the error
 * message to fail.
 */
package refactor.business.main.course.presenter;

import refactor.business.main.course.contract.FZOrgCoursesContract;
import refactor.business.main.course.model.FZCourseModel;
import refactor.business.main.course.model.bean.FZOrgCourse;
import refactor.common.base.FZListDataPresenter;
import refactor.service.net.FZNetBaseSubscriber;
import refactor.service.net.FZNetBaseSubscription;
import refactor.service.net.FZPageDate;
import refactor.service.net.FZResponse;

public class FZOrgCoursesPresenter extends FZListDataPresenter<FZOrgCoursesContract.IView, FZCourseModel, FZOrgCourse> implements FZOrgCoursesContract.IPresenter {

    /**
     * Category id given by the creator and sent unchanged with every page request.
     */
    String mCateId;

    public FZOrgCoursesPresenter(FZOrgCoursesContract.IView view, String cateId) {
        super(view, new FZCourseModel());
        mCateId = cateId;
        // Set after super returns, so the base constructor runs with the field's earlier value.
        mIsPagesMode = true;
    }

    @Override
    protected void loadData() {
        mSubscriptions.add(FZNetBaseSubscription.subscription(mModel.getTeacherCourseList(mCateId, mCurPage, mRows),
                new FZNetBaseSubscriber<FZResponse<FZPageDate<FZOrgCourse>>>() {
                    @Override
                    public void onSuccess(FZResponse<FZPageDate<FZOrgCourse>> fzPageDateFZResponse) {
                        successPage(fzPageDateFZResponse);
                    }

                    @Override
                    public void onFail(String fail) {
                        // Qualified so the call reaches the presenter's fail, not any fail method
                        // the subscriber type may declare.
                        FZOrgCoursesPresenter.this.fail(fail);
                    }
                }));
    }
}
