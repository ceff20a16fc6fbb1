/*
 * Copies the list into a new ArrayList and wraps it read-only, so later changes to the source list
 * don't show.
 */
package app.hook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ListUtils {
    public static <T> List<T> unmodifiableCopy(List<? extends T> input) {
        return Collections.unmodifiableList(new ArrayList(input));
    }
}
