/*
 * Single-method callback; the activity passes it a lambda that handles the saved file.
 */
package mobi.welrano.accelerator.jacoco;

public interface JacocoCallback {
    void onFileSaved(JacocoInstrumentation.EcFileInfo info);
}
