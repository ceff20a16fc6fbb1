package app.hook;

import java.util.List;

/** The Java layer of a compatibility profile: the component and its entry points. */
public final class PackageFilter {
    public final String component;
    public final List entrypoints;

    public PackageFilter(String component, List entrypoints) {
        this.component = component == null ? "" : component.trim();
        this.entrypoints = GameCompatibilityConfig.copyList(entrypoints);
    }
}
