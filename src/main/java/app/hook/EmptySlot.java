package app.hook;

/**
 * Placeholder handler that holds nothing: ignores proxies and never creates a target.
 */
public final class EmptySlot extends ProxyHookHandler {

  @Override
  public final void setProxy(Object tag) {
  }

  @Override
  public final Object createTarget() {
    return null;
  }

  @Override
  public final boolean hasValue() {
    return false;
  }
}
