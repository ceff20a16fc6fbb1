package app.hook;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RuleSetConfig {
  public final String label;
  public final List tags;
  public final List excludes;
  public final String pattern;
  public final List includes;
  public final boolean enabled;
  public final boolean strict;

  public RuleSetConfig(String label, List tags, Map entries, List excludes, String pattern, List includes, boolean enabled, boolean strict) {
    // A null label or pattern becomes "", and other values are trimmed.
    this.label = label == null ? "" : label.trim();
    this.tags = GameCompatibilityConfig.trimmedList(tags);
    // The entries are normalized, but the result is not kept.
    normalizeMap(entries);
    this.excludes = GameCompatibilityConfig.trimmedList(excludes);
    this.pattern = pattern == null ? "" : pattern.trim();
    this.includes = GameCompatibilityConfig.trimmedList(includes);
    this.enabled = enabled;
    this.strict = strict;
  }

  /**
   * Trims keys and values, drops blank keys, and turns null values into "". A later duplicate key
   * overwrites an earlier value but keeps its position. For example, {" a ":"x", "a":"y"} becomes
   * {"a":"y"}.
   */
  private static Map normalizeMap(Map entries) {
    if (entries != null && entries.size() != 0) {
      LinkedHashMap normalized = new LinkedHashMap();
      Iterator iterator = entries.entrySet().iterator();

      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry) iterator.next();
        String key = entry.getKey() == null ? "" : ((String) entry.getKey()).trim();
        if (key.length() > 0) {
          String value = entry.getValue() == null ? "" : ((String) entry.getValue()).trim();
          normalized.put(key, value);
        }
      }

      // The result cannot be modified. A null or empty input gives the shared empty map.
      return Collections.unmodifiableMap(normalized);
    } else {
      return Collections.emptyMap();
    }
  }
}
