/*
 * Drains an iterator into a new ArrayList in iteration order, leaving the iterator exhausted.
 */
package com.evredor.kid.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IteratorUtils {

    public static <T> List<T> copyIterator(Iterator<T> iterator) {
        List<T> list = new ArrayList<>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }
}
