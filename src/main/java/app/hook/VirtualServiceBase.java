package app.hook;

/**
 * Declares no members of its own. Everything comes from AbstractServiceBase.
 */
public abstract class VirtualServiceBase extends AbstractServiceBase {
}
