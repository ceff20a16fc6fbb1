package app.hook;

import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageParser;

/** An instrumentation declared by a parsed guest package. */
public final class InstrumentationComponent extends ComponentHolder {
    public final InstrumentationInfo instrumentationInfo;

    public InstrumentationComponent(PackageParser.Instrumentation instrumentation) {
        super(instrumentation);
        this.instrumentationInfo = instrumentation.info;
    }
}
