package app.hook;

import java.util.ArrayList;

/**
 * Utility helpers for string manipulation, argument extraction, and offset key generation.
 *
 * <ul>
 *   <li>Building standardized offset keys
 *   <li>Extracting typed arguments from parameter arrays with safe defaults
 * </ul>
 */
public abstract class StringUtils {
    /**
     * Build a standardized offset storage key of the form
     * {@code raybox.offset.<packageName>.<aspect>.<componentKey>}.
     */
    public static String buildOffsetKey(String packageName, String aspect, String componentKey) {
        String pkg = packageName == null ? "" : packageName.trim();
        // Example: (" com.a ", "dpi", null) gives "raybox.offset.com.a.dpi."; packageName and
        // componentKey may be null, aspect must not be.
        return "raybox.offset." + pkg + "." + aspect.trim() + "." + (componentKey == null ? "" : componentKey.trim());
    }

    /**
     * Extract a String arg at {@code index}. Returns {@code ""} when out-of-range/null.
     * Never null.
     */
    public static String getStringArg(Object[] args, int index) {
        // args itself must be non-null; non-String values are turned into text with String.valueOf
        // before trimming.
        return index >= 0 && index < args.length && args[index] != null
                ? String.valueOf(args[index]).trim()
                : "";
    }

    /**
     * Extract an int arg at {@code index}. Returns 0 when out-of-range/null/unparseable.
     * Handles both {@link Number} values and string representations.
     */
    public static int getIntArg(Object[] args, int index) {
        if (index < 0 || index >= args.length || args[index] == null) {
            return 0;
        }
        if (args[index] instanceof Number) {
            // Numbers are narrowed with intValue, so a Long outside int range wraps and a Double
            // loses its fraction.
            return ((Number) args[index]).intValue();
        }
        try {
            // Text is parsed without trimming, so " 5" gives 0.
            return Integer.parseInt(String.valueOf(args[index]));
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * Append a value to {@code out} unless it is the empty string OR already present (trimmed
     * comparison). Trims the value before adding.
     */
    public static void addIfAbsent(ArrayList out, String value) {
        String trimmed = value == null ? "" : value.trim();
        // Duplicates are checked against the trimmed value, so "a " is skipped when "a" is already
        // in the list.
        if (!trimmed.isEmpty() && !out.contains(trimmed)) {
            out.add(trimmed);
        }
    }
}
