/*
 * Immutable pair of a name and an int code, fixed at construction.
 */
package app.hook;

public final class NamedCode {
    public final String name;
    public final int code;

    public NamedCode(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
