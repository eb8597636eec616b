// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A WHERE clause built from (column, operator, value) terms joined by AND / OR; the values go to
 * SQLite as bound args.
 */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder wb = new WhereBuilder();
        wb.append(null, columnName, op, value);
        return wb;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append(sql.length() == 0 ? null : "AND", columnName, op, value);
        return this;
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        append(sql.length() == 0 ? null : "OR", columnName, op, value);
        return this;
    }

    public int getWhereItemSize() {
        // Gives 1 whenever any term is present, however many there are, whereas xUtils counts the
        // terms. Selector only tests this value against zero.
        return sql.length() == 0 ? 0 : 1;
    }

    /** The clause, with a ? for each value. */
    @Override
    public String toString() {
        return sql.toString();
    }

    /** The values of the ?s, in order. */
    public Object[] getArgs() {
        return args.toArray();
    }

    /** A value as SQLite stores it: booleans as 1/0, dates as milliseconds. */
    static Object toDbValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        return value;
    }

    private void append(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            sql.append(' ').append(conj).append(' ');
        }
        String o = op.trim().toUpperCase();
        sql.append('"').append(columnName).append("\" ");
        if (value == null) {
            if (o.equals("=")) {
                sql.append("IS NULL");
            } else if (o.equals("!=") || o.equals("<>")) {
                sql.append("IS NOT NULL");
            } else {
                sql.append(o).append(" NULL");
            }
            return;
        }
        if (o.equals("IN") || o.equals("NOT IN") || o.equals("BETWEEN")) {
            List<Object> values = new ArrayList<Object>();
            if (value instanceof Collection) {
                values.addAll((Collection<?>) value);
            } else if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    values.add(Array.get(value, i));
                }
            } else {
                values.add(value);
            }
            if (o.equals("BETWEEN")) {
                if (values.size() != 2) {
                    throw new IllegalArgumentException("BETWEEN takes two values");
                }
                sql.append("BETWEEN ? AND ?");
            } else {
                sql.append(o).append(" (");
                for (int i = 0; i < values.size(); i++) {
                    sql.append(i == 0 ? "?" : ",?");
                }
                sql.append(')');
            }
            for (Object v : values) {
                args.add(toDbValue(v));
            }
            return;
        }
        sql.append(o).append(" ?");
        args.add(toDbValue(value));
    }
}
