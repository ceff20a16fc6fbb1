/*
 * Holds a parsed package component's class name and metadata, built either from a parser Component
 * or from a Parcel, which must supply the name string and then the bundle. The ComponentName is
 * built once, on demand, from the owning package and then cached.
 */
package app.hook;

import android.content.ComponentName;
import android.content.pm.PackageParser;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;

public abstract class ComponentHolder {
    public final String className;
    public final Bundle metaData;
    public ParcelablePackage packageInfo;
    public ComponentName componentName;
    public ArrayList filters;

    public ComponentHolder(PackageParser.Component component) {
        this.className = component.className;
        this.metaData = component.metaData;
    }

    public ComponentHolder(Parcel parcel) {
        this.className = parcel.readString();
        this.metaData = parcel.readBundle(Bundle.class.getClassLoader());
    }

    /**
     * When className is set, packageInfo must be assigned before the first call; a null className
     * returns null and nothing is cached.
     */
    public ComponentName getComponentName() {
        if (this.componentName != null)
            return componentName;

        if (this.className != null)
            this.componentName = new ComponentName(this.packageInfo.packageName, this.className);

        return this.componentName;
    }
}
