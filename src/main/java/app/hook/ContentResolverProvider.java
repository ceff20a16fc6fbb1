/*
 * Supplies the host application's content resolver as the hook target and marks it writable. The
 * proxy handed back to setProxy is ignored, so nothing is stored.
 */
package app.hook;

import base.jy.space.JYBoxCore;

public final class ContentResolverProvider extends ProxyHookHandler {
    @Override
    public Object createTarget() {
        return JYBoxCore.context.getContentResolver();
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public void setProxy(Object proxy) {
    }
}
