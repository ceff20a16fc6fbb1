package app.hook;

import java.io.File;

public final class SandboxConfig {
    public final boolean isEnabled;
    public final boolean isHidden;
    public final boolean isReadOnly;
    public final File directory;
    public final String label;

    public SandboxConfig(boolean enabled, boolean hidden, boolean readOnly, File directory, String label) {
        isEnabled = enabled;
        isHidden = hidden;
        isReadOnly = readOnly;
        this.directory = directory;
        Object result = DrataLorLogCollector.lock;
        // A null label becomes the empty string and any other label is trimmed, so label is never
        // null.
        this.label = label == null ? "" : label.trim();
    }
}
