/*
 * Search history entry keyed by its search text, with save, delete, insert and lookup helpers.
 * Each helper goes through the search-history DAO of the shared database manager. Writes use the
 * writable database and queries use the readable one.
 */
package refactor.common.base.bean;

import java.util.List;

import refactor.common.base.FZBean;
import refactor.service.db.FZDBManager;
import refactor.thirdParty.FZLog;

public class FZSearchHistory implements FZBean {

    public FZSearchHistory(String searchKey, long searchTime, String searchType) {
        this.searchKey = searchKey;
        this.searchTime = searchTime;
        this.searchType = searchType;
    }

    public FZSearchHistory() {
    }
    /**
     * Uses insert-or-replace, so saving an entity whose key already exists updates that row.
     */
    public void save() {
        FZSearchHistoryDao fzSearchHistoryDao = FZDBManager.shareDB().getWritableDB().getFZSearchHistoryDao();
        fzSearchHistoryDao.insertOrReplace(this);
    }

    public void delete() {
        FZSearchHistoryDao fzSearchHistoryDao = FZDBManager.shareDB().getWritableDB().getFZSearchHistoryDao();
        fzSearchHistoryDao.delete(this);
    }

    public static FZSearchHistory insert(String searchKey, String searchType) {
        FZSearchHistoryDao fzSearchHistoryDao = FZDBManager.shareDB().getWritableDB().getFZSearchHistoryDao();
        FZSearchHistory fzSearchHistory = new FZSearchHistory(searchKey, System.currentTimeMillis(), searchType);
        // Because searchKey is the primary key, insertOrReplace overwrites an existing row with
        // the same text. Searching "java" twice keeps one row, holding the second search's time
        // and the type passed last.
        long id = fzSearchHistoryDao.insertOrReplace(fzSearchHistory);
        FZLog.e(FZSearchHistory.class.getSimpleName(), "insert: " + id);
        return fzSearchHistory;
    }

    public static void clearAll() {
        FZSearchHistoryDao fzSearchHistoryDao = FZDBManager.shareDB().getWritableDB().getFZSearchHistoryDao();
        fzSearchHistoryDao.deleteAll();
    }

    public static List<FZSearchHistory> queryByType(String type) {
        // Returns the entries whose type equals the argument, newest search time first, so the
        // most recent searches come at the top.
        return FZDBManager.shareDB().getReadableDB().getFZSearchHistoryDao().queryBuilder().where(FZSearchHistoryDao.Properties.SearchType.eq(type)).orderDesc(FZSearchHistoryDao.Properties.SearchTime).build().list();
    }

    /** not-null value; ensure this value is available before it is saved to the database. */
    public String searchKey;
    public long searchTime;
    public String searchType;

    /**
     * A type value that can be passed to insert and queryByType.
     */
    public static final String TYPE_COURSE = "type_course";

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

}
