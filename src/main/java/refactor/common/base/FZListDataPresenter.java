package refactor.common.base;

import java.util.ArrayList;
import java.util.List;

import refactor.common.utils.FZUtils;
import refactor.service.net.FZPageDate;
import refactor.service.net.FZResponse;

/**
 * Presenter of a paged list. Subclasses only fetch in loadData() and hand the answer to success,
 * successPage or fail; this class keeps the list, the paging position and the view's state.
 * Two paging modes: by offset (mStart, mRows) or, with mIsPagesMode, by page (mCurPage from 1).
 */
public abstract class FZListDataPresenter<V extends FZListDataContract.View, M extends FZBaseModel, D>
        extends FZBasePresenter implements FZListDataContract.Presenter<D> {

    protected V mView;
    protected M mModel;
    /**
     * The adapter shows this same list, so it must be changed in place, never replaced.
     */
    protected List<D> mDataList = new ArrayList<>();
    protected int mStart;
    protected int mRows = 10;
    protected int mCurPage = 1;
    protected int mTotalPages;
    protected boolean mIsPagesMode;

    private boolean mIsRefresh = true;
    private boolean mHasMore;

    public FZListDataPresenter(V view, M model) {
        mView = FZUtils.checkNotNull(view);
        mModel = model;
        mView.setPresenter(this);
    }

    protected abstract void loadData();

    @Override
    public void subscribe() {
        super.subscribe();
        mView.showLoading();
        refresh();
    }

    @Override
    public void refresh() {
        mIsRefresh = true;
        mStart = 0;
        mCurPage = 1;
        loadData();
    }

    @Override
    public void loadMore() {
        mIsRefresh = false;
        if (mIsPagesMode) {
            mCurPage++;
        } else {
            mStart += mRows;
        }
        loadData();
    }

    public boolean isRefresh() {
        return mIsRefresh;
    }

    @Override
    public List<D> getDataList() {
        return mDataList;
    }

    /**
     * One page of items. A full page means there may be more.
     */
    protected void success(List<D> list) {
        if (mIsRefresh) {
            mDataList.clear();
        }
        if (list != null) {
            mDataList.addAll(list);
        }
        show(list != null && list.size() >= mRows);
    }

    /**
     * One page with the server's paging: more remain while its page is below its page count.
     */
    protected void successPage(FZResponse<FZPageDate<D>> response) {
        FZPageDate<D> page = response == null ? null : response.data;
        if (page == null) {
            fail(response == null ? null : response.msg);
            return;
        }
        if (mIsRefresh) {
            mDataList.clear();
        }
        if (page.page > 0) {
            mCurPage = page.page;
        }
        mTotalPages = page.pages;
        if (page.data != null) {
            mDataList.addAll(page.data);
        }
        show(mCurPage < mTotalPages);
    }

    /**
     * A failed load-more is undone, so the next one asks for the same items again. With nothing
     * to show the error page is shown, else the list stays and the message is toasted.
     */
    protected void fail(String msg) {
        if (!mIsRefresh) {
            if (mIsPagesMode) {
                mCurPage--;
            } else {
                mStart -= mRows;
            }
        }
        if (mDataList.isEmpty()) {
            mView.showError();
        } else {
            mView.showList(mHasMore);
            if (msg != null && msg.length() > 0) {
                mView.showToast(msg);
            }
        }
    }

    private void show(boolean hasMore) {
        mHasMore = hasMore;
        if (mDataList.isEmpty()) {
            mView.showEmpty();
        } else {
            mView.showList(hasMore);
        }
    }
}
