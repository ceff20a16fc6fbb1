package app.hook;

import android.os.IInterface;

/**
 * A proxy over one service interface a call returned (ServiceHookWrapHandler): the proxy stands in
 * the call's answer, so there is nothing to put in place.
 */
public final class ReturnedServiceHandler extends ProxyHookHandler {
    private final IInterface service;

    public ReturnedServiceHandler(IInterface service) {
        this.service = service;
    }

    @Override
    public Object createTarget() {
        return service;
    }

    @Override
    public void setProxy(Object proxy) {
    }
}
