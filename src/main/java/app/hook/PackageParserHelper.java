package app.hook;

import android.content.pm.PackageParser;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The pre-Lollipop PackageParser calls (SDK below 21): parsePackage(File, String, DisplayMetrics,
 * int) and collectCertificates(Package, int), reached by reflection on the given parser. With
 * collectCertificates set, a parse also collects the package's certificates.
 */
public final class PackageParserHelper {
    /** The parser flag of a system package (PackageParser.PARSE_IS_SYSTEM of the old parser). */
    public static final int PARSE_IS_SYSTEM = 1;

    private final PackageParser parser;
    private final boolean collectCertificates;

    public PackageParserHelper(PackageParser parser, boolean collectCertificates) {
        this.parser = parser;
        this.collectCertificates = collectCertificates;
    }

    public PackageParser.Package parsePackage(File file, DisplayMetrics metrics) {
        PackageParser.Package parsed = (PackageParser.Package) invoke("parsePackage",
                new Class[]{File.class, String.class, DisplayMetrics.class, int.class},
                file, file.getPath(), metrics, 0);
        if (parsed != null && collectCertificates) {
            collectCertificates(parsed);
        }
        return parsed;
    }

    public void collectCertificates(PackageParser.Package packageInfo) {
        invoke("collectCertificates", new Class[]{PackageParser.Package.class, int.class}, packageInfo, 0);
    }

    /** The parser's own error leaves unwrapped and undeclared, as the callers' fallbacks expect. */
    private Object invoke(String name, Class[] types, Object... args) {
        try {
            Method method = PackageParser.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(parser, args);
        } catch (InvocationTargetException e) {
            throw PackageParserHelper.<RuntimeException>sneakyThrow(e.getTargetException());
        } catch (ReflectiveOperationException e) {
            throw PackageParserHelper.<RuntimeException>sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
