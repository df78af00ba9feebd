/*
 * Fetches the org course category list and hands it to the view. The constructor registers the
 * presenter through setPresenter and creates the model. subscribe requests the categories, appends
 * them to mCategorises and calls showCourses, or calls showError on failure. getCategorises
 * returns that same list object.
 */
package refactor.business.main.course.presenter;

import java.util.ArrayList;
import java.util.List;

import refactor.business.main.course.contract.FZTeacherCoursesHomeContract;
import refactor.business.main.course.model.FZCourseModel;
import refactor.business.main.course.model.bean.FZCategory;
import refactor.common.base.FZBasePresenter;
import refactor.service.net.FZNetBaseSubscriber;
import refactor.service.net.FZNetBaseSubscription;
import refactor.service.net.FZResponse;

public class FZOrgCoursesHomePresenter extends FZBasePresenter implements FZTeacherCoursesHomeContract.IPresenter {

    List<FZCategory> mCategorises = new ArrayList<>();
    FZTeacherCoursesHomeContract.IView mView;
    FZCourseModel mModel;

    public FZOrgCoursesHomePresenter(FZTeacherCoursesHomeContract.IView view) {
        mView = view;
        // setPresenter runs before mModel is assigned, so subscribe must not be triggered from
        // inside setPresenter.
        mView.setPresenter(this);

        mModel = new FZCourseModel();
    }

    @Override
    public void subscribe() {
        mSubscriptions.add(FZNetBaseSubscription.subscription(mModel.getTeacherCourseCategoryList(),
                new FZNetBaseSubscriber<FZResponse<List<FZCategory>>>() {
                    @Override
                    public void onSuccess(FZResponse<List<FZCategory>> fzResponse) {
                        // Appends rather than replaces, and the view is given the same list object
                        // that getCategorises returns.
                        mCategorises.addAll(fzResponse.data);
                        mView.showCourses(mCategorises);
                    }

                    @Override
                    public void onFail(String fail) {
                        mView.showError();
                    }
                }));
    }

    @Override
    public List<FZCategory> getCategorises() {
        return mCategorises;
    }
}
