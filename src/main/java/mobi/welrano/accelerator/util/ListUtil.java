/*
 * Null-tolerant list helpers: isEmpty treats null and size zero alike, and List2ArrayList always
 * returns a new ArrayList, empty when the input is null or empty, so callers can add to it without
 * touching the source.
 */
package mobi.welrano.accelerator.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {
    public static <T> List<T> List2ArrayList(List<T> list) {
        ArrayList<T> newList = new ArrayList();
        if (!isEmpty(list)) {
            newList.addAll(list);
        }
        return newList;
    }

    public static boolean isEmpty(List list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Picked over the List overload when the argument's static type is ArrayList; the result is
     * the same.
     */
    public static boolean isEmpty(ArrayList list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }
}
