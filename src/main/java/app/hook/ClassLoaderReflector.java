package app.hook;

/** Loads a class by name from a given class loader. */
public final class ClassLoaderReflector {
    private ClassLoaderReflector() {
    }

    public static Class<?> loadClass(String name, ClassLoader loader) throws ClassNotFoundException {
        return Class.forName(name, true, loader);
    }
}
