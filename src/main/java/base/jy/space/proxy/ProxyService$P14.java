package base.jy.space.proxy;

/**
 * Adds nothing to ProxyService; only this distinct class name differs.
 */
public class ProxyService$P14 extends ProxyService {
}
