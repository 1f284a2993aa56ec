/*
 * Null-safe emptiness checks: null counts as empty, so isNotEmpty is true only for a non-null list
 * holding items.
 */
package com.evredor.kid.offlinedownload.util;

import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }
}
