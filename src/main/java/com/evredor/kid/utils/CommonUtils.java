/*
 * A list is valid only when it is non-null and has items, and a position only when that list is
 * valid and the position lies in 0..size-1.
 */
package com.evredor.kid.utils;

import java.util.List;

/**
 * 列表判空与下标检查
 */
public class CommonUtils {

    public static boolean isListValid(List<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * True when position is an index inside the list.
     */
    public static boolean isListPositionValid(List<?> list, int position) {
        // E.g. with size 3, positions 0 to 2 pass while -1 and 3 fail.
        return isListValid(list) && position >= 0 && position < list.size();
    }

    public static boolean isPositionValid(List<?> list, int position) {
        return isListPositionValid(list, position);
    }
}
