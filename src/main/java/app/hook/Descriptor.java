/*
 * Immutable label, item list and enabled flag; a null label becomes an empty string, null items an
 * empty list, otherwise items is a read-only copy.
 */
package app.hook;

import java.util.Collections;
import java.util.List;

public final class Descriptor {
    public final boolean enabled;
    public final String label;
    public final List items;

    public Descriptor(String label2, List items2, boolean enabled2) {
        this.enabled = enabled2;
        this.label = label2 == null ? "" : label2;
        this.items = items2 == null ? Collections.emptyList() : ListUtils.unmodifiableCopy(items2);
    }
}
