/*
 * Immutable pair of a name and an int index, fixed at construction.
 */
package app.hook;

public final class NamedIndex {
    public final String name;
    public final int index;

    public NamedIndex(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
