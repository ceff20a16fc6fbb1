package app.hook;

/** One jar the space can load in place of a missing one (FallbackJars): jar name, a flag, apk name, description, a long. */
public final class FallbackJarSpec {
    public final String jarName;
    public final boolean flag;
    public final String apkName;
    public final String description;
    public final long value;

    public FallbackJarSpec(String jarName, boolean flag, String apkName, String description, long value) {
        this.jarName = jarName;
        this.flag = flag;
        this.apkName = apkName;
        this.description = description;
        this.value = value;
    }
}
