package app.hook;

import java.io.File;

public final class AppCacheCleaner {
   public static void clearAppCache(String packageName) {
      // Both cache paths are resolved for user 0.
      File internalCache = new File(
            PathResolver.resolve(0, packageName), "cache");
      File externalCache = new File(
            PathResolver.resolveExternal(0, packageName), "cache");

      FileUtils.deleteRecursively(internalCache);
      FileUtils.deleteRecursively(externalCache);

      // The directories are recreated empty, so the app still finds its cache folders.
      if (!internalCache.exists()) {
         internalCache.mkdirs();
      }
      if (!externalCache.exists()) {
         externalCache.mkdirs();
      }
   }
}
