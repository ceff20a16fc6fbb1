package app.hook;

/**
 * Adds nothing, so it behaves exactly as LayoutParamsHook.
 */
public final class DefaultHook extends LayoutParamsHook {
}
