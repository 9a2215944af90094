/*
 * Stand-in for LiteOrm's com.litesuits.orm.LiteOrm (library not served): a small object store on
 * Android's SQLite. Each class gets a table (the @Table name, or the class name); each scalar field
 * (text, number, boolean) is a column, so the callers' WHERE and ORDER BY clauses work on them, and
 * the whole object is kept as a Gson copy in the column _json (collections and nested objects live
 * there). The @PrimaryKey field keys the row (BY_MYSELF: the object's own value; AUTO_INCREMENT:
 * SQLite numbers it and the number is written back). Values always reach SQLite as parameters.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LiteOrm {
    private static final String JSON = "_json";
    /** Key column of a class without a @PrimaryKey field. */
    private static final String ROW_ID = "_lite_id";
    private static final String TAG = "LiteOrm";

    private final SQLiteOpenHelper helper;
    private final Gson gson = new Gson();
    /** Classes whose table exists already (created on first use). */
    private final Set<Class<?>> created = ConcurrentHashMap.newKeySet();
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();
    private boolean debugged;

    /** A class's table: its name, scalar columns and key. */
    private static final class TableInfo {
        String name;
        final Map<String, Field> columns = new LinkedHashMap<>();
        Field key;
        boolean autoKey;
    }

    private LiteOrm(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    public SQLiteOpenHelper getSQLiteHelper() {
        return helper;
    }

    /** Inserts the object, or replaces the row with the same key. */
    public long save(Object entity) {
        if (entity == null) return -1;
        return write(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int save(Collection<?> collection) {
        return insert(collection, ConflictAlgorithm.Replace);
    }

    public int insert(Collection<?> collection, ConflictAlgorithm conflictAlgorithm) {
        if (collection == null) return 0;
        int count = 0;
        for (Object entity : collection) {
            if (entity != null && write(entity, conflictAlgorithm.getSqliteValue()) != -1) count++;
        }
        return count;
    }

    /** Rewrites the row keyed like the object; returns the number of rows changed. */
    public int update(Object entity) {
        if (entity == null) return 0;
        TableInfo info = table(entity.getClass());
        Object key = get(info.key, entity);
        if (key == null) return 0;
        return db().update(info.name, values(info, entity), keyColumn(info) + "=?", new String[]{String.valueOf(key)});
    }

    public int delete(Class<?> claxx) {
        return db().delete(table(claxx).name, "1", null);
    }

    public int delete(WhereBuilder where) {
        return db().delete(table(where.getTableClass()).name, where.getWhere(), where.getWhereArgs());
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        return query(new QueryBuilder<>(claxx));
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        TableInfo info = table(builder.getQueryClass());
        ArrayList<T> list = new ArrayList<>();
        WhereBuilder where = builder.getWhereBuilder();
        // Objects are rebuilt only from their _json copy, so the scalar columns serve just WHERE
        // and ORDER BY; the LiteOrm library itself keeps no JSON copy and fills each field back
        // from its own column.
        try (Cursor c = db().query(info.name, new String[]{JSON}, where.getWhere(), where.getWhereArgs(),
                null, null, builder.getOrderBy())) {
            while (c.moveToNext()) list.add(gson.fromJson(c.getString(0), builder.getQueryClass()));
        }
        if (debugged) Log.d(TAG, "query " + info.name + ": " + list.size());
        return list;
    }

    public <T> T queryById(String id, Class<T> claxx) {
        TableInfo info = table(claxx);
        ArrayList<T> found = query(new QueryBuilder<>(claxx).where(keyColumn(info) + "=?", id));
        return found.isEmpty() ? null : found.get(0);
    }

    public <T> T queryById(long id, Class<T> claxx) {
        return queryById(String.valueOf(id), claxx);
    }

    private long write(Object entity, int conflict) {
        TableInfo info = table(entity.getClass());
        ContentValues values = values(info, entity);
        if (info.autoKey && isUnset(get(info.key, entity))) values.remove(info.key.getName());
        long rowId = db().insertWithOnConflict(info.name, null, values, conflict);
        if (rowId != -1 && info.autoKey && isUnset(get(info.key, entity))) {
            setKey(info.key, entity, rowId);
            db().update(info.name, values(info, entity), "rowid=?", new String[]{String.valueOf(rowId)});
        }
        if (debugged) Log.d(TAG, "save " + info.name + " -> " + rowId);
        return rowId;
    }

    private ContentValues values(TableInfo info, Object entity) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> e : info.columns.entrySet()) {
            Object v = get(e.getValue(), entity);
            if (v == null) values.putNull(e.getKey());
            else if (v instanceof Boolean) values.put(e.getKey(), (Boolean) v ? 1 : 0);
            else if (v instanceof Float || v instanceof Double) values.put(e.getKey(), ((Number) v).doubleValue());
            else if (v instanceof Number) values.put(e.getKey(), ((Number) v).longValue());
            else values.put(e.getKey(), String.valueOf(v));
        }
        values.put(JSON, gson.toJson(entity));
        return values;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    private TableInfo table(Class<?> claxx) {
        TableInfo info;
        synchronized (this) {
            info = tables.get(claxx);
            if (info == null) {
                info = new TableInfo();
                Table t = claxx.getAnnotation(Table.class);
                info.name = t != null ? t.value() : claxx.getName().replace('.', '_').replace('$', '_');
                for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        int m = f.getModifiers();
                        if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !isScalar(f.getType())) continue;
                        if (info.columns.containsKey(f.getName())) continue;
                        f.setAccessible(true);
                        info.columns.put(f.getName(), f);
                        PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                        if (pk != null && info.key == null) {
                            info.key = f;
                            info.autoKey = pk.value() == AssignType.AUTO_INCREMENT;
                        }
                    }
                }
                tables.put(claxx, info);
            }
        }
        // The table is made outside the lock: a thread inside a transaction waits here while it
        // holds the database, so SQL run under the lock could deadlock with it.
        if (!created.contains(claxx)) {
            // CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a field added to a
            // class later gets no column in this stub, while the LiteOrm library checks a known
            // table and adds the columns it lacks.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.name).append(" (");
            if (info.key == null) sql.append(ROW_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            for (Map.Entry<String, Field> e : info.columns.entrySet()) {
                sql.append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
                if (e.getValue() == info.key) sql.append(info.autoKey ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                sql.append(", ");
            }
            sql.append(JSON).append(" TEXT)");
            db().execSQL(sql.toString());
            created.add(claxx);
        }
        return info;
    }

    private static String keyColumn(TableInfo info) {
        return info.key != null ? info.key.getName() : ROW_ID;
    }

    private static boolean isScalar(Class<?> type) {
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class;
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) return "REAL";
        if (type == String.class) return "TEXT";
        return "INTEGER";
    }

    private static boolean isUnset(Object key) {
        return key == null || (key instanceof Number && ((Number) key).longValue() == 0);
    }

    private static Object get(Field f, Object entity) {
        if (f == null) return null;
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setKey(Field f, Object entity, long rowId) {
        try {
            Class<?> t = f.getType();
            if (t == long.class || t == Long.class) f.set(entity, rowId);
            else if (t == int.class || t == Integer.class) f.set(entity, (int) rowId);
            else if (t == String.class) f.set(entity, String.valueOf(rowId));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
