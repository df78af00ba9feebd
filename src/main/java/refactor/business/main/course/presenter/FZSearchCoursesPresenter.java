/*
 * Runs keyword course searches with its own paging and keeps an in-memory search history.
 * subscribe loads the stored "type_course" history and asks the view to refresh. search sets the
 * page, requests it, merges the results into mSearchCoures and picks showList, showEmpty or
 * showError. It also records the keyword in storage and in mHistories, trimming one entry whenever
 * the list exceeds ten.
 */
package refactor.business.main.course.presenter;

import java.util.ArrayList;
import java.util.List;

import refactor.business.main.course.contract.FZSearchCoursesContract;
import refactor.business.main.course.model.FZCourseModel;
import refactor.business.main.course.model.bean.FZOrgCourse;
import refactor.common.base.FZBasePresenter;
import refactor.common.base.bean.FZSearchHistory;
import refactor.service.net.FZNetBaseSubscriber;
import refactor.service.net.FZNetBaseSubscription;
import refactor.service.net.FZPageDate;
import refactor.service.net.FZResponse;

public class FZSearchCoursesPresenter extends FZBasePresenter implements FZSearchCoursesContract.IPresenter {

    FZSearchCoursesContract.IView mView;
    List<FZSearchHistory> mHistories = new ArrayList<>();
    List<FZOrgCourse> mSearchCoures = new ArrayList<>();
    FZCourseModel mModel;

    /**
     * Page size sent with every search request.
     */
    int mRows = 10;
    /**
     * One-based page number. search changes it before each request, and the page number in the
     * response then replaces it.
     */
    int mCurPage = 1;

    public FZSearchCoursesPresenter(FZSearchCoursesContract.IView view) {
        mView = view;
        mView.setPresenter(this);
        mModel = new FZCourseModel();
    }

    @Override
    public void subscribe() {
        super.subscribe();
        // Stored entries are appended in the order queryByType returns them; later searches insert
        // new keywords at index 0.
        mHistories.addAll(FZSearchHistory.queryByType("type_course"));
        mView.refreshHistory();
    }

    @Override
    public void search(String keyword, boolean loadMore) {
        mView.showLoading();
        // Example: on page 2, loadMore true requests page 3, while false resets to page 1 whatever
        // the prior page.
        if (loadMore) {
            mCurPage++;
        } else {
            mCurPage = 1;
        }
        mSubscriptions.add(FZNetBaseSubscription.subscription(mModel.searchCourses(keyword, mCurPage, mRows),
                new FZNetBaseSubscriber<FZResponse<FZPageDate<FZOrgCourse>>>() {
                    @Override
                    public void onSuccess(FZResponse<FZPageDate<FZOrgCourse>> fzPageDateFZResponse) {
                        // Page 1 replaces the results and later pages append. The check reads
                        // mCurPage as search set it before the request.
                        if (mCurPage <= 1) {
                            mSearchCoures.clear();
                        }

                        FZPageDate<FZOrgCourse> originResponse = fzPageDateFZResponse.data;
                        // The response's page number overrides the local counter, so the next
                        // load-more continues from it. Example: page 2 of 5 pages gives isHasMore
                        // true, and page 5 of 5 gives false.
                        mCurPage = originResponse.page;
                        boolean isHasMore = originResponse.pages > mCurPage;
                        // A null or empty page shows the empty state only when nothing is loaded
                        // yet; otherwise the earlier results stay and are shown with no further
                        // pages.
                        if (null != originResponse.data && !originResponse.data.isEmpty()) {
                            mSearchCoures.addAll(originResponse.data);
                            mView.showList(isHasMore);
                        } else {
                            if (mSearchCoures.isEmpty()) {
                                mView.showEmpty();
                            } else {
                                mView.showList(false);
                            }
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        // A failed first page shows the error state. A failed later page rolls
                        // mCurPage back by one, so the next load-more asks for the same page, and
                        // the list stays with more pages offered.
                        if (mCurPage <= 1) {
                            mView.showError();
                        } else {
                            mCurPage--;
                            mView.showList(true);
                        }
                    }
                }));

        // insert runs on every call, including load-more with the same keyword, before the
        // in-memory list is checked.
        FZSearchHistory history = FZSearchHistory.insert(keyword, "type_course");

        boolean isInsertedQueue = false;
        // Matching is by searchKey string equality. A keyword already in the list keeps its
        // position, and a new one goes to the front.
        for (FZSearchHistory myHistory : mHistories) {
            if (myHistory.searchKey.equals(history.searchKey)) {
                isInsertedQueue = true;
                break;
            }
        }
        if (!isInsertedQueue) {
            mHistories.add(0, history);
        }
        // Only one entry is trimmed per call: the last one, deleted from storage and then removed
        // from memory. Example: eleven entries after an addition leave ten.
        if (mHistories.size() > 10) {
            FZSearchHistory removed = mHistories.get(mHistories.size() - 1);
            removed.delete();
            mHistories.remove(removed);
        }
    }

    @Override
    public List<FZSearchHistory> getHistories() {
        // Returns the live list, not a copy, so the view sees later changes.
        return mHistories;
    }

    @Override
    public List<FZOrgCourse> getSearchCoures() {
        // Returns the live list, which search clears on page 1 and appends to on later pages.
        return mSearchCoures;
    }
}
