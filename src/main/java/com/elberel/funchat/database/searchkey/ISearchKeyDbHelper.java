/*
 * Declares adding a search key, listing a user's keys up to a count, and clearing all of a user's
 * keys.
 */
package com.elberel.funchat.database.searchkey;

import java.util.List;

public interface ISearchKeyDbHelper
{
    public boolean addNewKey(SearchKeyDb searchKeyDb);

    public List<SearchKeyDb> getSearchKeyList(int uid, int count);

    public void clearAllKeys(int uid);
}
