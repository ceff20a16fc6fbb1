package app.hook;

import java.io.File;
import java.util.Collection;
import java.util.List;

/** The jar paths of the shared libraries a guest package names (uses-library), for sharedLibraryFiles. */
public final class SharedLibraryResolver {
    private SharedLibraryResolver() {
    }

    /** Adds the path of each named library that has a jar under /system/framework; others are skipped. */
    public static void addLibraries(Collection<String> out, List names, ReservedHolder holder) {
        if (names == null) {
            return;
        }
        for (Object item : names) {
            String name = (String) item;
            if (name == null || name.isEmpty()) {
                continue;
            }
            String path;
            if (holder.paths.containsKey(name)) {
                path = holder.paths.get(name);
            } else {
                File jar = new File("/system/framework/" + name + ".jar");
                path = jar.exists() ? jar.getPath() : null;
                holder.paths.put(name, path);
            }
            if (path != null) {
                out.add(path);
            }
        }
    }
}
