package app.hook;

import java.util.HashMap;
import java.util.Map;

/**
 * The shared-library paths SharedLibraryResolver has looked up for one ApplicationInfo (a null
 * value: the library has no jar on this device), so its required and optional lists look each
 * name up once.
 */
public final class ReservedHolder {
    public final Map<String, String> paths = new HashMap<>();
}
