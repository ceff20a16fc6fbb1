/*
 * A Runnable that calls startVpn on the ProxyVpnService it was built with, each time it runs.
 */
package base.jy.space.proxy;

public final class ProxyVpnStarter implements Runnable {
  public final ProxyVpnService service;

  public ProxyVpnStarter(ProxyVpnService service) {
    this.service = service;
  }

  @Override
  public final void run() {
    service.startVpn();
  }
}
