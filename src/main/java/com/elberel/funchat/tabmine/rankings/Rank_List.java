/*
 * One row of the ranking list, with the same fields as MyInfo plus a VIP flag. All fields except
 * is_vip are package-private.
 */
package com.elberel.funchat.tabmine.rankings;

public class Rank_List {
    int uid;
    int total_minutes;
    int rank;

    String nickname;
    String avatar;
    int is_like;
    public int is_vip;
    /**
     * True only when is_vip is exactly 1; 0, 2 or any other value counts as non-VIP.
     */
    public boolean isVip(){
        return is_vip == 1;
    }
    int like_count;

    @Override
    public String toString() {
        return "Rank_List{" +
                "uid=" + uid +
                ", total_minutes=" + total_minutes +
                ", rank=" + rank +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", is_like=" + is_like +
                ", like_count=" + like_count +
                '}';
    }
}
