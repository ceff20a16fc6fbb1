package app.hook;

/**
 * Prepares a package's on-disk directories for a user.
 */
public interface PathInitializer {
    /**
     * Returns a status code. The implementation shown always returns 0.
     */
    int initialize(PackageSettings ps, BoolFlags userState, int userId);
}
