package refactor.business.me.rank.model;

import java.util.HashMap;
import java.util.Map;

import refactor.business.me.rank.model.bean.FZRank;
import refactor.common.base.FZBaseModel;
import refactor.service.net.FZPageDateOther;
import refactor.service.net.FZResponse;

import rx.Observable;

/**
 * The study rankings.
 */
public class FZRankModel extends FZBaseModel {

    /**
     * One page of a board: timeType 1 for the day, 2 for the week; pages start at 1.
     */
    public Observable<FZResponse<FZPageDateOther<FZRank>>> getRanks(int timeType, int page, int rows) {
        Map<String, String> params = new HashMap<>();
        params.put("type", timeType + "");
        params.put("page", page + "");
        params.put("page_size", rows + "");
        return mApi.getRanks(params);
    }
}
