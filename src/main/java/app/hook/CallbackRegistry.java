package app.hook;

import java.util.ArrayList;
import java.util.List;

/**
 * The Google suite's status in the space (GooglePackages.buildGoogleStatus): each package's entry,
 * whether every wanted package is there (dirty), the wanted ones missing (hooks) and the optional
 * ones missing (receivers).
 */
public final class CallbackRegistry {
    public boolean dirty;
    public final List<GooglePackageStatus> providers = new ArrayList<>();
    public final List<String> hooks = new ArrayList<>();
    public final List<String> receivers = new ArrayList<>();
}
