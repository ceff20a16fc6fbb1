package app.hook;

import android.content.pm.PackageParser;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class PackageParserCompat {
    /**
     * Read once at class load. Every branch below chooses its method signature from this value.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Collects certificates for a parsed package using the collectCertificates signature of the running SDK,
     * then trying the known signatures in turn if that fails.
     *
     * @param packageParser The PackageParser instance to use, or null.
     * @param packageInfo The parsed package to collect certificates for.
     */
    public static void collectCertificates(PackageParser packageParser, PackageParser.Package packageInfo) {
        // Boxed for the reflective calls. Every call that takes an int passes 0.
        Integer flags = 0;
        try {
            // On the modern parser, collectCertificates takes (Package, boolean) and is static, so
            // no parser instance is needed.
            if (FeatureFlags.isModernPackageParser()) {
                int parseFlags = PackageParserHelper.PARSE_IS_SYSTEM;
                ReflectHelper helper = new ReflectHelper();
                helper.targetClass = PackageParser.class;
                helper.findMethod("collectCertificates", new Class[]{PackageParser.Package.class, boolean.class})
                        .call(null, packageInfo, Boolean.TRUE);
                return;
            }
            int sdk = sdkVersion;
            // From SDK 24, the int overload is called statically with a null receiver.
            if (sdk >= 24) {
                int parseFlags = PackageParserHelper.PARSE_IS_SYSTEM;
                ReflectHelper helper = new ReflectHelper();
                helper.targetClass = PackageParser.class;
                helper.findMethod("collectCertificates", new Class[]{PackageParser.Package.class, int.class})
                        .call(null, packageInfo, flags);
                return;
            }
            // SDK 21 to 23 call the int overload on the given instance. With a null parser, these
            // branches collect nothing and raise no error.
            if (sdk >= 23) {
                if (packageParser != null) {
                    int parseFlags = PackageParserHelper.PARSE_IS_SYSTEM;
                    ReflectHelper helper = new ReflectHelper();
                    helper.targetClass = PackageParser.class;
                    helper.findMethod("collectCertificates", new Class[]{PackageParser.Package.class, int.class})
                            .call(packageParser, packageInfo, flags);
                    return;
                }
            } else if (sdk >= 22) {
                if (packageParser != null) {
                    int parseFlags = PackageParserHelper.PARSE_IS_SYSTEM;
                    ReflectHelper helper = new ReflectHelper();
                    helper.targetClass = PackageParser.class;
                    helper.findMethod("collectCertificates", new Class[]{PackageParser.Package.class, int.class})
                            .call(packageParser, packageInfo, flags);
                    return;
                }
            } else {
                // Below SDK 21, certificates are collected through PackageParserHelper instead of
                // reflection.
                if (sdk < 21) {
                    new PackageParserHelper(packageParser, false).collectCertificates(packageInfo);
                    return;
                }
                if (packageParser != null) {
                    int parseFlags = PackageParserHelper.PARSE_IS_SYSTEM;
                    ReflectHelper helper = new ReflectHelper();
                    helper.targetClass = PackageParser.class;
                    helper.findMethod("collectCertificates", new Class[]{PackageParser.Package.class, int.class})
                            .call(packageParser, packageInfo, flags);
                    return;
                }
            }
        } catch (Throwable th) {
            // After a failure, each known signature is tried in turn: static boolean, instance
            // boolean, static int, instance int. If all of them fail, the first error is rethrown
            // with the last failure attached as suppressed.
            try {
                collectCertificatesReflectively(null, packageInfo, boolean.class, Boolean.TRUE);
            } catch (Throwable th2) {
                try {
                    collectCertificatesReflectively(packageParser, packageInfo, boolean.class, Boolean.TRUE);
                } catch (Throwable th3) {
                    try {
                        collectCertificatesReflectively(null, packageInfo, int.class, flags);
                    } catch (Throwable th4) {
                        try {
                            collectCertificatesReflectively(packageParser, packageInfo, int.class, flags);
                        } catch (Throwable th5) {
                            th.addSuppressed(th5);
                            throw th;
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the file with a PackageParser, creating a new parser when none is given.
     **/
    public static PackageParser.Package parsePackageSafely(PackageParser packageParser, File file) {
        try {
            // With no parser given, one is created through the declared no-argument constructor.
            // If that fails, an IllegalStateException is thrown.
            if (packageParser == null) {
                packageParser = null;
                try {
                    Constructor<PackageParser> constructor = PackageParser.class.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    packageParser = constructor.newInstance();
                } catch (Throwable ignored) {
                }
            }
            if (packageParser == null) {
                throw new IllegalStateException("PackageParser is null");
            }
            // Calls parsePackage(File, int) with flags 0.
            Method method = PackageParser.class.getDeclaredMethod("parsePackage", File.class, int.class);
            method.setAccessible(true);
            try {
                return (PackageParser.Package) method.invoke(packageParser, file, 0);
            } catch (InvocationTargetException e) {
                // Unwraps the exception, so the caller sees the parser's own error rather than the
                // reflection wrapper.
                throw e.getTargetException();
            }
        } catch (Throwable th) {
            // Lets checked throwables escape without declaring them.
            throw sneakyThrow(th);
        }
    }

    /**
     * Creates a new instance of PackageParser, or null if unable.
     *
     * @return A new PackageParser instance, or null if creation fails.
     */
    public static PackageParser newPackageParser() {
        // From SDK 21, the declared constructor is tried, and any failure maps to the
        // PrimitiveDefaults value for Object. Below 21, no attempt is made here.
        int sdk = sdkVersion;
        PackageParser parser = null;
        PackageParser instance;
        if (sdk >= 23) {
            try {
                int parseFlags = PackageParserHelper.PARSE_IS_SYSTEM;
                Constructor<PackageParser> constructor;
                try {
                    constructor = PackageParser.class.getDeclaredConstructor();
                    constructor.setAccessible(true);
                } catch (Throwable e) {
                    throw new Exception("Oops!", e);
                }
                Object created;
                try {
                    created = constructor.newInstance();
                } catch (InvocationTargetException e) {
                    throw new Exception("Oops!", e.getTargetException());
                } catch (Throwable e) {
                    throw new Exception("Oops!", e);
                }
                instance = (PackageParser) created;
            } catch (Throwable th) {
                instance = (PackageParser) PrimitiveDefaults.getPrimitiveDefault(Object.class);
            }
        } else if (sdk >= 22) {
            try {
                int parseFlags = PackageParserHelper.PARSE_IS_SYSTEM;
                Constructor<PackageParser> constructor;
                try {
                    constructor = PackageParser.class.getDeclaredConstructor();
                    constructor.setAccessible(true);
                } catch (Throwable e) {
                    throw new Exception("Oops!", e);
                }
                Object created;
                try {
                    created = constructor.newInstance();
                } catch (InvocationTargetException e) {
                    throw new Exception("Oops!", e.getTargetException());
                } catch (Throwable e) {
                    throw new Exception("Oops!", e);
                }
                instance = (PackageParser) created;
            } catch (Throwable th) {
                instance = (PackageParser) PrimitiveDefaults.getPrimitiveDefault(Object.class);
            }
        } else if (sdk >= 21) {
            try {
                int parseFlags = PackageParserHelper.PARSE_IS_SYSTEM;
                Constructor<PackageParser> constructor;
                try {
                    constructor = PackageParser.class.getDeclaredConstructor();
                    constructor.setAccessible(true);
                } catch (Throwable e) {
                    throw new Exception("Oops!", e);
                }
                Object created;
                try {
                    created = constructor.newInstance();
                } catch (InvocationTargetException e) {
                    throw new Exception("Oops!", e.getTargetException());
                } catch (Throwable e) {
                    throw new Exception("Oops!", e);
                }
                instance = (PackageParser) created;
            } catch (Throwable th) {
                instance = (PackageParser) PrimitiveDefaults.getPrimitiveDefault(Object.class);
            }
        } else {
            instance = null;
        }
        // Whenever the first attempt gives null, including below SDK 21, construction is tried
        // once more. A second failure returns null.
        if (instance == null) {
            try {
                Constructor<PackageParser> constructor = PackageParser.class.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Throwable e) {
                return parser;
            }
        }
        parser = instance;
        return parser;
    }

    /**
     * Parses a package with the given [packageParser] using the parsePackage signature of the running SDK,
     * falling back to {@link #parsePackageSafely} when that yields nothing.
     *
     * @param packageParser The PackageParser instance to use, or null.
     * @param file The APK file to parse.
     * @return The parsed [PackageParser.Package].
     */
    public static PackageParser.Package parsePackage(PackageParser packageParser, File file) {
        try {
            Integer flags = 0;
            int sdk = sdkVersion;
            PackageParser.Package parsed = null;
            Throwable error;
            try {
                // From SDK 21, a null parser gives the PrimitiveDefaults value instead of a call.
                // A null result then goes to parsePackageSafely, which creates its own parser.
                if (sdk >= 23) {
                    if (packageParser == null) {
                        parsed = (PackageParser.Package) PrimitiveDefaults.getPrimitiveDefault(Object.class);
                    } else {
                        int parseFlags = PackageParserHelper.PARSE_IS_SYSTEM;
                        ReflectHelper helper = new ReflectHelper();
                        helper.targetClass = PackageParser.class;
                        parsed = (PackageParser.Package) helper.findMethod("parsePackage", new Class[]{File.class, int.class})
                                .call(packageParser, file, flags);
                    }
                } else if (sdk >= 22) {
                    if (packageParser == null) {
                        parsed = (PackageParser.Package) PrimitiveDefaults.getPrimitiveDefault(Object.class);
                    } else {
                        int parseFlags = PackageParserHelper.PARSE_IS_SYSTEM;
                        ReflectHelper helper = new ReflectHelper();
                        helper.targetClass = PackageParser.class;
                        parsed = (PackageParser.Package) helper.findMethod("parsePackage", new Class[]{File.class, int.class})
                                .call(packageParser, file, flags);
                    }
                } else if (sdk >= 21) {
                    if (packageParser == null) {
                        parsed = (PackageParser.Package) PrimitiveDefaults.getPrimitiveDefault(Object.class);
                    } else {
                        int parseFlags = PackageParserHelper.PARSE_IS_SYSTEM;
                        ReflectHelper helper = new ReflectHelper();
                        helper.targetClass = PackageParser.class;
                        parsed = (PackageParser.Package) helper.findMethod("parsePackage", new Class[]{File.class, int.class})
                                .call(packageParser, file, flags);
                    }
                } else {
                    // Below SDK 21, parsing goes through PackageParserHelper with default
                    // DisplayMetrics.
                    parsed = new PackageParserHelper(packageParser, true).parsePackage(file, new DisplayMetrics());
                }
                // Holds the first attempt's failure, so it can be the error thrown if the fallback
                // also fails.
                error = null;
            } catch (Throwable th) {
                error = th;
            }
            if (parsed != null) {
                return parsed;
            }
            // The fallback runs whenever the first attempt produced null, whether or not it threw.
            try {
                return parsePackageSafely(packageParser, file);
            } catch (Throwable th) {
                // The first failure is thrown, with the fallback's failure attached as suppressed.
                // With no first failure, the fallback's own error is thrown.
                if (error != null) {
                    error.addSuppressed(th);
                    throw error;
                }
                throw th;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Calls PackageParser.collectCertificates(Package, parameterType) through reflection.
     **/
    public static void collectCertificatesReflectively(PackageParser packageParser, PackageParser.Package packageInfo,
            Class parameterType, Object flag) throws Throwable {
        // parameterType selects the overload, boolean.class or int.class, and flag must match it.
        // A null packageParser invokes the method as static.
        Method method = PackageParser.class
                .getDeclaredMethod("collectCertificates", PackageParser.Package.class, parameterType);
        method.setAccessible(true);
        try {
            method.invoke(packageParser, packageInfo, flag);
            return;
        } catch (InvocationTargetException e) {
            // Unwraps the exception, so the caller's fallback chain sees the real cause.
            throw e.getTargetException();
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable leaves unchanged. The return type
        // only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
