/*
 * Returns the teacher filter groups as an Rx stream by calling the base model's mApi.
 */
package refactor.business.main.teacher;

import java.util.List;

import refactor.common.base.FZBaseModel;
import refactor.service.net.FZResponse;

import rx.Observable;

public class FZTeacherModel extends FZBaseModel {

    public Observable<FZResponse<List<FZTeacherFilter>>> getTeacherFilters() {
        return mApi.getTeacherFilters();
    }

}
