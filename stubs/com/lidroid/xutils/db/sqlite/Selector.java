/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) Selector, which no registry serves: a SELECT over
 * the table of one annotated class, for DbUtils.findAll. Values become bound parameters; column
 * names and operators come from the calling code.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();
    private String orderBy;
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        where.setLength(0);
        args.clear();
        appendCondition(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        appendCondition(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy = "\"" + columnName + "\"" + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** Values to bind, in the order of the ? marks in toSql. */
    public Object[] getArgs() {
        return args.toArray();
    }

    public String toSql(String tableName) {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(tableName).append('"');
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    private void appendCondition(String columnName, String op, Object value) {
        where.append('"').append(columnName).append("\" ");
        if (value == null) {
            // As in SQL, "= null" never matches: null means IS NULL / IS NOT NULL here.
            where.append("=".equals(op) ? "IS NULL" : "IS NOT NULL");
            return;
        }
        if (value instanceof Boolean) {
            value = ((Boolean) value) ? 1L : 0L;
        }
        where.append(op).append(" ?");
        args.add(value);
    }
}
