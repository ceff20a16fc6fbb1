package app.hook;

/**
 * Holds nothing. setProxy ignores its argument, createTarget yields null, and isPresent reports
 * false.
 */
public final class NoOpValueHolder extends ProxyHookHandler {
  @Override
  public final void setProxy(Object proxy) {
  }

  @Override
  public final Object createTarget() {
    return null;
  }

  @Override
  public final boolean isPresent() {
    return false;
  }
}
