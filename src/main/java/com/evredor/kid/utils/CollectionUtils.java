/*
 * Shuffles a list in place and returns the same list; the two overloads run identical code.
 */
package com.evredor.kid.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CollectionUtils {

    public static ArrayList randomList(ArrayList list) {
        if (list != null && list.size() != 0) {
            Random rnd = new Random();
            for (int i = list.size() - 1; i > 0; i--) {
                int rdmIndex = rnd.nextInt(i+1);
                // Drawing i itself makes i++ undo the loop's i--, so the same slot draws again;
                // each position is therefore swapped with a strictly lower index.
                if (i== rdmIndex) {
                    i++;
                } else {
                    // The inner set moves the element at rdmIndex to i and returns the old element
                    // from i, which then goes to rdmIndex, completing a swap.
                    list.set(rdmIndex, list.set(i, list.get(rdmIndex)));
                }
            }
        }
        return list;
    }

    public static List randomList(List list) {
        if (list != null && list.size() != 0) {
            Random rnd = new Random();
            for (int i = list.size() - 1; i > 0; i--) {
                int rdmIndex = rnd.nextInt(i+1);
                if (i== rdmIndex) {
                    i++;
                } else {
                    list.set(rdmIndex, list.set(i, list.get(rdmIndex)));
                }
            }
        }
        return list;
    }

}
