/*
 * Maps a Java field type to the SQLite column type name used to store it, or an empty string for
 * unmapped types.
 */
package com.evredor.orm;

import java.util.Calendar;
import java.util.Date;

public class QueryBuilder {
    public static String getColumnType(final Class<?> type) {
        // Booleans, dates, calendars, int, long and any SugarRecord subclass map to INTEGER;
        // because && binds tighter, the isPrimitive test guards only the SugarRecord check.
        if (type.equals(Boolean.class) || type.equals(boolean.class)
                || type.equals(Date.class) || type.equals(Calendar.class) || type
                .equals(java.sql.Date.class) || type.equals(Integer.class)
                || type.equals(int.class) || type.equals(Long.class)
                || type.equals(long.class) || !type.isPrimitive()
                && SugarRecord.class.isAssignableFrom(type)) {
            return "INTEGER";
        } else if (type.getName().equals("[B")) {
            // Only a byte array, whose class name is "[B", maps to BLOB.
            return "BLOB";
        } else if (type.equals(Double.class) || type.equals(double.class) ||
                type.equals(Float.class) || type.equals(float.class)) {
            return "FLOAT";
        } else if (type.equals(String.class) || type.equals(char.class)) {
            // The primitive char maps to TEXT, but the Character wrapper does not.
            return "TEXT";
        }
        // Types not matched above, such as short, byte or Character, fall through to an empty
        // string.
        return "";
    }
}
