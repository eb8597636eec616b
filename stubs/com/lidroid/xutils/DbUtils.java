// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores annotated entity objects in the app's SQLite database, one table per class (see
 * db.table.Table for the mapping). Tables are made on the first write.
 */
public class DbUtils {
    public static final String DEFAULT_DB_NAME = "xUtils.db";

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private final String databaseName;

    private DbUtils(Context context, String dbName) {
        databaseName = dbName;
        database = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static DbUtils create(Context context) {
        return create(context, DEFAULT_DB_NAME);
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        DbUtils db = INSTANCES.get(dbName);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(context, dbName);
            INSTANCES.put(dbName, db);
        }
        return db;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Table table = table(entityType);
        Cursor c = null;
        try {
            c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table.tableName});
            return c.moveToFirst() && c.getInt(0) > 0;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        Table table = table(entityType);
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.tableName).append("\" (");
        boolean first = true;
        for (Map.Entry<String, Field> e : table.columnMap.entrySet()) {
            Field f = e.getValue();
            sb.append(first ? "" : ", ").append('"').append(e.getKey()).append("\" ");
            first = false;
            if (f == table.idField) {
                sb.append(table.autoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlTypeOf(table, f) + " PRIMARY KEY");
            } else {
                sb.append(sqlTypeOf(table, f));
                if (table.isUnique(f)) {
                    sb.append(" UNIQUE");
                }
            }
        }
        sb.append(')');
        execNonQuery(sb.toString());
    }

    private String sqlTypeOf(Table table, Field f) {
        if (table.isForeign(f)) {
            Foreign foreign = f.getAnnotation(Foreign.class);
            Table target = table(f.getType());
            Field targetField = target.columnMap.get(foreign.foreign());
            return targetField == null ? "TEXT" : sqlTypeOf(target, targetField);
        }
        Class<?> type = f.getType();
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class || Date.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return type == byte[].class ? "BLOB" : "TEXT";
    }

    private Table table(Class<?> entityType) {
        return Table.get(this, entityType);
    }

    // ---- writes ----

    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        insert(table(entity.getClass()), entity);
    }

    public void saveAll(List<?> entities) throws DbException {
        inTransaction(entities, false);
    }

    /** Updates the row with the entity's key when there is one, else inserts the entity. */
    public void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        saveOrUpdateRow(entity);
    }

    /** saveOrUpdate for each entity, all or none. */
    public void saveOrUpdateAll(List<?> entities) throws DbException {
        inTransaction(entities, true);
    }

    private void inTransaction(List<?> entities, boolean orUpdate) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        createTableIfNotExist(entities.get(0).getClass());
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                if (orUpdate) {
                    saveOrUpdateRow(entity);
                } else {
                    insert(table(entity.getClass()), entity);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void saveOrUpdateRow(Object entity) throws DbException {
        Table table = table(entity.getClass());
        Object id = get(table.idField, entity);
        // Suppose the key is auto-increment and set, but no row has that key. This stub then
        // inserts the entity. xUtils instead issues an UPDATE, which changes no row.
        if (hasKey(table, id) && countById(table, id) > 0) {
            update(table, values(table, entity), id);
        } else {
            insert(table, entity);
        }
    }

    /** Writes the given columns (all when none are named) of the row with the entity's key. */
    public void update(Object entity, String... columns) throws DbException {
        Table table = table(entity.getClass());
        Object id = get(table.idField, entity);
        if (!hasKey(table, id)) {
            throw new DbException("update needs the key of " + table.tableName);
        }
        LinkedHashMap<String, Object> values = values(table, entity);
        if (columns != null && columns.length > 0) {
            LinkedHashMap<String, Object> only = new LinkedHashMap<String, Object>();
            for (String col : columns) {
                if (values.containsKey(col)) {
                    only.put(col, values.get(col));
                }
            }
            values = only;
        }
        update(table, values, id);
    }

    private void update(Table table, LinkedHashMap<String, Object> values, Object id) throws DbException {
        values.remove(table.idColumn);
        if (values.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.tableName)).append(" SET ");
        List<Object> args = new ArrayList<Object>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            sql.append(args.isEmpty() ? "" : ", ").append(quote(e.getKey())).append(" = ?");
            args.add(e.getValue());
        }
        sql.append(" WHERE ").append(quote(table.idColumn)).append(" = ?");
        args.add(dbValue(id));
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql.toString());
            bind(statement, args);
            statement.executeUpdateDelete();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private void insert(Table table, Object entity) throws DbException {
        LinkedHashMap<String, Object> values = values(table, entity);
        Object id = get(table.idField, entity);
        boolean generateKey = table.autoIncrement && !hasKey(table, id);
        if (generateKey) {
            values.remove(table.idColumn);
        }
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(table.tableName)).append(" (");
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            sql.append(args.isEmpty() ? "" : ", ").append(quote(e.getKey()));
            marks.append(args.isEmpty() ? "?" : ", ?");
            args.add(e.getValue());
        }
        sql.append(") VALUES (").append(marks).append(')');
        long rowId;
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql.toString());
            bind(statement, args);
            rowId = statement.executeInsert();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        if (rowId < 0) {
            throw new DbException("insert into " + table.tableName + " failed");
        }
        // On every plain save this stub writes the generated key back into the entity's key field.
        // In xUtils only saveBindingId does that, and save leaves the field as it was.
        if (generateKey) {
            Class<?> t = table.idField.getType();
            set(table.idField, entity, (t == int.class || t == Integer.class) ? (Object) (int) rowId : (Object) rowId);
        }
    }

    private static void bind(SQLiteStatement statement, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = args.get(i);
            int index = i + 1;
            if (v == null) {
                statement.bindNull(index);
            } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
                statement.bindLong(index, ((Number) v).longValue());
            } else if (v instanceof Double || v instanceof Float) {
                statement.bindDouble(index, ((Number) v).doubleValue());
            } else if (v instanceof byte[]) {
                statement.bindBlob(index, (byte[]) v);
            } else {
                statement.bindString(index, v.toString());
            }
        }
    }

    public void delete(Object entity) throws DbException {
        Table table = table(entity.getClass());
        deleteById(entity.getClass(), get(table.idField, entity));
    }

    public void deleteById(Class<?> entityType, Object id) throws DbException {
        Table table = table(entityType);
        delete(entityType, WhereBuilder.b(table.idColumn, "=", id));
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        Table table = table(entityType);
        try {
            database.delete(quote(table.tableName), whereBuilder == null ? null : whereBuilder.toString(),
                    whereBuilder == null ? null : strings(whereBuilder.getArgs()));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    // ---- reads ----

    public <T> T findById(Class<T> entityType, Object id) throws DbException {
        Table table = table(entityType);
        return findFirst(Selector.from(entityType).where(table.idColumn, "=", id));
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = (List<T>) query(selector.limit(1));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector);
    }

    public long count(Class<?> entityType) throws DbException {
        // Gives the same number as xUtils, which runs a COUNT query, but this stub reads every row
        // and builds each one as an entity to get it.
        return findAll(entityType).size();
    }

    private List<Object> query(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        List<Object> result = new ArrayList<Object>();
        if (!tableIsExist(type)) {
            return result;
        }
        Table table = table(type);
        Cursor c = null;
        try {
            c = database.rawQuery(selector.toSql(table.tableName), strings(selector.getArgs()));
            while (c.moveToNext()) {
                result.add(read(table, c));
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    private Object read(Table table, Cursor c) throws Exception {
        java.lang.reflect.Constructor<?> ctor = table.entityType.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object entity = ctor.newInstance();
        for (Map.Entry<String, Field> e : table.columnMap.entrySet()) {
            int index = c.getColumnIndex(e.getKey());
            if (index < 0 || c.isNull(index)) {
                continue;
            }
            Field f = e.getValue();
            if (table.isForeign(f)) {
                Foreign foreign = f.getAnnotation(Foreign.class);
                f.set(entity, findFirst(Selector.from(f.getType()).where(foreign.foreign(), "=", c.getString(index))));
                continue;
            }
            f.set(entity, cursorValue(c, index, f.getType()));
        }
        return entity;
    }

    private static Object cursorValue(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? (char) 0 : s.charAt(0);
        }
        if (t == byte[].class) return c.getBlob(i);
        if (t == java.sql.Date.class) return new java.sql.Date(c.getLong(i));
        if (Date.class.isAssignableFrom(t)) return new Date(c.getLong(i));
        return c.getString(i);
    }

    // ---- helpers ----

    /** The column values of an entity as SQLite stores them. */
    private LinkedHashMap<String, Object> values(Table table, Object entity) throws DbException {
        LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Field> e : table.columnMap.entrySet()) {
            Field f = e.getValue();
            Object v = get(f, entity);
            if (table.isForeign(f) && v != null) {
                Foreign foreign = f.getAnnotation(Foreign.class);
                Field target = table(f.getType()).columnMap.get(foreign.foreign());
                v = target == null ? null : get(target, v);
            }
            values.put(e.getKey(), dbValue(v));
        }
        return values;
    }

    private static boolean hasKey(Table table, Object id) {
        if (id == null) {
            return false;
        }
        if (table.autoIncrement) {
            return ((Number) id).longValue() > 0;
        }
        return true;
    }

    private long countById(Table table, Object id) throws DbException {
        Cursor c = null;
        try {
            c = database.rawQuery("SELECT COUNT(*) FROM " + quote(table.tableName) + " WHERE " + quote(table.idColumn) + " = ?",
                    new String[]{String.valueOf(dbValue(id))});
            return c.moveToFirst() ? c.getLong(0) : 0;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static Object get(Field f, Object entity) throws DbException {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void set(Field f, Object entity, Object value) throws DbException {
        try {
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static String[] strings(Object[] args) {
        String[] s = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            s[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return s;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    /** A value as SQLite stores it: booleans as 1/0, dates as milliseconds, chars as text. */
    private static Object dbValue(Object v) {
        if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
        if (v instanceof Date) return ((Date) v).getTime();
        if (v instanceof Character) return v.toString();
        return v;
    }
}
