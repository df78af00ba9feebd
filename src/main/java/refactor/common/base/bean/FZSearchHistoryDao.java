/*
 * Maps FZSearchHistory entities to the FZSEARCH_HISTORY table for the database library. It creates
 * and drops the table, binds entity fields to statement parameters for writes, and builds or
 * refills entities from cursor rows. Column order is fixed as search key, time, type, and the
 * Properties indexes, bind positions and cursor offsets all follow it. The search key is the
 * primary key, so entities are identified by their text rather than by a row id.
 */
package refactor.common.base.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FZSEARCH_HISTORY".
*/
public class FZSearchHistoryDao extends AbstractDao<FZSearchHistory, String> {

    public static final String TABLENAME = "FZSEARCH_HISTORY";

    /**
     * Properties of entity FZSearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Marked as the primary key, so lookups by key use the SEARCH_KEY column.
         */
        public final static Property SearchKey = new Property(0, String.class, "searchKey", true, "SEARCH_KEY");
        public final static Property SearchTime = new Property(1, long.class, "searchTime", false, "SEARCH_TIME");
        public final static Property SearchType = new Property(2, String.class, "searchType", false, "SEARCH_TYPE");
    }


    public FZSearchHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public FZSearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table again on an existing database does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FZSEARCH_HISTORY\" (" +
                "\"SEARCH_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: searchKey
                "\"SEARCH_TIME\" INTEGER NOT NULL ," + // 1: searchTime
                "\"SEARCH_TYPE\" TEXT);"); // 2: searchType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FZSEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FZSearchHistory entity) {
        // Bindings are cleared first, so a null key or type leaves its slot as SQL NULL rather
        // than a value left over from the previous entity bound to the same statement.
        stmt.clearBindings();
 
        String searchKey = entity.getSearchKey();
        if (searchKey != null) {
            stmt.bindString(1, searchKey);
        }
        // Bind positions start at 1, unlike cursor columns, which start at 0 counted from offset.
        stmt.bindLong(2, entity.getSearchTime());
 
        String searchType = entity.getSearchType();
        if (searchType != null) {
            stmt.bindString(3, searchType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FZSearchHistory entity) {
        stmt.clearBindings();
 
        String searchKey = entity.getSearchKey();
        if (searchKey != null) {
            stmt.bindString(1, searchKey);
        }
        stmt.bindLong(2, entity.getSearchTime());
 
        String searchType = entity.getSearchType();
        if (searchType != null) {
            stmt.bindString(3, searchType);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets the same reader work when the entity's columns start partway through a
        // wider row. With offset 3, the key is read from column 3 and the type from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FZSearchHistory readEntity(Cursor cursor, int offset) {
        FZSearchHistory entity = new FZSearchHistory(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // searchKey
            cursor.getLong(offset + 1), // searchTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // searchType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FZSearchHistory entity, int offset) {
        entity.setSearchKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSearchTime(cursor.getLong(offset + 1));
        entity.setSearchType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(FZSearchHistory entity, long rowId) {
        // The key is the entity's own search text, so the rowId the database returned is not
        // needed.
        return entity.getSearchKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FZSearchHistory entity) {
        if(entity != null) {
            return entity.getSearchKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FZSearchHistory entity) {
        // Entities without search text count as having no key.
        return entity.getSearchKey() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
