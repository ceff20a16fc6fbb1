package app.hook;

import java.util.List;

/** The outcome of a scan of the host's running processes: the reason when it failed, the list, ok. */
public final class ConfigEntry {
    public final String reason;
    public final List<?> processes;
    public final boolean ok;

    public ConfigEntry(String reason, List<?> processes, boolean ok) {
        this.reason = reason;
        this.processes = processes;
        this.ok = ok;
    }
}
