package app.hook;

public final class ApkAssetsCheck extends ProxyHookHandler {
    /**
     * The constructor only probes for ApkAssets. A missing class is swallowed, and the handler
     * installs nothing either way.
     */
    public ApkAssetsCheck() {
        try {
            Class.forName("android.content.res.ApkAssets");
        } catch (ClassNotFoundException e) {
            StringBuilder sb = new StringBuilder("ApkAssets class not found: ");
            sb.append(e.getMessage());
        }
    }

    @Override
    public final void onHooksInstalled() {
        // empty
    }

    @Override
    public final void setProxy(Object target) {
    }

    @Override
    public final Object createTarget() {
        return null;
    }

    @Override
    public final boolean isHooked() {
        return false;
    }
}
