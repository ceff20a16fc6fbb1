/*
 * Hook handler that reports itself unavailable and does nothing: it creates no target, sets no
 * proxy and has no post-install step.
 */
package app.hook;

public final class ResourcesManagerCompat extends ProxyHookHandler {
    /**
     * Probes by name whether android.app.ResourcesManager can be loaded; a ClassNotFoundException
     * is caught here.
     */
    public ResourcesManagerCompat() {
        try {
            Class.forName("android.app.ResourcesManager");
        } catch (ClassNotFoundException e) {
            StringBuilder stringBuilder = new StringBuilder("ResourcesManager class not found: ");
            stringBuilder.append(e.getMessage());
        }
    }

    @Override
    public final void setProxy(Object originalObject) {
    }

    @Override
    public final Object createTarget() {
        return null;
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final void onHooksInstalled() {
    }
}
