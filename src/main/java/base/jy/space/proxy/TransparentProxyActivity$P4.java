/*
 * An empty numbered subclass of TransparentHook; all its behaviour is inherited.
 */
package base.jy.space.proxy;

import app.hook.TransparentHook;

public class TransparentProxyActivity$P4 extends TransparentHook {
}
