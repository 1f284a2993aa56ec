/*
 * Maps subclasses onto SQLite rows by reflection. getTableFields picks the columns, toSQLName
 * names tables and columns, putValue turns field values into ContentValues for save, and inflate
 * with readValue turns cursor rows back into new objects. Every database call goes through getDB,
 * that is, the Database created in SugarApp.onCreate. The id field is declared in SugarRecord,
 * which getTableFields stops before, so save and inflate handle the ID column on their own.
 */
package com.evredor.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evredor.orm.dsl.Ignore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 映射类的基类：一个类一张表，一个字段一列（static、transient 和 @Ignore 的字段除外）。
 * 表名和列名由类名、字段名转成大写：小写或数字后面的大写字母前加下划线，名字中间的下划线去掉，
 * 例如 FormResult -> FORM_RESULT，audioPath -> AUDIO_PATH，learn_time -> LEARNTIME，_id -> _ID。
 * 主键列为 ID。
 */
public class SugarRecord<T> {

    /**
     * Null until the object is saved or loaded from a row that has an ID column.
     */
    protected Long id = null;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 没有 id 时插入新行并记下 id，有 id 时替换这一行
     */
    public void save() {
        // With CONFLICT_REPLACE, an existing ID replaces the old row with one holding only these
        // values, and the returned row id is stored back in id.
        ContentValues values = new ContentValues();
        if (id != null) {
            values.put("ID", id);
        }
        try {
            for (Field field : getTableFields(getClass())) {
                // Column names come from the same toSQLName that inflate uses for lookups, so a
                // saved field is read back into the same field.
                putValue(values, toSQLName(field.getName()), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        id = getDB().insertWithOnConflict(getTableName(getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete() {
        getDB().delete(getTableName(getClass()), "ID = ?", new String[]{String.valueOf(id)});
    }

    public static <T extends SugarRecord<?>> List<T> find(Class<T> type, String whereClause, String... whereArgs) {
        // A null whereClause selects every row, which is how listAll reads the whole table.
        Cursor cursor = getDB().query(getTableName(type), null, whereClause, whereArgs, null, null, null);
        return inflate(type, cursor);
    }

    public static <T extends SugarRecord<?>> List<T> findWithQuery(Class<T> type, String query, String... arguments) {
        return inflate(type, getDB().rawQuery(query, arguments));
    }

    public static <T extends SugarRecord<?>> List<T> listAll(Class<T> type) {
        return find(type, null);
    }

    /**
     * The whole table is loaded into a list first; the iterator only walks that list.
     */
    public static <T extends SugarRecord<?>> Iterator<T> findAll(Class<T> type) {
        return listAll(type).iterator();
    }

    public static <T extends SugarRecord<?>> long count(Class<T> type, String whereClause, String... whereArgs) {
        // With a null whereClause this counts every row in the table.
        return DatabaseUtils.queryNumEntries(getDB(), getTableName(type), whereClause, whereArgs);
    }

    public static <T extends SugarRecord<?>> void deleteAll(Class<T> type) {
        getDB().delete(getTableName(type), null, null);
    }

    public static <T extends SugarRecord<?>> void deleteAll(Class<T> type, String whereClause, String... whereArgs) {
        getDB().delete(getTableName(type), whereClause, whereArgs);
    }

    /**
     * 在一个事务里保存全部记录；任何一条出错则全部回滚
     */
    public static <T extends SugarRecord<?>> void saveInTx(final Collection<T> objects) {
        SugarTransactionHelper.doInTansaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                // Each save sets that object's own id.
                for (T object : objects) {
                    object.save();
                }
            }
        });
    }

    public static void executeQuery(String query, String... arguments) {
        // execSQL cannot be used for SELECT; use findWithQuery to get rows back.
        getDB().execSQL(query, arguments);
    }

    public static String getTableName(Class<?> type) {
        return toSQLName(type.getSimpleName());
    }

    /**
     * 类（含父类，到 SugarRecord 为止）中映射成列的字段，类型由 QueryBuilder.getColumnType 决定
     */
    public static List<Field> getTableFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Walks from the class itself up the superclass chain and stops before SugarRecord, so a
        // subclass's fields come before those it inherits.
        for (Class<?> c = type; c != null && c != SugarRecord.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Fields whose type gives an empty column type from QueryBuilder are skipped along
                // with static, transient, synthetic and @Ignore fields.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class) || QueryBuilder.getColumnType(field.getType()).isEmpty()) {
                    continue;
                }
                // Made accessible so private fields can be read in save and written in inflate.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    public static String toSQLName(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // An underscore at the very start is kept, as in _id; any later one is dropped.
            if (i > 0 && c == '_') {
                continue;
            }
            if (i > 0 && Character.isUpperCase(c)) {
                char prev = name.charAt(i - 1);
                // Only a capital after a lowercase letter or a digit starts a new word: item2Name
                // gives ITEM2_NAME, while URLPath gives URLPATH because its capitals follow other
                // capitals.
                if (Character.isLowerCase(prev) || Character.isDigit(prev)) {
                    sb.append('_');
                }
            }
            sb.append(Character.toUpperCase(c));
        }
        return sb.toString();
    }

    private static SQLiteDatabase getDB() {
        // Fails with a NullPointerException if called before SugarApp.onCreate has run.
        return SugarApp.getSugarContext().getDatabase().getDB();
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            // Booleans are stored as 1 or 0, which readValue turns back with a nonzero test.
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Long) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            // Any other type, such as a String, is stored as its toString text.
            values.put(column, value.toString());
        }
    }

    /**
     * 把查询结果逐行转成对象；结果中没有的列或值为 NULL 的列保留字段的初始值
     */
    private static <T extends SugarRecord<?>> List<T> inflate(Class<T> type, Cursor cursor) {
        List<T> result = new ArrayList<>();
        List<Field> fields = getTableFields(type);
        // 列名按大写对应：自己写的 SELECT 返回的列名保留原样（如 "select code from theme"）
        Map<String, Integer> columns = new HashMap<>();
        String[] names = cursor.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            // Locale.US keeps the upper-casing free of the device locale; if two result columns
            // share a name, the later one wins.
            columns.put(names[i].toUpperCase(Locale.US), i);
        }
        try {
            while (cursor.moveToNext()) {
                // newInstance needs a no-argument constructor; failure is rethrown as a
                // RuntimeException after the cursor is closed in finally.
                T object = type.newInstance();
                Integer idIndex = columns.get("ID");
                // Rows without an ID column, such as those from a custom SELECT, leave id null, so
                // a later save inserts a new row.
                if (idIndex != null && !cursor.isNull(idIndex)) {
                    object.id = cursor.getLong(idIndex);
                }
                for (Field field : fields) {
                    Integer index = columns.get(toSQLName(field.getName()));
                    if (index != null && !cursor.isNull(index)) {
                        field.set(object, readValue(cursor, index, field.getType()));
                    }
                }
                result.add(object);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        // Any type not listed above is read as a string.
        return cursor.getString(index);
    }
}
