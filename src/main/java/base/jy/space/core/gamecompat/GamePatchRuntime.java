package base.jy.space.core.gamecompat;

import android.util.Log;

/**
 * The game-compatibility state of this process: which guest package's patch profile applies here.
 * ProcessInitProvider sets it while it binds the process to a guest; a later bind of the same
 * package applies it again.
 */
public final class GamePatchRuntime {
    private static volatile String processPackage;

    private GamePatchRuntime() {
    }

    /** Makes packageName's profile the one this process runs with. */
    public static void applyProcessProfile(String packageName) {
        processPackage = packageName;
        Log.d("GamePatchRuntime", "process profile applied: " + packageName);
    }
}
