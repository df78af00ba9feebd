/*
 * One ranking response: the user's own entry, the other rows, and the share details.
 */
package com.elberel.funchat.tabmine.rankings;

import java.util.List;

public class RankList {
    public MyInfo myinfo;
    public List<Rank_List> rank_list;
    public ShareInfo share;
}
