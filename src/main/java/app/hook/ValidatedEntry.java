/*
 * Stores the process name trimmed of surrounding whitespace, e.g. " main " becomes "main", with
 * null becoming an empty string.
 */
package app.hook;

import java.util.List;

public final class ValidatedEntry {
    public final String processName;

    public ValidatedEntry(String processName2, List<String> packages2) {
        String trim;
        if (processName2 == null) {
            trim = "";
        } else {
            trim = processName2.trim();
        }
        this.processName = trim;
        GameCompatibilityConfig.copyOf(packages2);
    }
}
