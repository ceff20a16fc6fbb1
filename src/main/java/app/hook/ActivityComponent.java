package app.hook;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageParser;

import java.util.ArrayList;

/** A guest activity or receiver of a parsed package, with its intent filters. */
public final class ActivityComponent extends ComponentHolder {
    public final ActivityInfo info;

    public ActivityComponent(PackageParser.Activity activity) {
        super(activity);
        this.info = activity.info;
        ArrayList<PackageParser.ActivityIntentInfo> list = activity.intents;
        this.filters = new ArrayList<>(list == null ? 0 : list.size());
        if (list != null) {
            for (PackageParser.ActivityIntentInfo intentInfo : list) {
                this.filters.add(new ActivityIntentFilter(intentInfo, this));
            }
        }
    }
}
