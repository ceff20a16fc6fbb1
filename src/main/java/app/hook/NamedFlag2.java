/*
 * Immutable pairing of a label with an on/off flag; a null label is stored as an empty string.
 */
package app.hook;

public final class NamedFlag2 {
    public final boolean enabled;
    public final String label;

    public NamedFlag2(String label, boolean enabled) {
        this.enabled = enabled;
        this.label = (label == null) ? "" : label;
    }
}
