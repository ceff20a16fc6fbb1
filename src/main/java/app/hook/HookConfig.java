/*
 * Holds one package's hook profile: a property map, filter and exclusion lists, and a native-hook
 * flag text. The constructor normalizes its inputs once and stores the property map as an
 * unmodifiable copy. fromJson only gathers the raw map and lists from JSON and hands them to the
 * same constructor, so both routes obey the same rules.
 */
package app.hook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HookConfig {
    public final Map properties;
    public final List filters;
    public final FlagText nativeHooks;
    public final List exclusions;

    public HookConfig(Map properties, List filters, FlagText nativeHooks, List exclusions) {
        // Null or empty input gets the shared immutable empty map; otherwise keys and values are
        // trimmed, nulls become empty, and the LinkedHashMap keeps insertion order.
        if (properties == null || properties.isEmpty()) {
            this.properties = Collections.EMPTY_MAP;
        } else {
            LinkedHashMap processedProperties = new LinkedHashMap();
            for (Map.Entry entry : (Set<Map.Entry>) properties.entrySet()) {
                String key = normalizePropertyKey((String) entry.getKey());
                // Entries whose key is blank are skipped
                if (key.length() > 0) {
                    // Two keys that trim to the same text collapse into one entry, with the later
                    // value winning; for example "a" and " a " both store under "a".
                    processedProperties.put(key, normalizePropertyValue((String) entry.getValue()));
                }
            }
            this.properties = Collections.unmodifiableMap(processedProperties);
        }
        this.filters = GameCompatibilityConfig.trimmedList(filters);
        // A null argument is replaced by a FlagText with a fixed message and both boolean
        // arguments false, so this field is never null.
        this.nativeHooks = nativeHooks == null ? new FlagText("native offset hooks are not implemented", false, false) : nativeHooks;
        this.exclusions = GameCompatibilityConfig.trimmedList(exclusions);
    }

    /**
     * One package's profile from its JSON object: "properties" (object of texts), "filters" and
     * "exclusions" (arrays of texts); a missing part, or a null object, gives the empty one.
     */
    public static HookConfig fromJson(JSONObject json) {
        LinkedHashMap properties = new LinkedHashMap();
        JSONObject props = json == null ? null : json.optJSONObject("properties");
        if (props != null) {
            Iterator<String> keys = props.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString converts non-text values to text; trimming and dropping of blank keys
                // happen later in the constructor.
                properties.put(key, props.optString(key, ""));
            }
        }
        // fromJson never supplies nativeHooks, so a profile read from JSON always gets the default
        // flag text.
        return new HookConfig(properties, toList(json == null ? null : json.optJSONArray("filters")), null,
                toList(json == null ? null : json.optJSONArray("exclusions")));
    }

    private static List toList(JSONArray array) {
        ArrayList list = new ArrayList();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each element is read as text, with "" for one that is missing; the list is then
                // passed through trimmedList in the constructor.
                list.add(array.optString(i, ""));
            }
        }
        return list;
    }

    private static String normalizePropertyKey(String key) {
        // A null key becomes empty and is then dropped by the constructor's length check.
        return key == null ? "" : key.trim();
    }

    private static String normalizePropertyValue(String value) {
        return value == null ? "" : value.trim();
    }
}
