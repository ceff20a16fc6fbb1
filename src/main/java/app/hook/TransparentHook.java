package app.hook;

import base.jy.space.proxy.ProxyActivity;

/**
 * Base of TransparentProxyActivity$P0..$P49: the slot for guest activities with a translucent
 * theme (the manifest gives the stubs that theme); otherwise the same as ProxyActivity.
 */
public abstract class TransparentHook extends ProxyActivity {
}
