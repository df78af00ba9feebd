/*
 * Pages through ranks for the chosen day or week range and feeds them to the view. On a refresh it
 * keeps the first three entries as header tops, stores the user's own info and pushes both to the
 * view. The remaining entries go to the list through success, and later pages go straight to the
 * list. refreshData stores the range before calling refresh, so loadData reads the new mTimeType.
 */
package refactor.business.me.rank.presenter;

import java.util.ArrayList;
import java.util.List;

import refactor.business.me.rank.contract.FZRankContract;
import refactor.business.me.rank.model.FZRankModel;
import refactor.business.me.rank.model.bean.FZRank;
import refactor.common.base.FZListDataPresenter;
import refactor.service.net.FZNetBaseSubscriber;
import refactor.service.net.FZNetBaseSubscription;
import refactor.service.net.FZPageDateOther;
import refactor.service.net.FZResponse;

import rx.Observable;

public class FZRankPresenter extends FZListDataPresenter<FZRankContract.IView, FZRankModel, FZRank.RankInfo> implements FZRankContract.IPresenter {
    public static final int DAY_TYPE = 1;
    public static final int WEEK_TYPE = 2;
    int mTimeType = DAY_TYPE;
    FZRank.TopInfo mTopInfo;

    List<FZRank.RankInfo> mRankTops = new ArrayList<>();

    public FZRankPresenter(FZRankContract.IView view) {
        super(view, new FZRankModel());
        // Switches the base presenter into its paged mode; loadData passes mCurPage and mRows to
        // the model.
        mIsPagesMode = true;
    }

    @Override
    public void refreshData(int timeType) {
        this.mTimeType = timeType;
        // The type is stored first so that any load refresh starts uses the new range.
        refresh();
    }

    @Override
    protected void loadData() {
        Observable<FZResponse<FZPageDateOther<FZRank>>> observable = mModel.getRanks(mTimeType, mCurPage, mRows);
        mSubscriptions.add(FZNetBaseSubscription.subscription(observable, new FZNetBaseSubscriber<FZResponse<FZPageDateOther<FZRank>>>() {
            @Override
            public void onSuccess(FZResponse<FZPageDateOther<FZRank>> response) {
                List<FZRank.RankInfo> list = new ArrayList<>();
                mFristLoading = false;
                // Only a refresh replaces mTopInfo and mRankTops; loading a later page leaves the
                // header and own rank untouched.
                if (isRefresh()) {
                    FZRank fzRank = response.data != null ? response.data.data : null;
                    mTopInfo = fzRank != null ? fzRank.myinfo : null;
                    mRankTops.clear();
                    if (fzRank != null && fzRank.rank_list != null && fzRank.rank_list.size() > 0) {
                        // 前三名放入头部，其余进入列表
                        int position = 0;
                        // Example: 10 entries put ranks 1-3 into mRankTops and the other 7 into
                        // list; 2 entries fill only the header and leave list empty.
                        for (FZRank.RankInfo rankInfo : fzRank.rank_list) {
                            if (position < 3) {
                                mRankTops.add(rankInfo);
                            } else {
                                list.add(rankInfo);
                            }
                            position++;
                        }
                    }
                    mView.refreshTopRank(mRankTops);
                    // The own-rank bar is shown only when at least one top entry exists, so an
                    // empty board hides it.
                    mView.refreshMyRank(mTopInfo, mRankTops.size() > 0);
                } else {
                    if (response.data != null && response.data.data.rank_list != null) {
                        list.addAll(response.data.data.rank_list);
                    }
                }
                // When there is a header but no list rows, a blank RankInfo is added so success
                // never gets an empty list here. Its uid is 0, so FZRankItemVH hides that row.
                if (mRankTops.size() > 0 && list.size() <= 0) {
                    list.add(new FZRank.RankInfo());
                }
                success(list);
            }

            @Override
            public void onFail(String error) {
                fail(error);
            }
        }));
    }

    @Override
    public FZRank.TopInfo getTopInfo() {
        return mTopInfo;
    }

    @Override
    public List<FZRank.RankInfo> getRankTops() {
        return mRankTops;
    }

    /**
     * Set to false on each successful load; nothing in this class sets it back to true.
     */
    boolean mFristLoading = true;

    public boolean isFristLoading() {
        return mFristLoading;
    }

    @Override
    public int getTimeType() {
        return mTimeType;
    }
}
