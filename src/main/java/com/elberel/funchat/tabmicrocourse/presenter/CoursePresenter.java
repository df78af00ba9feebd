/*
 * Loads a course list page by page and adds a single course to the user's own course list,
 * reporting every outcome through the view callback passed to the constructor. getCourseList
 * checks the network, builds a response callback, resets the page counter on a refresh, and then
 * requests page mCurPage with a fixed page size. The callback's onSuccess checks the returned page
 * against mCurPage and the page size before it shows the courses, advances the counter and turns
 * pull-to-load on or off. mCurPage is read when a request is sent and only advanced in onSuccess,
 * so a load issued before the previous one answers asks for the same page.
 */
package com.elberel.funchat.tabmicrocourse.presenter;

import com.base.log.AppLog;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.login.labelcollect.CommonGridItem;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.CourseCategoryInfo;
import com.elberel.funchat.net.data.CourseInfo;
import com.elberel.funchat.tabmicrocourse.ICourseViewCallback;

import java.util.ArrayList;
import java.util.List;

import refactor.service.net.FZPageDate;

/**
 * 功能：课程业务处理类
 */

public class CoursePresenter {

    /**
     * Sent as the page size of every request and also compared with the page_size of each
     * response, so a response that reports any other size is dropped.
     */
    private static final int PER_PAGE_SIZE = 6;
    private static final String TAG = "CoursePresenter";
    /**
     * This is the next page to request, starting at 1. Only onSuccess moves it forward; a refresh
     * sets it back to 1.
     */
    private int mCurPage = 1;

    /**
     * All UI effects go through this callback, and it is dereferenced without a null check, so the
     * constructor must receive a non-null view.
     */
    private ICourseViewCallback mViewCallback = null;

    public CoursePresenter(ICourseViewCallback mViewCallback) {
        this.mViewCallback = mViewCallback;
    }

    /**
     * 获取课程列表
     * @param ifReflash        是否为下拉刷新
     * @param ifToTop        是否置顶列表
     * @param categoryId      课程一级id
     * @param subCategoryId    课程二级id
     * @param type            我的课程分类
     */
    public void getCourseList(boolean ifReflash, final boolean ifToTop,  int categoryId,
                              int subCategoryId, int type) {
        // When offline, no request is sent and mCurPage is left unchanged, so the next call asks
        // for the same page.
        if (!NetworkUtils.isNetWorkConnected(true)) {
            AppLog.d(TAG, "onItemClick,网络不给力");
            mViewCallback.noNetwork();
            mViewCallback.cancelWaitDialog();
            return;
        }

        NetCallback.IGetCourseListCallback iGCallback = new NetCallback.IGetCourseListCallback() {
            @Override
            public void onRequestFail(int errorCode) {
                // On a transport failure the counter is not advanced, so a retry requests the same
                // page again.
                mViewCallback.showNoDataView(false);
                mViewCallback.cancelWaitDialog();
                mViewCallback.stopRefreshOrLoad(true);
                String showStr = NetErrorManage.getErrStr(errorCode);
                AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                mViewCallback.showToast(showStr);
            }

            @Override
            public void onResponseError(boolean isUserCanceled, int retCode, String retDec) {
                mViewCallback.showNoDataView(false);
                mViewCallback.cancelWaitDialog();
                mViewCallback.stopRefreshOrLoad(true);
                mViewCallback.showToast(retDec);
            }

            @Override
            public void onSuccess(FZPageDate<CourseInfo> pageData) {
                mViewCallback.cancelWaitDialog();
                mViewCallback.stopRefreshOrLoad(true);

                // An empty page disables load-more. On a load-more it also shows the "no more"
                // toast, and on a refresh it shows the empty view instead.
                if (pageData == null || pageData.data == null || pageData.data.size() == 0) {
                    if (!ifReflash) {
                        mViewCallback.showToast(FunChatApplication.getInstance().getString
                                (R.string.common_no_more));
                    }
                    mViewCallback.setPullLoadEnable(false);

                    if (ifReflash) {
                        mViewCallback.showNoDataView(true);
                    }
                    return;
                }

                mViewCallback.hideNoDataView();

                // Sanity check on the page metadata: for example, if mCurPage is 2 but the server
                // answers with page 1, the response is logged and nothing is shown. Only when this
                // was the first page is load-more also disabled.
                if (pageData.total == 0 || pageData.page != mCurPage || pageData.page_size != PER_PAGE_SIZE ||
                        pageData.pages == 0) {
                    AppLog.d(TAG, "onSuccess,param error.pageData:" + pageData);
                    if (mCurPage == 1) {
                        mViewCallback.setPullLoadEnable(false);
                    }
                    return;
                }

                // The counter moves forward before the list is shown, so from here on it names the
                // next page to fetch.
                mCurPage++;
                mViewCallback.showCourseList(ifReflash, ifToTop, pageData.data);

                AppLog.d(TAG, "onSuccess,courses:" + pageData.data);
                AppLog.d(TAG, "onSuccess,courses.size:" + pageData.data.size());

                // Example: with pages = 3, loading page 2 leaves mCurPage at 3 (3 <= 3, so
                // load-more stays enabled), and loading page 3 leaves it at 4, which disables it.
                if (mCurPage <= pageData.pages) {
                    mViewCallback.setPullLoadEnable(true);
                } else {
                    mViewCallback.setPullLoadEnable(false);
                }
            }
        };

        // A refresh starts again from the first page.
        if (ifReflash) {
            mCurPage = 1;
        }
        NetInterface.getInstance().getCourseList(Prefs.getInstance().getAccessToken(), categoryId,
          subCategoryId, type, 0, mCurPage, PER_PAGE_SIZE, iGCallback);

    }

