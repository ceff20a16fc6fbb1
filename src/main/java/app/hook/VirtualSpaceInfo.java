/*
 * Normalises its inputs at construction. A null package name becomes empty text and names are
 * trimmed. A null or empty map becomes the shared empty map; other maps are copied in order behind
 * an unmodifiable view.
 */
package app.hook;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Immutable holder of a trimmed package name, a metadata map and three copied lists.
 */
public final class VirtualSpaceInfo {
    public final String packageName;
    public final Map metadata;
    public final List whitelist;
    public final List blacklist;
    public final List hooks;

    public VirtualSpaceInfo(String packageName, Map metadata, List whitelist, List blacklist, List hooks) {
        this.packageName = packageName == null ? "" : packageName.trim();
        // The LinkedHashMap copy keeps the caller's iteration order, and later changes to the
        // source map do not show through.
        this.metadata = metadata == null || metadata.isEmpty()
                ? Collections.EMPTY_MAP
                : Collections.unmodifiableMap(new LinkedHashMap(metadata));
        // All three lists go through the same copy helper.
        this.whitelist = GameCompatibilityConfig.copyList(whitelist);
        this.blacklist = GameCompatibilityConfig.copyList(blacklist);
        this.hooks = GameCompatibilityConfig.copyList(hooks);
    }
}
