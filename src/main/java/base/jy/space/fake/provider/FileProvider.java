package base.jy.space.fake.provider;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.Method;

/**
 * The file-to-content-URI mapping of a guest's androidx FileProvider, read from the provider's
 * paths meta-data: a(context, authority) gives the mapping of that authority, a(uri) the file a URI
 * of it names. The mapping is androidx's own (FileProvider.getPathStrategy, not public, so it is
 * reached by reflection).
 */
public final class FileProvider {
    private final Object pathStrategy;
    private final Method getFileForUri;

    private FileProvider(Object pathStrategy) throws ReflectiveOperationException {
        this.pathStrategy = pathStrategy;
        this.getFileForUri = pathStrategy.getClass().getMethod("getFileForUri", Uri.class);
        this.getFileForUri.setAccessible(true);
    }

    /** The mapping of the provider with this authority; throws when it has none. */
    public static FileProvider a(Context context, String authority) throws ReflectiveOperationException {
        Method getPathStrategy = androidx.core.content.FileProvider.class
                .getDeclaredMethod("getPathStrategy", Context.class, String.class, int.class);
        getPathStrategy.setAccessible(true);
        return new FileProvider(getPathStrategy.invoke(null, context, authority, 0));
    }

    /** The file the URI names; throws when the URI lies outside the provider's paths. */
    public File a(Uri uri) throws ReflectiveOperationException {
        return (File) getFileForUri.invoke(pathStrategy, uri);
    }
}
