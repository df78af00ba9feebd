/*
 * Declares what a course list screen offers to whatever drives it: showing a page of CourseInfo
 * results, stopping pull-down or load-more indicators, toggling load-more, wait dialogs and
 * toasts, empty-state views, a no-network state, and a category grid.
 */
package com.elberel.funchat.tabmicrocourse;

import com.elberel.funchat.login.labelcollect.CommonGridItem;
import com.elberel.funchat.net.data.CourseInfo;

import java.util.List;

/**
 * 课程界面的回调，显示数据、网络访问成功
 * 
 */
public interface ICourseViewCallback {

    void showCourseList(boolean loadMore, boolean hasRequests, List<CourseInfo> result);

    void stopRefreshOrLoad(boolean isPullDown);

    void setPullLoadEnable(boolean isEnable);

    void showWaitDialog();

    void cancelWaitDialog();

    void showToast(String msg);

    /**
     * 显示无数据界面
     * @param isSquare 是否是课程广场
     */
    void showNoDataView(boolean isSquare);
    
    /**
     * 隐藏无数据界面
     */
    void hideNoDataView();
 
    void movePreActivty(boolean value);

    void noNetwork();

    /**
     * 显示课程分类界面
     * 
     * @param list
     */
    void showCourseCatView(List<CommonGridItem> list);
}
