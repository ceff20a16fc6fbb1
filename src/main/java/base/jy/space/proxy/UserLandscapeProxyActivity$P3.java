/*
 * An empty numbered subclass of BaseHook; all its behaviour is inherited.
 */
package base.jy.space.proxy;

import app.hook.BaseHook;

public class UserLandscapeProxyActivity$P3 extends BaseHook {
}
