/*
 * Builds a SearchKeyDb for one user's search text and stamps createTime with the current
 * milliseconds, which getSearchKeyList uses to order keys newest first. The id joins the uid and
 * the trimmed text, e.g. uid 12 and " cat " give "12cat", so repeating a search reuses one primary
 * key, while key keeps the untrimmed text.
 */
package com.elberel.funchat.database.searchkey;

import com.base.log.AppLog;

public class SearchKeyFactory
{
    private static final String TAG = "SearchKeyFactory";

    /**
     * @Title: createSearchKeyDb
     * @Description: 创建搜索关键字对象
     * @param uid 用户id
     * @param searchKey 搜索关键字
     * @return 搜索关键字对象
     *
     */
    public static SearchKeyDb createSearchKeyDb(int uid, String searchKey)
    {
        //校验参数
        if (null == searchKey || searchKey.length() <= 0 || uid == 0)
        {
            // Rejects null or empty text and uid 0; text made only of spaces passes this check.
            AppLog.e(TAG, "createSearchKeyDb,param error.");
            return null;
        }

        //创建搜索历史关键字对象
        SearchKeyDb searchKeyDb = new SearchKeyDb();
        //获取当前创建的时间
        searchKeyDb.createTime = System.currentTimeMillis();
        //设置数据库主键
        searchKeyDb.id = uid + searchKey.trim();
        //设置关键字
        searchKeyDb.key = searchKey;
        searchKeyDb.uid = uid;

        AppLog.d(TAG, "createSearchKeyDb,searchKeyDb:" + searchKeyDb);

        return searchKeyDb;
    }
}
