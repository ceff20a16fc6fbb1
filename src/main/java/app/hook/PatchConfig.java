package app.hook;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The patch settings of one guest package: named values, read by key at launch. */
public final class PatchConfig {
    public final Map values;

    public PatchConfig(Map values) {
        this.values = values == null || values.isEmpty()
                ? Collections.EMPTY_MAP
                : Collections.unmodifiableMap(new LinkedHashMap(values));
    }
}
