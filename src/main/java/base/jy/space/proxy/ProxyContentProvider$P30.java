/*
 * Adds no members; inherits all behaviour from ProcessInitProvider under its own class name.
 */
package base.jy.space.proxy;

import app.hook.ProcessInitProvider;

public class ProxyContentProvider$P30 extends ProcessInitProvider {
}
