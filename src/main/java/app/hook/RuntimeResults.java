package app.hook;

import base.jy.space.JYBoxSettings;

/** Answers of the runtime-info hooks, taken from the space's settings. */
public final class RuntimeResults {
    private RuntimeResults() {
    }

    /** The device id the space hands to guests (empty when there are no settings). */
    public static String wrap(JYBoxSettings settings) {
        return settings == null ? "" : settings.getId();
    }
}
