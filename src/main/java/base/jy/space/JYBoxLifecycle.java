package base.jy.space;

import com.jy.boxsdk.JYSpaceResult;
import com.jy.boxsdk.JYVirtualSpaceManager;

/**
 * Brings the box engine up on first use and remembers why it could not be.
 */
public final class JYBoxLifecycle {
    private static volatile String lastErrorMessage = "";

    private JYBoxLifecycle() {
    }

    /** True when the engine is (or now becomes) ready; otherwise the reason is kept. */
    public static synchronized boolean initialize() {
        JYVirtualSpaceManager manager = JYVirtualSpaceManager.get();
        if (manager.isReady()) {
            return true;
        }
        if (!JYBoxCore.instance.isAttached()) {
            lastErrorMessage = "JYBoxCore 尚未 attach";
            return false;
        }
        JYSpaceResult<Void> result = manager.initialize();
        if (!result.isSuccess()) {
            lastErrorMessage = result.getMessage() == null ? result.getCode() : result.getMessage();
            return false;
        }
        lastErrorMessage = "";
        return true;
    }

    public static boolean isReady() {
        return JYVirtualSpaceManager.get().isReady();
    }

    public static String getLastErrorMessage() {
        return lastErrorMessage;
    }
}
