/*
 * Holds an immutable module description. The name is trimmed, with null becoming "". Properties
 * are copied into an insertion-ordered unmodifiable map, and null or empty becomes the empty map.
 * The three lists go through GameCompatibilityConfig.copyOf.
 */
package app.hook;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ModuleDescriptor {
  public final String name;
  public final Map properties;
  public final List scopes;
  public final List hooks;
  public final List extras;

  public ModuleDescriptor(
      String name,
      Map properties,
      List scopes,
      List hooks,
      List extras) {
    this.name = name == null ? "" : name.trim();
    this.properties =
        properties == null || properties.isEmpty()
            ? Collections.emptyMap()
            : Collections.unmodifiableMap(new LinkedHashMap(properties));
    this.scopes = GameCompatibilityConfig.copyOf(scopes);
    this.hooks = GameCompatibilityConfig.copyOf(hooks);
    this.extras = GameCompatibilityConfig.copyOf(extras);
  }
}
