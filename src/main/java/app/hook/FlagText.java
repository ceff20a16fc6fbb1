package app.hook;

/** A text with two flags (HookConfig's native hooks: a note, and whether they are on / supported). */
public final class FlagText {
    public final String text;
    public final boolean enabled;
    public final boolean supported;

    public FlagText(String text, boolean enabled, boolean supported) {
        this.text = text == null ? "" : text;
        this.enabled = enabled;
        this.supported = supported;
    }
}
