// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.db.table;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** How an entity class is stored: table name, primary key, columns and finders. */
public class Table {
    public final DbUtils db;
    public final Class<?> entityType;
    public final String tableName;
    /** The primary key field. */
    public final Field idField;
    public final String idColumn;
    public final boolean autoIncrement;
    /** Stored columns (the key included) by column name, in field order. */
    public final LinkedHashMap<String, Field> columnMap = new LinkedHashMap<String, Field>();
    /** Finders by field name. */
    public final HashMap<String, Finder> finderMap = new HashMap<String, Finder>();

    private static final Map<String, Table> TABLES = new HashMap<String, Table>();

    public static synchronized Table get(DbUtils db, Class<?> entityType) {
        String key = db.getDatabaseName() + "#" + entityType.getName();
        Table table = TABLES.get(key);
        if (table == null) {
            table = new Table(db, entityType);
            TABLES.put(key, table);
        }
        return table;
    }

    private Table(DbUtils db, Class<?> entityType) {
        this.db = db;
        this.entityType = entityType;
        com.lidroid.xutils.db.annotation.Table t = entityType.getAnnotation(com.lidroid.xutils.db.annotation.Table.class);
        // Without a name in @Table, this stub names the table by the class's simple name. xUtils 2
        // uses the full class name with its dots replaced by underscores. So two entity classes
        // with the same simple name in different packages share one table here, but not there.
        tableName = t != null && t.name().length() > 0 ? t.name() : entityType.getSimpleName();

        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                fields.add(f);
            }
        }
        Field id = null;
        for (Field f : fields) {
            if (f.isAnnotationPresent(Id.class)) {
                id = f;
                break;
            }
        }
        if (id == null) {
            for (Field f : fields) {
                if (f.getName().equals("id") || f.getName().equals("_id")) {
                    id = f;
                    break;
                }
            }
        }
        if (id == null) {
            throw new IllegalArgumentException(entityType.getName() + " has no primary key");
        }
        id.setAccessible(true);
        idField = id;
        Id idAnn = id.getAnnotation(Id.class);
        Column idCol = id.getAnnotation(Column.class);
        idColumn = idAnn != null && idAnn.column().length() > 0 ? idAnn.column()
                : idCol != null && idCol.column().length() > 0 ? idCol.column() : id.getName();
        Class<?> idType = id.getType();
        autoIncrement = !id.isAnnotationPresent(NoAutoIncrement.class)
                && (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
        // The key goes into columnMap here as one more Field. xUtils 2 keeps the key apart, as an
        // Id object in Table.id, and its columnMap holds Column objects without the key.
        columnMap.put(idColumn, id);

        for (Field f : fields) {
            int mod = f.getModifiers();
            if (f == id || Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Transient.class)) {
                continue;
            }
            com.lidroid.xutils.db.annotation.Finder finder = f.getAnnotation(com.lidroid.xutils.db.annotation.Finder.class);
            if (finder != null) {
                finderMap.put(f.getName(), new Finder(this, finder, elementType(f)));
                continue;
            }
            Foreign foreign = f.getAnnotation(Foreign.class);
            if (foreign != null) {
                f.setAccessible(true);
                columnMap.put(foreign.column(), f);
                continue;
            }
            if (!isStorable(f.getType())) {
                continue;
            }
            f.setAccessible(true);
            Column col = f.getAnnotation(Column.class);
            columnMap.put(col != null && col.column().length() > 0 ? col.column() : f.getName(), f);
        }
    }

    private static Class<?> elementType(Field f) {
        Type type = f.getGenericType();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return f.getType();
    }

    static boolean isStorable(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Boolean.class || type == Double.class || type == Float.class || type == Short.class
                || type == Byte.class || type == Character.class || type == byte[].class
                || Date.class.isAssignableFrom(type);
    }

    public boolean isUnique(Field f) {
        return f.isAnnotationPresent(Unique.class);
    }

    public boolean isForeign(Field f) {
        return f.isAnnotationPresent(Foreign.class);
    }
}