    /**
     * 功能：添加课程到我的课程列表
     */
    public void addCourseFunction(int id) {
        // The wait dialog is shown before the id check, so the id == 0 branch below has to close
        // it again.
        mViewCallback.showWaitDialog();
        NetCallback.ICommonCallback<Object, Object> callback = new NetCallback.ICommonCallback<Object, Object>() {
            @Override
            public void onSuccess(Object result) {
                mViewCallback.showToast(FunChatApplication.getInstance().getString(R.string
                        .course_add_ok));
                mViewCallback.cancelWaitDialog();
                mViewCallback.movePreActivty(true);
            }

            @Override
            public void onResponseError(boolean isUserCanceled, int retCode, String retDec) {
                AppLog.d(TAG, "onResponseError,errorDec:" + retDec);
                mViewCallback.cancelWaitDialog();
                mViewCallback.showToast(retDec);
            }

            @Override
            public void onRequestFail(int errorCode) {
                String showStr = NetErrorManage.getErrStr(errorCode);
                AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                mViewCallback.cancelWaitDialog();
                mViewCallback.showToast(showStr);
            }
        };

        // An id of 0 is treated as no course: nothing is sent. Otherwise the id goes out as the
        // only string in the list.
        if (id != 0) {
            List<String> ids = new ArrayList<String>();
            ids.add(id + "");
            NetInterface.getInstance().saveCourse(ids, 1, callback);
        } else {
            mViewCallback.cancelWaitDialog();
        }
    }

    /**
     * Copies each category into a grid item in the same order: name, pic as nor_pic, select_pic as
     * sel_pic, and cat_id as id. A null list throws in the for-each loop.
     */
    private List<CommonGridItem> trandferCommonItem
            (List<CourseCategoryInfo> categoryInfos) {
        List<CommonGridItem> mCommonItems = new ArrayList<CommonGridItem>();
        for (CourseCategoryInfo item : categoryInfos) {
            CommonGridItem commonItem = new CommonGridItem();
            commonItem.name = item.name;
            commonItem.nor_pic = item.pic;
            commonItem.sel_pic = item.select_pic;
            commonItem.id = item.cat_id;
            mCommonItems.add(commonItem);
        }
        return mCommonItems;
    }
}
