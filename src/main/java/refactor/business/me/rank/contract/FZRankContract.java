/*
 * Pairs the ranking list view with its presenter. The view gains header and own-rank callbacks,
 * and the presenter gains a time-range reload plus getters for the top entries and the user's own
 * info.
 */
package refactor.business.me.rank.contract;

import java.util.List;

import refactor.business.me.rank.model.bean.FZRank;
import refactor.common.base.FZListDataContract;

public interface FZRankContract {
    interface IView extends FZListDataContract.View<IPresenter>{

        void refreshTopRank(List<FZRank.RankInfo> list);

        void refreshMyRank(FZRank.TopInfo topInfo, boolean visible);
    }

    interface IPresenter extends FZListDataContract.Presenter<FZRank.RankInfo>{

        FZRank.TopInfo getTopInfo();

        List<FZRank.RankInfo> getRankTops();

        void refreshData(int timeType);

        int getTimeType();
    }
}
