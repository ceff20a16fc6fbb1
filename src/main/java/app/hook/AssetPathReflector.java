package app.hook;

import android.content.res.AssetManager;

/** Adds an APK to an AssetManager through its hidden addAssetPath(String). */
public final class AssetPathReflector {
    private final AssetManager assetManager;

    public AssetPathReflector(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    /** The cookie of the added path; 0 when it was not added or the call is not there. */
    public Integer addAssetPath(String path) {
        try {
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = AssetManager.class;
            Object cookie = helper.findMethod("addAssetPath", new Class[]{String.class}).call(assetManager, path);
            return cookie instanceof Integer ? (Integer) cookie : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }
}
