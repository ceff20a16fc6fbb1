/*
 * Adds no members; inherits all behaviour from ProxyActivity under its own class name.
 */
package base.jy.space.proxy;

import base.jy.space.proxy.ProxyActivity;

public class ProxyActivity$P41 extends ProxyActivity {
}
