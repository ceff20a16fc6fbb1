// Stand-in for libadb-android's PRNGFixes (renamed fork; not served): the fixes are for the SecureRandom of
// Android 4.1-4.3 only, and the app calls apply() on Android 11 and later, where there is nothing to fix.
package io.github.beltetia.adb;

public final class PRNGFixes {
    private PRNGFixes() {
    }

    public static void apply() {
    }
}
