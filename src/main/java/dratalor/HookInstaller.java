package dratalor;

/**
 * A hook the engine puts in place in a guest process by replacing a framework object: whether it
 * still has to be installed (it is not in place yet), and the install itself.
 */
public interface HookInstaller {
    boolean needsInstall();

    void installHooks();
}
