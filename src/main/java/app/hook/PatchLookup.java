package app.hook;

/** The outcome of looking up a package's patch: whether one was found, and its settings. */
public final class PatchLookup {
    public final boolean found;
    public final PatchConfig config;

    public PatchLookup(boolean found, PatchConfig config) {
        this.found = found;
        this.config = config;
    }
}
