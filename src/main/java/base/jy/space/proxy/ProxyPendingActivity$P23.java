/*
 * Declares a distinct class name that inherits all behavior from ProxyPendingActivityBase
 * unchanged.
 */
package base.jy.space.proxy;

public class ProxyPendingActivity$P23 extends ProxyPendingActivityBase {
}
