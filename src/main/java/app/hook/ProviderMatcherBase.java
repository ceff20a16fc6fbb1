package app.hook;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An intent resolver over the intent filters of guest components: filters are added one by one,
 * and a query answers a ResolveInfo (built by the subclass) for each filter the intent matches.
 */
public abstract class ProviderMatcherBase {
    private final ArrayList<IntentFilterInfo> filters = new ArrayList<>();

    public void addFilter(IntentFilterInfo filter) {
        filters.add(filter);
    }

    public abstract IntentFilterInfo[] newResolveArray(int size);

    /** Whether the filter belongs to the given package. */
    public abstract boolean matchesComponent(String packageName, IntentFilterInfo filter);

    /** The result for a matching filter, or null to leave it out. */
    public abstract ResolveInfo buildResolveInfo(IntentFilterInfo filter, int match, int userId);

    /**
     * The results of the filters the intent matches, highest priority first; with a packageName,
     * only that package's filters are tried.
     */
    public List<ResolveInfo> queryIntent(Intent intent, String resolvedType, String packageName, int userId) {
        IntentFilterInfo[] all = filters.toArray(newResolveArray(filters.size()));
        ArrayList<ResolveInfo> results = new ArrayList<>();
        for (IntentFilterInfo info : all) {
            if (packageName != null && !matchesComponent(packageName, info)) {
                continue;
            }
            IntentFilter filter = info.filter;
            int match = filter.match(intent.getAction(), resolvedType, intent.getScheme(), intent.getData(),
                    intent.getCategories(), "ProviderMatcherBase");
            if (match >= 0) {
                ResolveInfo result = buildResolveInfo(info, match, userId);
                if (result != null) {
                    results.add(result);
                }
            }
        }
        results.sort((a, b) -> Integer.compare(b.priority, a.priority));
        return results;
    }
}
