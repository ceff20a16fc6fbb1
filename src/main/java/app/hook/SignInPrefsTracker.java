package app.hook;

/** The Google sign-in settings of a guest (packages and activities), each with its default. */
public final class SignInPrefsTracker {
    private SignInPrefsTracker() {
    }

    /** The configured value, trimmed; the default when none is configured. */
    public static String valueOrDefault(String value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? defaultValue : trimmed;
    }
}
