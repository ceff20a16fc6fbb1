package app.hook;

import base.jy.space.JYBoxCore;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Argument manipulation utilities for intercepted calls.
 *
 * <p>Operates on the raw {@code Object[]} argument arrays:
 * <ul>
 *   <li>Replaces virtual package names in-place with the host package name
 *   <li>Replaces the current virtual uid with the core's uid
 *   <li>Searches argument arrays by exact class
 *   <li>Collects interfaces from class hierarchies
 * </ul>
 */
public abstract class ArgUtils {
    /**
     * Iterate all argument values; for each String that is an installed virtual package for the
     * calling user, replace it with the host package name.
     */
    public static void replacePackageArgs(Object[] args) {
        if (args == null) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            Object value = args[i];
            if (value != null && (value instanceof String)) {
                String text = (String) value;
                int userId = ProcessInfo.getCallingUserId();
                // Every String argument is tested, not only package-name positions, so any string
                // equal to a virtual package for the calling user is rewritten in place.
                if (VirtualPackageManager.INSTANCE.isPackageVirtualCompletely(text, userId)) {
                    args[i] = JYBoxCore.instance.hostConfig.getHostPackageName();
                }
            }
        }
    }

    /**
     * Like {@link #replacePackageArgs(Object[])} but only replaces the first match and returns the
     * ORIGINAL package name that was replaced, or null if nothing was replaced.
     */
    public static String replacePackageArgAndReturn(Object[] args) {
        if (args == null) {
            return null;
        }
        for (int i = 0; i < args.length; i++) {
            Object value = args[i];
            if (value instanceof String) {
                String text = (String) value;
                int userId = ProcessInfo.getCallingUserId();
                if (VirtualPackageManager.INSTANCE.isPackageVirtualCompletely(text, userId)) {
                    args[i] = JYBoxCore.instance.hostConfig.getHostPackageName();
                    // Returns the original virtual name so the caller can map the result back;
                    // later matching arguments are left untouched.
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Find the LAST argument that is an exact Integer; if it equals the current virtual uid,
     * replace it with the core's uid. Matches by exact class.
     */
    public static void replaceUidArg(Object[] args) {
        int uidIndex = -1;
        if (args != null && args.length != 0) {
            int i = args.length;
            // Scans from the end, and only boxed Integer instances count, so a Long uid is never
            // found. Example: ["a", 10123, 5] picks index 2, the value 5.
            while (true) {
                int foundIndex = i - 1;
                if (i <= 0) {
                    break;
                }
                Object value = args[foundIndex];
                if (value != null && Integer.class == value.getClass()) {
                    uidIndex = foundIndex;
                    break;
                }
                i = foundIndex;
            }
        }
        if (uidIndex != -1) {
            int uid = ((Integer) args[uidIndex]).intValue();
            // If the lookup throws, virtualUid stays -1 and only an argument equal to -1 would be
            // replaced.
            int virtualUid = -1;
            try {
                virtualUid = ActivityThreadHelper.getBUid();
            } catch (Exception e) {
                LogUtil.warn("JYBoxCore", "BActivityThread.getBUid() failed, returning -1", e);
            }
            if (uid == virtualUid) {
                // Only the found argument changes, and only when it equals the virtual uid;
                // otherwise args is left as it was.
                args[uidIndex] = JYBoxCore.instance.hostUid;
            }
        }
    }

    /**
     * Return the first argument whose exact class is {@code cls}, or null.
     * Note: this is exact-class matching (NOT {@code isInstance}).
     */
    public static Object findArgOfClass(Class cls, Object[] args) {
        if (args == null) {
            return null;
        }
        int foundIndex = -1;
        if (args.length != 0) {
            int i = 0;
            while (true) {
                if (i >= args.length) {
                    break;
                }
                Object value = args[i];
                // Subclasses of cls do not match, and null entries are skipped.
                if (value != null && cls == value.getClass()) {
                    foundIndex = i;
                    break;
                }
                i++;
            }
        }
        if (foundIndex != -1) {
            return args[foundIndex];
        }
        return null;
    }

    /**
     * Recursively collect declared interfaces of {@code cls} and all of its superclasses into
     * {@code result}. Stops when the superclass is {@link Object}.
     */
    public static void collectInterfaces(Class cls, HashSet result) {
        // cls must be non-null; interfaces declared on each superclass are added, but
        // superinterfaces of those interfaces are not walked.
        Class[] interfaces = cls.getInterfaces();
        if (interfaces.length != 0) {
            result.addAll(Arrays.asList(interfaces));
        }
        // The walk stops before Object, so the recursion depth equals the class's inheritance
        // depth.
        if (cls.getSuperclass() != Object.class) {
            collectInterfaces(cls.getSuperclass(), result);
        }
    }

    /**
     * Return {@code value} as an int. If it is a {@link Long}, return its {@code intValue()}.
     * Otherwise treat it as an {@link Integer} and UNBOX it (this throws ClassCastException if the
     * runtime value is not an Integer).
     */
    public static int toInt(Object value) {
        if (value instanceof Long) {
            // Longs are narrowed, so values outside int range wrap; for example 4294967297L
            // becomes 1.
            return ((Long) value).intValue();
        }
        // A null value also fails here, with a NullPointerException on unboxing.
        return ((Integer) value).intValue();
    }
}
