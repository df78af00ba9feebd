/*
 * Builds query-parameter maps for the course list, category and search requests and passes them to
 * the inherited mApi, returning its Observable as is. Each paging method turns the page number and
 * page size into decimal strings, so page 3 with 20 per page sends page="3" and pageSize="20"; the
 * category list takes no parameters.
 */
package refactor.business.main.course.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import refactor.business.main.course.model.bean.FZCategory;
import refactor.business.main.course.model.bean.FZCourse;
import refactor.business.main.course.model.bean.FZCourseSection;
import refactor.business.main.course.model.bean.FZOrgCourse;
import refactor.common.base.FZBaseModel;
import refactor.service.net.FZPageDate;
import refactor.service.net.FZResponse;

import rx.Observable;

public class FZCourseModel extends FZBaseModel {
    public Observable<FZResponse<FZPageDate<FZCourseSection>>> getOfficialCourseSections(int currentPageNum, int perPageNum) {
        Map map = new HashMap();
        map.put("page", "" + currentPageNum);
        map.put("pageSize", "" + perPageNum);
        return mApi.getOfficialCourseSections(map);
    }

    public Observable<FZResponse<FZPageDate<FZCourse>>> getOfficialCourses(String sectionId, int currentPageNum, int perPageNum) {
        Map map = new HashMap();
        map.put("page", "" + currentPageNum);
        map.put("pageSize", "" + perPageNum);
        map.put("section_id", sectionId);
        // Adds the current time in milliseconds, so two calls for the same section and page still
        // send different parameter sets.
        map.put("time",""+System.currentTimeMillis());
        return mApi.getOfficialCourses(map);
    }

    public Observable<FZResponse<List<FZCategory>>> getTeacherCourseCategoryList() {
        return mApi.getTeacherCourseCategoryList();
    }

    public Observable<FZResponse<FZPageDate<FZOrgCourse>>> searchCourses(String keyword, int currentPage, int perPageNum) {
        Map map = new HashMap();
        map.put("page", "" + currentPage);
        map.put("pageSize", "" + perPageNum);
        // Searching and category listing both go through getTeacherCourseList; only the q key
        // here, versus cat_id below, tells the two requests apart.
        map.put("q", keyword);
        return mApi.getTeacherCourseList(map);
    }

    public Observable<FZResponse<FZPageDate<FZOrgCourse>>> getTeacherCourseList(String categoryId, int currentPage, int perPageNum) {
        Map map = new HashMap();
        map.put("page", "" + currentPage);
        map.put("pageSize", "" + perPageNum);
        map.put("cat_id", categoryId);
        return mApi.getTeacherCourseList(map);
    }
}
