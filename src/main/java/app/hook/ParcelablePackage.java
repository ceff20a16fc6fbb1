package app.hook;

import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageParser;
import android.content.pm.Signature;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * A guest package as parsed from its APK: what ActivityInfoFactory turns into the framework's
 * PackageInfo, ApplicationInfo and component infos, and what its components (ComponentHolder)
 * belong to.
 */
public final class ParcelablePackage {
    public String packageName;
    public int versionCode;
    public String versionName;
    public String sharedUserId;
    public int sharedUserLabel;
    public ApplicationInfo applicationInfo;
    public Bundle metaData;
    /** The APK the package was parsed from, and its split APKs with their names. */
    public String baseCodePath;
    public String[] splitCodePaths;
    public String[] splitNames;
    public Signature[] signatures;
    /** The signing details the parser collected (used when signatures is empty). */
    public PackageParser.SigningDetails signingInfo;
    public ArrayList<String> requestedPermissions = new ArrayList<>();
    public ArrayList<ConfigurationInfo> configPreferences = new ArrayList<>();
    public ArrayList<FeatureInfo> reqFeatures = new ArrayList<>();
    public ArrayList<ActivityComponent> activities = new ArrayList<>();
    public ArrayList<ActivityComponent> receivers = new ArrayList<>();
    public ArrayList<ServiceComponentInfo> services = new ArrayList<>();
    public ArrayList<ProviderRecord> providers = new ArrayList<>();
    public ArrayList<InstrumentationComponent> instrumentations = new ArrayList<>();
    public ArrayList<PermissionComponent> permissions = new ArrayList<>();
    /** Names of the shared libraries the package uses (required, then optional ones). */
    public ArrayList<String> usesLibraries = new ArrayList<>();
    public ArrayList<String> optionalLibraries = new ArrayList<>();
    public int preferredOrder;
    /** The package's entry in the space's registry (its app id and per-user states). */
    public PackageSettings settings;
    /** The options the package was installed with. */
    public InstallOptions extraData = new InstallOptions();
}
