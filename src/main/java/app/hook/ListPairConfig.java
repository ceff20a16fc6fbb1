/*
 * Builds a read-only copy of two optional string lists plus a label, turning null or empty lists
 * into the shared empty list and null entries or label into empty strings.
 */
package app.hook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Immutable snapshot of two string lists and a label; null entries become empty strings. */
public final class ListPairConfig {
    public final boolean enabled; public final List firstList, secondList; public final int firstCount; public final String label;
    public ListPairConfig(boolean enabled, List firstList, List secondList, String label) {
        this.enabled = enabled;
        // Entries are copied, so later changes to the caller's list do not show here.
        this.firstList = (firstList == null || firstList.isEmpty()) ? Collections.EMPTY_LIST
                : Collections.unmodifiableList(nonNullCopy(firstList));
        this.secondList = (secondList == null || secondList.isEmpty()) ? Collections.EMPTY_LIST
                : Collections.unmodifiableList(nonNullCopy(secondList));
        // This is 0 when firstList was null or empty.
        this.firstCount = this.firstList.size();
        this.label = label == null ? "" : label;
    }
    private static List<String> nonNullCopy(List src) {
        ArrayList<String> c = new ArrayList<String>();
        for (Object o : src) c.add(o == null ? "" : (String) o);
        return c;
    }
}
