// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves; written here from its callers.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Entities in the app's SQLite database. A class's table holds a column for each of its fields and
 * its superclasses' fields that SQLite can store (static and transient ones left out). The key is
 * the @Id field, else a field named "id"; an int or long key is numbered by the database, written
 * back to the entity on save and never written by an update.
 */
public class DbUtils {

    private static final String DB_NAME = "xUtils.db";
    private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();

    private final SQLiteDatabase db;
    private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** One DbUtils (one connection) per database file, shared by every caller. */
    public static synchronized DbUtils create(Context context) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        DbUtils dbUtils = OPEN.get(path);
        if (dbUtils == null || !dbUtils.db.isOpen()) {
            dbUtils = new DbUtils(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            OPEN.put(path, dbUtils);
        }
        return dbUtils;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        table(entityType);
    }

    public void save(Object entity) throws DbException {
        Table table = table(entity.getClass());
        try {
            long rowId = db.insertOrThrow(table.name, null, table.values(entity, null));
            if (table.autoIncrement) {
                table.id.set(entity, table.id.getType() == long.class || table.id.getType() == Long.class ? (Object) rowId : (Object) (int) rowId);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Writes the named columns (all when none are named) of every row that matches; unknown names are passed over. */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        Table table = table(entity.getClass());
        try {
            ContentValues values = table.values(entity, updateColumnNames.length == 0 ? null : updateColumnNames);
            if (values.size() > 0) {
                db.update(table.name, values, whereBuilder == null ? null : whereBuilder.toString(),
                        whereBuilder == null ? null : whereBuilder.getArgs());
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        Table table = table(entity.getClass());
        try {
            db.delete(table.name, table.keyClause(), new String[]{String.valueOf(table.id.get(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        Table table = table(entityType);
        try {
            db.delete(table.name, whereBuilder == null ? null : whereBuilder.toString(),
                    whereBuilder == null ? null : whereBuilder.getArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Table table = table(selector.getEntityType());
        List<T> list = new ArrayList<T>();
        try (Cursor cursor = db.rawQuery(selector.toSql(table.name), selector.getArgs())) {
            while (cursor.moveToNext()) {
                Object entity = table.constructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = table.columns.get(cursor.getColumnName(i).toLowerCase(Locale.ROOT));
                    if (field != null && !(cursor.isNull(i) && field.getType().isPrimitive())) {
                        field.set(entity, read(cursor, i, field.getType()));
                    }
                }
                list.add((T) entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    /**
     * Each call runs CREATE TABLE IF NOT EXISTS, so delete and findAll create a missing table
     * here; xUtils 2 first checks that the table exists and, when it doesn't, deletes nothing and
     * has findAll return null.
     */
    private synchronized Table table(Class<?> entityType) throws DbException {
        Table table = tables.get(entityType);
        try {
            if (table == null) {
                table = new Table(entityType);
            }
            db.execSQL(table.createSql());
        } catch (Exception e) {
            throw new DbException(e);
        }
        tables.put(entityType, table);
        return table;
    }

    /**
     * Only String, int, long, boolean, float and double, boxed or not, get a column here, and a
     * field of any other type, such as a Date, is silently left out of the table; xUtils 2 stores
     * those types as well.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (cursor.isNull(i)) {
            return null;
        } else if (type == String.class) {
            return cursor.getString(i);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(i) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(i);
        }
        return cursor.getDouble(i);
    }

    /** The columns of one entity class, keyed by lower-cased name (SQLite names ignore case). */
    private static class Table {
        final Class<?> type;
        final String name;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();
        Field id;
        final boolean autoIncrement;

        Table(Class<?> type) throws DbException {
            this.type = type;
            this.name = type.getName().replace('.', '_').replace('$', '_');
            Field named = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    String key = field.getName().toLowerCase(Locale.ROOT);
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || sqlType(field.getType()) == null || columns.containsKey(key)) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.put(key, field);
                    if (id == null && field.isAnnotationPresent(Id.class)) {
                        id = field;
                    } else if (named == null && field.getName().equals("id")) {
                        named = field;
                    }
                }
            }
            if (id == null) {
                id = named;
            }
            if (columns.isEmpty()) {
                throw new DbException("no column to store in " + type.getName());
            }
            Class<?> idType = id == null ? null : id.getType();
            autoIncrement = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            String separator = "";
            for (Field field : columns.values()) {
                sql.append(separator).append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
                if (field == id) {
                    sql.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                separator = ", ";
            }
            return sql.append(')').toString();
        }

        String keyClause() throws DbException {
            if (id == null) {
                throw new DbException(type.getName() + " has no key field");
            }
            return '"' + id.getName() + "\" = ?";
        }

        Constructor<?> constructor() throws NoSuchMethodException {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor;
        }

        /** The values of the named columns (all when names is null); a numbered key is left to the database. */
        ContentValues values(Object entity, String[] names) throws IllegalAccessException {
            List<Field> fields = new ArrayList<Field>();
            if (names == null) {
                fields.addAll(columns.values());
            } else {
                for (String name : names) {
                    Field field = columns.get(name.toLowerCase(Locale.ROOT));
                    if (field != null) {
                        fields.add(field);
                    }
                }
            }
            ContentValues values = new ContentValues();
            for (Field field : fields) {
                if (field == id && autoIncrement) {
                    continue;
                }
                Object value = field.get(entity);
                String column = '"' + field.getName() + '"';
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof String) {
                    values.put(column, (String) value);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, ((Number) value).longValue());
                }
            }
            return values;
        }
    }
}
