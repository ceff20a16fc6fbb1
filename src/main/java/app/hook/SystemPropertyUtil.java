/*
 * Reads a system property by reflection, calling android.os.SystemProperties.get(key, default) on
 * the class loaded through ClassLoaderReflector's class loader. On any exception it prints the
 * stack trace and returns the initial value, which equals the default passed to get. A missing
 * property and a failed lookup therefore look the same.
 */
package app.hook;

public abstract class SystemPropertyUtil {
    public static String getSystemProperty(String key) {
        String hostSystemProperty = "";
        try {
            hostSystemProperty = (String) ClassLoaderReflector.loadClass
                    ("android.os.SystemProperties", ClassLoaderReflector.class.getClassLoader())
                    .getMethod("get", new Class[]{String.class, String.class}).invoke(null, key, "");
            return hostSystemProperty;
        } catch (Exception e) {
            e.printStackTrace();
            return hostSystemProperty;
        }
    }
}
