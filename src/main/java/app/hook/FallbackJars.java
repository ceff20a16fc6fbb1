package app.hook;

public abstract class FallbackJars {
    /**
     * Fields are positional: jar name, a flag, apk name, description, then a long.
     */
    public static final FallbackJarSpec EMPTY_JAR = new FallbackJarSpec(
        "empty.jar",
        true,
        "empty.apk",
        "Empty JAR for fallback DEX loading",
        100L
    );
    
    public static final FallbackJarSpec JUNIT_JAR = new FallbackJarSpec(
        "junit.jar",
        false,
        "junit.apk", 
        "JUnit testing framework support",
        1000L
    );
}
