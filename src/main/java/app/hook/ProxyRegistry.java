/*
 * Groups the service and method hook managers with an untyped cache map, each created once with
 * the registry.
 */
package app.hook;

import java.util.HashMap;

public final class ProxyRegistry {
    public final ServiceBindingManager serviceHooks = new ServiceBindingManager();
    public final DolphinStateHelper methodHooks = new DolphinStateHelper();
    public final HashMap cache = new HashMap();
}
