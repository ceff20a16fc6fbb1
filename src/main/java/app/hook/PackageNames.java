package app.hook;

import java.util.regex.Pattern;

/** Checks a Java-style Android package name (two or more dot-separated identifiers). */
public final class PackageNames {
    private static final Pattern PACKAGE_NAME =
            Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");

    private PackageNames() {
    }

    public static boolean isValidPackageName(String packageName) {
        return packageName != null && packageName.length() <= 255 && PACKAGE_NAME.matcher(packageName).matches();
    }

    public static boolean isValid(String packageName) {
        return isValidPackageName(packageName);
    }
}
