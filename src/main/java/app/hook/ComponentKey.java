package app.hook;

/** A feature gate of a compatibility profile: the capability, its status (processName) and why. */
public final class ComponentKey {
    public final String capability;
    public final String processName;
    public final String reason;

    public ComponentKey(String capability, String processName, String reason) {
        this.capability = capability == null ? "" : capability.trim();
        this.processName = processName == null ? "" : processName.trim();
        this.reason = reason == null ? "" : reason.trim();
    }
}
