/*
 * Payload for one ranking page, holding the rank list, the current user's own entry and share
 * data, with a nested type for each. Field names use snake_case.
 */
package refactor.business.me.rank.model.bean;

import java.util.List;

import refactor.common.base.FZBean;

/**
 * 功能：
 * 各种排行榜
 */

public class FZRank implements FZBean {
    public List<RankInfo> rank_list;
    public TopInfo myinfo;
    public RankShare share;
    public static class RankInfo implements FZBean {
        public int id;
        public int uc_id;
        public long end_time;
        public String nickname;
        public int uid;
        public int rank;
        public String avatar;
        public int like_count;
        public int total_minutes;

        /**
         * An is_vip value of 1 or more counts as VIP; 0 or a negative value does not.
         */
        public boolean isVip() {
            return is_vip >= 1;
        }

        public int is_vip;
        public int is_like;
    }

    /**
     * The current user's own entry; FZRankMyVH treats a rank of 0 or below as not ranked.
     */
    public static class TopInfo implements FZBean {
        public int uid;
        public String avatar;
        public String nickname;
        public int rank;
        public int total_minutes;
    }

    public static class RankShare implements FZBean {
        public String share_title;
        public String share_url;
        public String share_content;
        public String share_pic;
    }
}
