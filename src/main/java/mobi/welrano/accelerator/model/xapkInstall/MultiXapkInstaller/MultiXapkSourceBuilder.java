/*
 * Builder that takes exactly one zip file as the APK source and wraps it in a MultiXapkSource via
 * a MultiXapkFileDescriptor. A second source call throws IllegalStateException, and build returns
 * null when no file was given.
 */
package mobi.welrano.accelerator.model.xapkInstall.MultiXapkInstaller;

import android.content.Context;

import java.io.File;

public class MultiXapkSourceBuilder {
    private Context mContext;
    private File mApksFile;
    private boolean mSourceSet;

    public MultiXapkSourceBuilder(Context context) {
        mContext = context;
    }

    public MultiXapkSourceBuilder fromZipFile(File apksFile) {
        // Checked before assignment, so a repeated call throws and leaves the first file in place.
        ensureSourceSetOnce();
        mApksFile = apksFile;
        return this;
    }

    public ApkSource build() {
        if (mApksFile != null)
            return new MultiXapkSource(mContext,
                    new MultiXapkFileDescriptor(mApksFile));

        // Reached when fromZipFile was never called or got null.
        return null;
    }

    private void ensureSourceSetOnce() {
        if (mSourceSet) {
            throw new IllegalStateException("Source can be only be set once");
        }

        mSourceSet = true;
    }
}
