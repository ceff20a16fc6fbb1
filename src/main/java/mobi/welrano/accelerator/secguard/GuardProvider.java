/*
 * Content provider that loads the native qyguard library in onCreate and stores no data: query,
 * getType and insert return null, while delete and update return zero.
 */
package mobi.welrano.accelerator.secguard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class GuardProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and provider
        // creation fails.
        System.loadLibrary("qyguard");
        return true;
    }

    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        return null;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
