/*
 * Loads a mapped class by name and builds a CREATE TABLE IF NOT EXISTS statement from its fields,
 * so running it against an existing table changes nothing.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evredor.orm.QueryBuilder;
import com.evredor.orm.SugarRecord;

import java.lang.reflect.Field;

/**
 * 按映射类建表：表名、列名同 SugarRecord 的规则，列类型取自 QueryBuilder.getColumnType
 */
public class TableUtils {

    public static Class<?> getDomainClass(String className, Context context) {
        try {
            // The class is initialized through the context's loader; an unknown name becomes an
            // unchecked exception.
            return Class.forName(className, true, context.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static void createTable(Class<?> table, SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        // Every table gets an autoincrement integer ID key ahead of the mapped columns.
        sql.append(SugarRecord.getTableName(table)).append(" ( ID INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : SugarRecord.getTableFields(table)) {
            sql.append(", ").append(SugarRecord.toSQLName(field.getName()))
                    .append(" ").append(QueryBuilder.getColumnType(field.getType()));
        }
        sql.append(" )");
        // An existing table is left as it is, so fields added later never gain columns through
        // this call.
        db.execSQL(sql.toString());
    }
}
