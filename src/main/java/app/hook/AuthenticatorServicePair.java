package app.hook;

import android.accounts.AuthenticatorDescription;
import android.content.pm.ServiceInfo;

/** An account type's authenticator: its description and the guest service that implements it. */
public final class AuthenticatorServicePair {
    public final AuthenticatorDescription description;
    public final ServiceInfo serviceInfo;

    public AuthenticatorServicePair(AuthenticatorDescription description, ServiceInfo serviceInfo) {
        this.description = description;
        this.serviceInfo = serviceInfo;
    }
}
