/*
 * Configuration value whose only stored state is the enabled flag passed to the constructor.
 */
package app.hook;

public final class OrientationConfig {
    public final boolean enabled;
    
    public OrientationConfig(boolean enabled, int smallestScreenWidthDp, int screenWidthDp, int screenHeightDp, float displayDensity, String displayShape) {
        this.enabled = enabled;
        // The remaining inputs are normalised but not retained.
        Math.max(0, smallestScreenWidthDp);
        Math.max(0, screenWidthDp);
        Math.max(0, screenHeightDp);
        Math.max(0.0f, displayDensity);
        // A null shape is treated as an empty string before it is trimmed and lower-cased.
        String shape = (displayShape == null ? "" : displayShape.trim()).toLowerCase();
        if (!"portrait".equals(shape)) {
            "landscape".equals(shape);
        }
    }
}
