/*
 * Indexes activity intent filters and turns a matched filter into a ResolveInfo. collectFilters
 * records each activity in packageMap under its component name, passes every filter to addFilter,
 * and also appends it to the caller's list when the tag is "activity". buildResolveInfo uses
 * queryFlags both to build the ActivityInfo and to decide whether the filter is attached, so
 * queryFlags must be set before resolving.
 */
package app.hook;

import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.util.ArrayMap;

import java.util.ArrayList;

public final class ActivityIntentResolver extends ProviderMatcherBase {

    public int queryFlags;

    public final ArrayMap packageMap = new ArrayMap();

    @Override
    public final IntentFilterInfo[] newResolveArray(int size) {
        return new ActivityIntentFilter[size];
    }

    @Override
    public final boolean matchesComponent(
            String firstComponent, IntentFilterInfo filter) {
        // A filter matches when its activity's package name equals the given string.
        return firstComponent.equals(((ActivityIntentFilter) filter).component.info.packageName);
    }

    @Override
    public final ResolveInfo buildResolveInfo(
            IntentFilterInfo filter, int match, int userId) {
        ActivityIntentFilter af = (ActivityIntentFilter) filter;
        ActivityComponent component = af.component;
        PackageSettings ps = component.packageInfo.settings;
        // A package without settings has no per-user state, so its filter produces no result.
        if (ps == null) return null;

        ActivityInfo ai = ActivityInfoFactory.createActivityInfo(
                component, queryFlags, ps.getUserState(userId), userId);

        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = ai;

        if ((queryFlags & 0x40) != 0) {
            resolveInfo.filter = af.filter;
        }

        // Ordering and label fields are copied from the filter and package, so they stay the same
        // whatever flags are used.
        resolveInfo.priority = af.filter.getPriority();
        resolveInfo.preferredOrder = component.packageInfo.preferredOrder;
        resolveInfo.match = match;
        resolveInfo.isDefault = af.isDefault;
        resolveInfo.labelRes = af.labelRes;
        resolveInfo.nonLocalizedLabel = af.nonLocalizedLabel;
        resolveInfo.icon = af.icon;

        return resolveInfo;
    }

    public final void collectFilters(ActivityComponent info, String tag, ArrayList list) {
        // The component is registered before its filters are added, and a second call for the same
        // name replaces the earlier entry.
        packageMap.put(info.getComponentName(), info);
        int count = info.filters.size();
        for (int i = 0; i < count; i++) {
            ActivityIntentFilter filter = (ActivityIntentFilter) info.filters.get(i);
            if (list != null && "activity".equals(tag)) {
                list.add(filter);
            }
            addFilter(filter);
        }
    }
}
