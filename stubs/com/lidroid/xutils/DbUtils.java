/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) DbUtils, which no registry serves: a small object
 * store over Android's SQLite with the members the app calls. A table is built from an annotated
 * class (@Table name, one column per stored field, named by @Column or by the field; @Id is the
 * primary key) when the class is first saved. Reads of a table that does not exist yet find
 * nothing. New SQL binds its values as parameters; SQL given by the caller runs as given.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DbUtils {
    private static final String TAG = "DbUtils";

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase database;
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens (or creates) the database. A new file gets the version at once; an older version is
     * handed to the listener, then the new version is stored.
     */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        SQLiteDatabase database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        // Each call builds a new DbUtils here, whereas xUtils keeps and hands back one instance
        // per database name.
        DbUtils db = new DbUtils(database);
        int oldVersion = database.getVersion();
        if (oldVersion != dbVersion) {
            // A database that already had another version is left as it is when no listener is
            // given here, whereas xUtils drops every table in that case.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            database.setVersion(dbVersion);
        }
        return db;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Inserts the entity, or replaces the stored row with the same id. */
    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = tableOf(entity.getClass());
        createTableIfNotExist(table);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] values = new Object[table.columns.size()];
        int i = 0;
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            if (i > 0) {
                names.append(',');
                marks.append(',');
            }
            names.append('"').append(column.getKey()).append('"');
            marks.append('?');
            values[i++] = table.get(entity, column.getValue());
        }
        exec("INSERT OR REPLACE INTO \"" + table.name + "\" (" + names + ") VALUES (" + marks + ")", values);
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo table = tableOf(entityType);
        if (idValue == null || !tableIsExist(entityType)) {
            return null;
        }
        List<T> found = query(table, "SELECT * FROM \"" + table.name + "\" WHERE \"" + table.idColumn + "\" = ? LIMIT 1",
                new Object[]{idValue});
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        TableInfo table = tableOf(selector.getEntityType());
        if (!tableIsExist(selector.getEntityType())) {
            // A table that does not exist yet gives an empty list here, whereas xUtils returns
            // null for it.
            return new ArrayList<T>();
        }
        return (List<T>) query(table, selector.toSql(table.name), selector.getArgs());
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        TableInfo table = tableOf(entityType);
        if (idValue == null || !tableIsExist(entityType)) {
            return;
        }
        exec("DELETE FROM \"" + table.name + "\" WHERE \"" + table.idColumn + "\" = ?", new Object[]{idValue});
    }

    public void delete(Object entity) throws DbException {
        deleteById(entity.getClass(), tableOf(entity.getClass()).idValue(entity));
    }

    /** Deletes each entity by its id, in one transaction when transactions are allowed. */
    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        beginTransaction();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS \"" + tableOf(entityType).name + "\"");
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new Object[]{tableOf(entityType).name});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public long count(Class<?> entityType) throws DbException {
        if (!tableIsExist(entityType)) {
            return 0;
        }
        Cursor cursor = rawQuery("SELECT COUNT(*) FROM \"" + tableOf(entityType).name + "\"", new Object[0]);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public void execNonQuery(String sql) throws DbException {
        exec(sql, new Object[0]);
    }

    public Cursor execQuery(String sql) throws DbException {
        return rawQuery(sql, new Object[0]);
    }

    private void createTableIfNotExist(TableInfo table) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
        boolean first = true;
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            Field field = column.getValue();
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(column.getKey()).append("\" ").append(sqlType(field.getType()));
            // The id is a plain primary key here, and saveOrUpdate writes the field's value as it
            // is, 0 included. xUtils makes an int or long id AUTOINCREMENT unless the field is
            // marked @NoAutoIncrement, and on save lets SQLite assign an unset id.
            if (field == table.idField) {
                sql.append(" PRIMARY KEY");
            }
            if (field.isAnnotationPresent(NotNull.class)) {
                sql.append(" NOT NULL");
            }
            if (field.isAnnotationPresent(Unique.class)) {
                sql.append(" UNIQUE");
            }
        }
        execNonQuery(sql.append(')').toString());
    }

    private <T> List<T> query(TableInfo table, String sql, Object[] args) throws DbException {
        List<T> result = new ArrayList<T>();
        Cursor cursor = rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                result.add(table.<T>read(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private void exec(String sql, Object[] args) throws DbException {
        debugSql(sql);
        try {
            database.execSQL(sql, args);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Binds each value by its type (numbers as numbers), not every value as text. */
    private Cursor rawQuery(String sql, final Object[] args) throws DbException {
        debugSql(sql);
        try {
            return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                    for (int i = 0; i < args.length; i++) {
                        DatabaseUtils.bindObjectToProgram(query, i + 1, args[i]);
                    }
                    return new SQLiteCursor(driver, editTable, query);
                }
            }, sql, null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static TableInfo tableOf(Class<?> entityType) throws DbException {
        TableInfo table = TABLES.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            TABLES.put(entityType, table);
        }
        return table;
    }

    /** The table of one entity class: its name, its id and its stored fields by column name. */
    private static class TableInfo {
        final String name;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();
        final Constructor<?> constructor;
        Field idField;
        String idColumn;

        TableInfo(Class<?> type) throws DbException {
            Table table = type.getAnnotation(Table.class);
            name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || !isStorable(field.getType())) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                String columnName = column != null && column.column().length() > 0 ? column.column() : field.getName();
                field.setAccessible(true);
                columns.put(columnName, field);
                if (field.isAnnotationPresent(Id.class)
                        || (idField == null && ("id".equals(columnName) || "_id".equals(columnName)))) {
                    idField = field;
                    idColumn = columnName;
                }
            }
            if (idField == null) {
                throw new DbException("no id column in " + type.getName());
            }
            try {
                constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new DbException(e);
            }
        }

        /**
         * Fields of other types, such as Date, byte[] or char, are left out of the table here
         * without error, whereas xUtils stores them through its column converters.
         */
        static boolean isStorable(Class<?> type) {
            return type.isPrimitive() && type != char.class || type == String.class || type == Integer.class
                    || type == Long.class || type == Boolean.class || type == Short.class || type == Byte.class
                    || type == Float.class || type == Double.class;
        }

        Object idValue(Object entity) throws DbException {
            return get(entity, idField);
        }

        /** The field's value as SQLite stores it: booleans as 1 or 0. */
        Object get(Object entity, Field field) throws DbException {
            try {
                Object value = field.get(entity);
                if (value instanceof Boolean) {
                    return ((Boolean) value) ? 1L : 0L;
                }
                return value;
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        @SuppressWarnings("unchecked")
        <T> T read(Cursor cursor) throws DbException {
            try {
                Object entity = constructor.newInstance();
                for (Map.Entry<String, Field> column : columns.entrySet()) {
                    int index = cursor.getColumnIndex(column.getKey());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Field field = column.getValue();
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(entity, cursor.getString(index));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(entity, cursor.getInt(index) != 0);
                    } else if (type == short.class || type == Short.class) {
                        field.set(entity, cursor.getShort(index));
                    } else if (type == byte.class || type == Byte.class) {
                        field.set(entity, (byte) cursor.getInt(index));
                    } else if (type == float.class || type == Float.class) {
                        field.set(entity, cursor.getFloat(index));
                    } else if (type == double.class || type == Double.class) {
                        field.set(entity, cursor.getDouble(index));
                    }
                }
                return (T) entity;
            } catch (ReflectiveOperationException e) {
                throw new DbException(e);
            }
        }
    }
}
