/*
 * The current user's own ranking entry. DayTabFragment copies each field into a Rank_List to show
 * it as the first row. The fields are package-private, so only this package can read them.
 */
package com.elberel.funchat.tabmine.rankings;

public class MyInfo {
    int uid;
    int total_minutes;
    int rank;

    String nickname;
    String avatar;
    int is_like;
    int like_count;

    @Override
    public String toString() {
        return "MyInfo{" +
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
