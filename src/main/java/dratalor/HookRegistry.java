/*
 * Holds two public hash maps and one public hash set as shared state, with no behavior of its own.
 */
package dratalor;

import java.util.HashMap;
import java.util.HashSet;

public final class HookRegistry {
    public final HashMap registrations = new HashMap<>();
    public final HashMap lookup = new HashMap<>();
    public final HashSet active = new HashSet<>();
}
