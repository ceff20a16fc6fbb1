package app.hook;

import android.content.pm.PackageParser;
import android.content.pm.ServiceInfo;

/** A guest service of a parsed package. */
public final class ServiceComponentInfo extends ComponentHolder {
    public final ServiceInfo serviceInfo;

    public ServiceComponentInfo(PackageParser.Service service) {
        super(service);
        this.serviceInfo = service.info;
    }
}
