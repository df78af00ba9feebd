/*
 * Keeps each user's recent search keys in the xUtils database through the DbUtils passed to the
 * constructor, and every method checks that it is not null before use. addNewKey saves or updates
 * the key, then reads the user's newest keys ordered by createTime descending and deletes any past
 * the first MAX_NUM, so each add also trims the history. getSearchKeyList and clearAllKeys treat a
 * uid of 0 as invalid and select rows by the uid column. Database errors are printed rather than
 * thrown.
 */
package com.elberel.funchat.database.searchkey;

import com.base.log.AppLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SearchKeyDbHelper implements ISearchKeyDbHelper
{
    /**
     * Also sizes the read window in addNewKey: twice this, 10 rows, are fetched before trimming.
     */
    public static final int MAX_NUM = 5;    // 每个用户保留的搜索关键字最大数量
    private static final String TAG = "SearchKeyDbHelper";
    private DbUtils mDbUtils;

    public SearchKeyDbHelper(DbUtils dbUtils)
    {
        mDbUtils = dbUtils;
    }

    /**
     * @Title: saveOrUpdateSearchKey
     * @Description: 保存或更新搜索关键字
     * @param searchKeyDb 要保存的搜索键
     * @return true 保存或更新成功
     *
     */
    private boolean saveOrUpdateSearchKey(SearchKeyDb searchKeyDb)
    {
        // The id is the primary key that SearchKeyFactory builds from the uid and the trimmed
        // text, so saveOrUpdate replaces the row when the same user repeats the same search
        // instead of adding a second one.
        if (null == mDbUtils || null == searchKeyDb || null == searchKeyDb.id)
        {
            AppLog.e(TAG, "saveOrUpdateSearchKey,param error.");
            return false;
        }

        try
        {
            mDbUtils.saveOrUpdate(searchKeyDb);
            return true;
        }
        catch (DbException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @Title: addNewKey
     * @Description: 添加一个新的搜索键，若添加成功且超过5个则删除之前的
     * @param newKey 要添加的键
     * @return true 添加成功
     *
     */
    @Override
    public boolean addNewKey(SearchKeyDb newKey)
    {
        if (null == newKey )
        {
            AppLog.e(TAG, "addNewKey,param error.");
            return false;
        }

        //添加到数据库
        if (saveOrUpdateSearchKey(newKey))
        {
            AppLog.d(TAG, "addNewKey,saveOrUpdateSearchKey ok.");
            //获取已添加的关键字列表
            List<SearchKeyDb> searchKeyDbList = getSearchKeyList(newKey.uid, MAX_NUM * 2);

            if (null != searchKeyDbList && searchKeyDbList.size() > MAX_NUM)
            {
                // Walks from the oldest end down to index MAX_NUM; with 7 rows, indices 6 and 5
                // are deleted and indices 0 to 4, the five newest, remain.
                for (int i = searchKeyDbList.size() - 1; i >= MAX_NUM; i--)
                {
                    deleteSearchKey(searchKeyDbList.get(i));
                }
            }

            // Reports success once the save worked, even if a trimming delete failed, because
            // deleteSearchKey results are not checked.
            return true;
        }
        return false;
    }

    /**
     * @Title: deleteSearchKey
     * @Description: 删除一个搜索关键字
     * @return true 删除成功
     *
     */
    private boolean deleteSearchKey(SearchKeyDb searchKeyDb)
    {
        //校验参数
        if (null == searchKeyDb || null == searchKeyDb.id)
        {
            // A missing key or id means there is nothing to delete, so this counts as success
            // rather than failure.
            AppLog.d(TAG, "deleteSearchKey,no searchKey");
            return true;
        }

        if (null == mDbUtils)
        {
            AppLog.e(TAG, "deleteSearchKey,param error.");
            return false;
        }
        // A uid of 0 is treated as an invalid owner, the same rule getSearchKeyList uses.
        if (searchKeyDb.uid == 0)
        {
            AppLog.e(TAG, "deleteSearchKey,uid error.");
            return false;
        }

        AppLog.d(TAG, "deleteSearchKey,searchKey:" + searchKeyDb);
        //从数据库中删除
        try
        {
            mDbUtils.delete(searchKeyDb);
            return true;
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @Title: getSearchKeyList
     * @Description: 获取搜索关键字列表
     * @param userId 关键字所属用户id
     * @param size 最多获取关键字的数量
     * @return List<SearchKey> 关键字列表
     *
     */
    @Override
    public List<SearchKeyDb> getSearchKeyList(int userId, int size)
    {
        // Returns null rather than an empty list for a missing DbUtils, uid 0, a non-positive size
        // or a failed query, so callers must check for null.
        if (null == mDbUtils || userId == 0)
        {
            AppLog.e(TAG, "getSearchKeyList," + "userId:" + userId + ",param error");
            return null;
        }

        if (size <= 0)
        {
            AppLog.i(TAG, "getSearchKeyList,count below zero..");
            return null;
        }

        AppLog.d(TAG, "getSearchKeyList,userId:" + userId);
        AppLog.d(TAG, "getSearchKeyList,count:" + size);
        List<SearchKeyDb> searchKeyDbList = null;
        // Rows with an empty key text are excluded, createTime descending puts the newest at index
        // 0, and limit caps the result at size rows.
        try
        {
            //查询搜索关键字列表，createTime倒序
            Selector selector = Selector.from(SearchKeyDb.class)
                                .where("uid", "=", userId)
                                .and("key", "!=", "")
                                .orderBy("createTime", true)
                                .limit(size);
            searchKeyDbList = mDbUtils.findAll(selector);

        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        AppLog.d(TAG, "getSearchKeyList,searchKeyList:" + searchKeyDbList);
        return searchKeyDbList;
    }

    /**
     * @Title: clearAllKeys
     * @Description: 清空所有搜索关键字
     * @param userId 关键字所属用户id
     * @return void
     *
     */
    @Override
    public void clearAllKeys(int userId)
    {
        // Bad input is only logged, since the method has no result to report.
        if (mDbUtils == null || userId == 0)
        {
            AppLog.e(TAG, "clearAllKeys,userId:" + userId + ",param error");
            return;
        }

        // 删除所有关键字
        try
        {
            //查询指定用户的所有搜索关键字
            Selector selector = Selector.from(SearchKeyDb.class).where("uid", "=", userId);
            //从数据库中删除查到的满足条件的关键字
            List<SearchKeyDb> searchList = mDbUtils.findAll(selector);
            // Loads the user's rows and deletes that list; unlike getSearchKeyList, there is no
            // key filter, so rows with an empty key text are removed too.
            mDbUtils.deleteAll(searchList);

        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
