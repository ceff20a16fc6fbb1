/*
 * Immutable label, flag and description; a null label or description is stored as an empty string,
 * so readers never get null text.
 */
package app.hook;

public final class NamedFlagTriple {

    public final boolean enabled;
    public final String label;
    public final String description;

    public NamedFlagTriple(String label, boolean enabled, String description) {
        this.enabled = enabled;
        this.label = label == null ? "" : label;
        this.description = description == null ? "" : description;
    }
}
