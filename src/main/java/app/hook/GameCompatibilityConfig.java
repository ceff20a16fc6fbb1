package app.hook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List and JSON helpers of the game compatibility records (profiles, modules, space infos); callers
 * also named it GameCompatibilityConfig2.
 */
public final class GameCompatibilityConfig {
    private GameCompatibilityConfig() {
    }

    /** An unmodifiable copy; null or empty gives the shared empty list. */
    public static List copyOf(List list) {
        return list == null || list.isEmpty() ? Collections.EMPTY_LIST
                : Collections.unmodifiableList(new ArrayList(list));
    }

    public static List copyList(List list) {
        return copyOf(list);
    }

    /**
     * The entries trimmed, blank and repeated ones dropped, in order, unmodifiable; null or empty
     * gives the shared empty list (callers also named it trimmedList and normalizeList).
     */
    public static List trimmedList(List list) {
        if (list == null || list.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        ArrayList<String> trimmed = new ArrayList<>();
        for (Object item : list) {
            String text = item == null ? "" : item.toString().trim();
            if (text.length() > 0 && !trimmed.contains(text)) {
                trimmed.add(text);
            }
        }
        return Collections.unmodifiableList(trimmed);
    }

    /** Puts a value into the JSON object; a refused value (such as NaN) is an error of the record. */
    public static void putOrThrow(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException("cannot write " + key, e);
        }
    }

    public static JSONArray toJsonArray(List list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Object item : list) {
                array.put(item);
            }
        }
        return array;
    }
}
