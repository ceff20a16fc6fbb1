/*
 * Declares a distinct class name that inherits all behavior from ProxyJobServiceBase unchanged.
 */
package base.jy.space.proxy;

import app.hook.ProxyJobServiceBase;

public class ProxyJobService$P32 extends ProxyJobServiceBase {
}
